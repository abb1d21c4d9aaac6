/*
 * Shows the audio layout under a title bar reading 音频. Its left image closes the activity, and the
 * screen has no other behaviour.
 */
package com.britenor.watchclient.ui.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britenor.watchclient.R;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.widgets.MyTitle;

/**
 * 音频播放(首页没有入口)
 */
public class AudioPlayActivity extends BaseActivity {
    @BindView(R.id.myTitle)
    MyTitle myTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);
        ButterKnife.bind(this);
        myTitle.setTitle("音频");
        myTitle.setLeftImageVisible();
        // Only the left image acts. The right-image and right-text callbacks are required by
        // MyTitle.OnTitleListener but are left empty.
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                finish();
            }

            @Override
            public void onRightImageListener() {
            }

            @Override
            public void onRightTextListener() {
            }
        });
    }
}

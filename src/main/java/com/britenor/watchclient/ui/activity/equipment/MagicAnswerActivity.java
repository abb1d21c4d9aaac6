/*
 * Shows the magic Q&A layout under a title bar reading 魔法问答. Only the left image acts, closing the
 * activity; the right-image and right-text callbacks are empty.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britenor.watchclient.R;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.widgets.MyTitle;

/**
 * 魔法问答(konka版本才显示入口)
 */
public class MagicAnswerActivity extends BaseActivity {
    @BindView(R.id.myTitle)
    MyTitle myTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_answer);
        // Binding has to follow setContentView so that the title view exists when myTitle is
        // looked up.
        ButterKnife.bind(this);
        myTitle.setTitle("魔法问答");
        myTitle.setLeftImageVisible();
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

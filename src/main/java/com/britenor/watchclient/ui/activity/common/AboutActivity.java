/*
 * Screen that shows the installed app version in a title-bar layout. A tap on the detail row opens
 * AboutDetialActivity. As a BaseActivity it also gets the shared network, other-device and update
 * dialogs.
 */
package com.britenor.watchclient.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.ui.activity.AboutDetialActivity;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.ApplicationInfoUtil;
import com.britenor.watchclient.widgets.MyTitle;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    private int versionCode;
    private String versionName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView so the @BindView fields resolve against the inflated
        // layout.
        ButterKnife.bind(this);
        myTitle.setTitle("关于");
        myTitle.setLeftImageVisible();
        versionCode= ApplicationInfoUtil.getAppVersion(this);
        versionName=ApplicationInfoUtil.getVerName(this);
        // Only the version name is displayed; versionCode is read but not used on this screen.
        tvVersion.setText("当前版本:  "+ versionName);
        setListeners();
    }

    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                // The title bar's left icon acts as the back button and closes this screen.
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

    /**
     * ButterKnife wires this handler to ll_detial after bind(), and the switch matches only that
     * id.
     */
    @OnClick({R.id.ll_detial})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_detial:
                Intent intent=new Intent(this, AboutDetialActivity.class);
                ActivityChangeUtil.startActivity(this,intent);
                break;
        }
    }
}

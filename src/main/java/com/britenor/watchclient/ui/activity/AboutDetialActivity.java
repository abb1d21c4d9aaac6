package com.britenor.watchclient.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britenor.watchclient.R;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.util.ApplicationInfoUtil;
import com.britenor.watchclient.widgets.MyTitle;

/**
 * 产品介绍：应用名称、版本和简介
 */
public class AboutDetialActivity extends BaseActivity {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        ButterKnife.bind(this);
        myTitle.setTitle(title());
        myTitle.setLeftImageVisible();
        tvVersion.setText(getString(R.string.app_name) + "  版本 " + ApplicationInfoUtil.getVerName(this));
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

    protected int layout() {
        return R.layout.activity_about_detial;
    }

    protected String title() {
        return "产品介绍";
    }
}

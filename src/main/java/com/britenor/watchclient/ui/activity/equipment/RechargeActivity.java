/*
 * Menu screen for video-call time with two rows: the click handler picks the next screen by view
 * id, and the back arrow closes it. It keeps no other state.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.widgets.MyTitle;

/**
 * 视频通话时长入口：剩余时长和充值
 */
public class RechargeActivity extends BaseActivity {
    @BindView(R.id.myTitle)
    MyTitle myTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        myTitle.setTitle("视频通话时长");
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

    @OnClick({R.id.ll_minutes, R.id.ll_recharge})
    public void onViewClicked(View view) {
        // Any id other than ll_minutes opens RechargeTypeActivity; the annotation binds only these
        // two ids, so ll_recharge is the only other case.
        Class<?> cls = view.getId() == R.id.ll_minutes ? RemainderMinutesActivity.class : RechargeTypeActivity.class;
        ActivityChangeUtil.startActivity(this, new Intent(this, cls));
    }
}

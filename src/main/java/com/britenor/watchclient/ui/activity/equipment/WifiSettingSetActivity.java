/*
 * Asks for the password of one Wi-Fi network and hands it back, through setResult, to the screen
 * that started it. The caller supplies the network name, which becomes the title, and
 * clickPosition. The save button checks the password and returns it with clickPosition unchanged,
 * so the caller can tell which network it belongs to. Finishing also hides the soft keyboard if it
 * is open.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.util.KeybordUtil;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.widgets.MyTitle;

public class WifiSettingSetActivity extends BaseActivity {


    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.iv_password_icon)
    ImageView ivPasswordIcon;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.rl_edit)
    RelativeLayout rlEdit;
    @BindView(R.id.btn_save)
    Button btnSave;
    private String wifiName;
    /**
     * Echoed back unchanged in the result; it defaults to 0 when the starting intent has no such
     * extra.
     */
    private int clickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting_set);
        ButterKnife.bind(this);
        wifiName=getIntent().getStringExtra("wifiName");
        clickPosition=getIntent().getIntExtra("clickPosition",0);
        myTitle.setTitle(wifiName);
        myTitle.setLeftImageVisible();
        setListeners();
    }

    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                WifiSettingSetActivity.this.finish();
            }

            @Override
            public void onRightImageListener() {

            }

            @Override
            public void onRightTextListener() {

            }
        });
    }

    private void save() {
        // The text is trimmed before the check, so a password of only spaces counts as empty; the
        // screen then stays open and shows a toast.
        if (etPassword.getText().toString().trim().equals("")){
           ToastUtil.getShortToast(this,"wifi密码不能为空");
        }else {
            Intent mIntent = new Intent();
            // The trimmed text is returned, so leading or trailing spaces never reach the caller.
            mIntent.putExtra("password", etPassword.getText().toString().trim());
            mIntent.putExtra("clickPosition", clickPosition);
            // RESULT_OK plus finish hand these extras to the caller's result handler; the back
            // arrow finishes without setting any result.
            this.setResult(RESULT_OK, mIntent);
            this.finish();
        }
    }



    @OnClick(R.id.btn_save)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                save();
                break;
        }
    }

    @Override
    public void finish() {
        // Checks the keyboard state of MyApplication.currentActivity but hides the keyboard from
        // this activity, and does so before super.finish runs.
        if (KeybordUtil.isSoftInputShow(MyApplication.currentActivity)) {
            //现在是在输入状态，此时点击back隐藏软键盘
            KeybordUtil.hideSoftInput(this);
        }
        super.finish();
    }
}

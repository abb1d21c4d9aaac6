/*
 * Lets the user type or scan a device serial (imei) and asks the presenter to check it before
 * moving on to relationship binding. A serial from an "imei" extra or from MyScanActivity (request
 * code 1) lands in the EditText, and the add button reads it into the imei field before check()
 * sends it. A successful check parses the reply as an error number and opens
 * BindRelationshipActivity with the serial and that number; a failed check shows the reply as a
 * toast.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.presenter.equipment.EquipmentAddPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.KeybordUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.IEquipmentAddView;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

/**
 * 设备添加
 */

public class EquipmentAddActivity extends BaseMvpActivity<IEquipmentAddView, EquipmentAddPresenter> implements IEquipmentAddView {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.et_imei)
    EditText etImei;
    @BindView(R.id.loading)
    MKLoader loading;
    /**
     * The serial read on the last add tap; resultCheckSuccess uses this field, not the current
     * EditText text.
     */
    private String imei = "";
    /**
     * Loaded from shared preferences in onCreate.
     */
    private String loginPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_add);
        ButterKnife.bind(this);
        myTitle.setTitle("设备添加");
        myTitle.setLeftImageVisible();
        //将意图中可能存在的扫描二维码得到的imei取出
        imei = getIntent().getStringExtra("imei");
        // Only a non-null, non-empty extra is copied into the field, with the cursor at its end.
        if (imei != null && !"".equals(imei)) {
            etImei.setText(imei);
            etImei.setSelection(imei.length());
        }
        //取出本地的登录的用户名
        loginPhone = SharedPreferencesUtil.getValue(this, "loginUserName", "");
        setListeners();
    }

    private void setListeners() {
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

    @OnClick({R.id.btn_scan, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // Read and trimmed on each tap, so edits made after a scan are included.
                imei=etImei.getText().toString().trim();
                check();
                break;
            case R.id.btn_scan:
                getScan();
                break;
            default:
                break;
        }
    }

    private void check() {
        String imeiCode = imei;
        // A blank serial shows a snackbar and sends no request.
        if ("".equals(imeiCode)) {
            SnackbarUtils.Short(myTitle, "设备序列号不能为空")
                    .backColor(getResources().getColor(R.color.colorPrimary))
                    .show();
        } else {
            // Sends MyApplication.loginUserName, not the loginPhone field read in onCreate.
            getPresenter().check(simpleName, imeiCode, MyApplication.loginUserName);
        }
    }


    /**
     * 获取扫描
     */
    private void getScan() {
        Intent intent = new Intent(this, MyScanActivity.class);
        // Request code 1 must match the check in onActivityResult.
        ActivityChangeUtil.startActivityForResult(this, intent, 1);
    }

    private void add() {
        String imeiCode = etImei.getText().toString().trim();
        if ("".equals(imeiCode)) {
            SnackbarUtils.Short(myTitle, "设备序列号不能为空")
                    .backColor(getResources().getColor(R.color.colorPrimary))
                    .show();
        } else {
            Intent intent = new Intent(this, EquipmentAdd2Activity.class);
            intent.putExtra("imei", imeiCode);
            ActivityChangeUtil.startActivity(this, intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked, not the result code; the imei
        // field is left alone until the next add tap.
        if (requestCode == 1 && data != null) {
            etImei.setText(data.getStringExtra("imei"));
            etImei.setSelection(etImei.length());//焦点放在最后，方便编辑
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        // Hides the soft keyboard when the screen stops, e.g. when the scanner opens.
        if (KeybordUtil.isSoftInputShow(this)) {
            KeybordUtil.hideSoftInput(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultCheckSuccess(String result) {
        loading.setVisibility(View.GONE);
        // The reply must be a decimal integer string; Integer.parseInt throws on anything else.
        int error_no = Integer.parseInt(result);
            // An empty serial skips navigation, and the screen stays open with the loader hidden.
            if (!(imei.equals(""))) {
                Intent intent = new Intent(this, BindRelationshipActivity.class);
                intent.putExtra("imei", imei);
                intent.putExtra("error_no", error_no);
                ActivityChangeUtil.startActivity(this, intent);
                finish();
            }
    }

    @Override
    public void resultCheckFailure(String result) {
        loading.setVisibility(View.GONE);
        ToastUtil.getShortToast(this, result);
    }

    @Override
    public void resultAddSuccess(String result) {
        loading.setVisibility(View.GONE);
        // Shows the reply at long length, opens the equipment list and finishes this screen.
        ToastUtil.getLongToast(this,result);
        Intent intent = new Intent(this, EquipmentListActivity.class);
        ActivityChangeUtil.startActivity(this, intent);
        finish();
    }

    @Override
    public void resultAddFailure(String result) {
        loading.setVisibility(View.GONE);
        // Shows a fixed message; the reply text is not displayed.
        ToastUtil.getShortToast(this, "请求绑定失败");
    }


    @Override
    protected EquipmentAddPresenter createPresenter() {
        return new EquipmentAddPresenter();
    }
}

/*
 * Acts on the chosen relation according to the error_no extra, which counts as 0 when absent.
 * Every value except 26 opens EquipmentAdd2Activity with the imei and relation and closes this
 * screen. For 26 the presenter sends the request; success shows a toast and closes, while failure
 * shows a snackbar and stays.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.Intent;
import android.view.View;

import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.ToastUtil;

/**
 * 绑定设备时选择关系：error_no为0(设备无管理员)时去填写设备资料，为26时向管理员发送绑定申请
 */
public class BindRelationshipActivity extends RelationshipActivity {

    @Override
    protected void onRelationConfirmed(String relation) {
        String imei = getIntent().getStringExtra("imei");
        if (getIntent().getIntExtra("error_no", 0) == 26) {
            getPresenter().addEquipment(simpleName, imei, MyApplication.loginUserName, relation);
        } else {
            Intent intent = new Intent(this, EquipmentAdd2Activity.class);
            intent.putExtra("imei", imei);
            intent.putExtra("relation", relation);
            ActivityChangeUtil.startActivity(this, intent);
            finish();
        }
    }

    @Override
    public void resultAddEquipmentSuccess(String result) {
        loading.setVisibility(View.GONE);
        ToastUtil.getShortToast(this, "已发送绑定请求,需等待管理员同意");
        finish();
    }

    @Override
    public void resultAddEquipmentFail(String result) {
        loading.setVisibility(View.GONE);
        showSnackbar(result);
    }
}

package com.britenor.watchclient.widgets;

import android.content.Context;
import android.view.View;

/**
 * 提示对话框: 标题, 内容, 确定和取消按钮; cancelable 为 false 时返回键和点击外部不能关闭
 */
public class MyNoticeDialog2 extends MyNoticeDialog {

    public MyNoticeDialog2(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        tvCancel.setVisibility(View.VISIBLE);
    }

    public void setConfirmText(String text) {
        tvConfirm.setText(text);
    }

    public void setCancelText(String text) {
        tvCancel.setText(text);
    }

    public void setOnSubmitListener(final OnSubmitListener listener) {
        super.setOnSubmitListener(listener);
        tvCancel.setOnClickListener(v -> listener.cancelClick());
    }

    public interface OnSubmitListener extends MyNoticeDialog.OnSubmitListener {
        void cancelClick();
    }
}

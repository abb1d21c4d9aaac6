package com.britenor.watchclient.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.britenor.watchclient.R;

/**
 * 提示对话框: 标题, 内容和确定按钮
 */
public class MyNoticeDialog extends Dialog {
    TextView tvTitle, tvContent, tvConfirm, tvCancel;

    public MyNoticeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notice);
        tvTitle = findViewById(R.id.tvDialogTitle);
        tvContent = findViewById(R.id.tvDialogContent);
        tvConfirm = findViewById(R.id.tvDialogConfirm);
        tvCancel = findViewById(R.id.tvDialogCancel);
    }

    public void setTopTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setOnSubmitListener(final OnSubmitListener listener) {
        tvConfirm.setOnClickListener(v -> listener.confirmCLick());
    }

    public interface OnSubmitListener {
        void confirmCLick();
    }
}

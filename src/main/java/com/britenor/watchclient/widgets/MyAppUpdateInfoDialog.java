package com.britenor.watchclient.widgets;

import android.content.Context;

/**
 * 版本更新对话框: 内容为版本号和更新内容
 */
public class MyAppUpdateInfoDialog extends MyNoticeDialog2 {

    public MyAppUpdateInfoDialog(Context context) {
        super(context, true);
        setTopTitle("发现新版本");
        setConfirmText("立即更新");
        setCancelText("以后再说");
    }
}

package com.britenor.watchclient.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britenor.watchclient.R;
import com.britenor.watchclient.bean.MultipleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选列表对话框, 确定时返回选中的条目
 */
public class MyMultipleListViewDialog extends Dialog {
    private TextView tvTitle;
    private ListView listView;
    private List<MultipleBean> list;

    public MyMultipleListViewDialog(Context context, List<MultipleBean> list) {
        super(context);
        this.list = list;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_multiple_list);
        tvTitle = findViewById(R.id.tvDialogTitle);
        listView = findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (MultipleBean bean : list) {
            names.add(bean.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < list.size(); i++) {
            listView.setItemChecked(i, list.get(i).isChecked());
        }
    }

    public void setTopTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnSubmitListener(final OnSubmitListener listener) {
        findViewById(R.id.tvDialogCancel).setOnClickListener(v -> listener.cancelClick());
        findViewById(R.id.tvDialogConfirm).setOnClickListener(v -> {
            List<MultipleBean> checkList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (listView.isItemChecked(i)) {
                    checkList.add(list.get(i));
                }
            }
            listener.confirmCLick(checkList);
        });
    }

    public interface OnSubmitListener {
        void cancelClick();

        void confirmCLick(List<MultipleBean> checkList);
    }
}

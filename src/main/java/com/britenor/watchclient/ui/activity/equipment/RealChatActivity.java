package com.britenor.watchclient.ui.activity.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britenor.watchclient.R;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.widgets.MyTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话界面：由融云的rong://<包名>/conversation/<类型>?targetId=&title=打开，标题取title；
 * 消息只保存在本页面，离开时通知未读消息数变化
 */
public class RealChatActivity extends BaseActivity {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.lv_message)
    ListView lvMessage;
    @BindView(R.id.et_message)
    EditText etMessage;
    private List<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_chat);
        ButterKnife.bind(this);
        myTitle.setTitle(getIntent().getData().getQueryParameter("title"));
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
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        lvMessage.setAdapter(adapter);
    }

    @OnClick(R.id.btn_send)
    public void onViewClicked(View view) {
        String text = etMessage.getText().toString().trim();
        if (!"".equals(text)) {
            messages.add("我: " + text);
            adapter.notifyDataSetChanged();
            etMessage.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        Intent intent = new Intent("ACTION_RECEIVER_HAS_UNREADMESSAGECOUNT_CHANGE");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        super.onDestroy();
    }
}

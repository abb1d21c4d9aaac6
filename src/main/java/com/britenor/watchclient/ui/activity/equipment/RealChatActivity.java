/*
 * Shows one RongIM conversation as plain text lines and sends text into it. onCreate reads the
 * conversation type and target from the launching URI, and both load and the send handler use
 * those two fields. Every load replaces the whole list from the history callback, and each send is
 * followed by a fresh load. Leaving the screen starts the unread-count service again.
 */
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
import com.britenor.watchclient.service.RongyunUnreadMessageService;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.widgets.MyTitle;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 会话界面：由融云的rong://<包名>/conversation/<类型>?targetId=&title=打开，标题取title；
 * 显示融云保存的该会话消息(收到的和发出的)，打开时清除未读数，发送经融云，离开时重新统计未读消息数
 */
public class RealChatActivity extends BaseActivity {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.lv_message)
    ListView lvMessage;
    @BindView(R.id.et_message)
    EditText etMessage;
    /**
     * Backing list held by the ArrayAdapter; load changes it in place and then notifies, so it
     * must stay the same instance.
     */
    private List<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Conversation.ConversationType type;
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_chat);
        ButterKnife.bind(this);
        // The last path segment is upper-cased with Locale.US to match an enum constant name, e.g.
        // a segment "private" becomes PRIVATE; valueOf throws IllegalArgumentException for a
        // segment that names no constant.
        type = Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.US));
        targetId = getIntent().getData().getQueryParameter("targetId");
        // Unread status is cleared as soon as the screen opens; the null callback means the
        // outcome is not observed.
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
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
        load();
    }

    private void load() {
        RongIM.getInstance().getHistoryMessages(type, targetId, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                // Clearing first makes each load a full replacement, so the loads that follow each
                // send do not duplicate lines.
                messages.clear();
                for (Message message : list) {
                    // Sent messages get the "我: " prefix and received ones get none; the line text
                    // is the content object's string form.
                    messages.add((message.getMessageDirection() == Message.MessageDirection.SEND ? "我: " : "") + message.getContent());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @OnClick(R.id.btn_send)
    public void onViewClicked(View view) {
        // The text is trimmed, so input of only spaces counts as empty and nothing is sent.
        String text = etMessage.getText().toString().trim();
        if (!"".equals(text)) {
            RongIM.getInstance().sendMessage(type, targetId, text);
            etMessage.setText("");
            // The list is rebuilt from history after the send call, since the sent text is not
            // appended locally.
            load();
        }
    }

    @Override
    protected void onDestroy() {
        // Started before super.onDestroy so the unread-message service counts again after this
        // conversation's unread status was cleared.
        startService(new Intent(this, RongyunUnreadMessageService.class));
        super.onDestroy();
    }
}

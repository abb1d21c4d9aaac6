/*
 * Lists the watch's address-book contacts sorted by name and opens the add and edit screens.
 * ContactPresenter loads the contacts in onCreate, on pull-to-refresh and on the state widget's
 * retry, and it replies through the IContactView callbacks. The add and edit screens receive the
 * full list as an extra. The receiver listens for three actions, and each one carries a complete
 * replacement list. Every replacement, like every load, is re-sorted with comparator, so the list
 * order and the edit positions always refer to the same sorted sequence.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.equipment.ContactAdapter;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.Contact;
import com.britenor.watchclient.presenter.equipment.ContactPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.Cn2SpellUtil;
import com.britenor.watchclient.view.equipment.IContactView;
import com.britenor.watchclient.widgets.DividerItemDecoration;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;

import crazyjone.loadinglibrary.View.LoadingStateWidget;
import crazyjone.loadinglibrary.View.StatuWidgetSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactActivity extends BaseMvpActivity<IContactView, ContactPresenter> implements IContactView {
    @BindView(R.id.ll_contact_add)
    LinearLayout llContactAdd;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    private ContactAdapter contactAdapter;
    /**
     * Backs the adapter and is re-sorted after every replacement.
     */
    private List<Contact.DataBean> list = new ArrayList<>();
    LoadingStateWidget state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);
        myTitle.setTitle("设备通讯录");
        myTitle.setLeftImageVisible();
        //初始状态控制
        state = new LoadingStateWidget();
        StatuWidgetSetting statuWidgetSetting = new StatuWidgetSetting();
        state.setSetting(statuWidgetSetting);
        state.Attach(llContent);

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        contactAdapter = new ContactAdapter(this, list);
        recyclerView.setAdapter(contactAdapter);

        // Lives from onCreate until onDestroy, so add, edit and delete results reach this list
        // while the activity is on the back stack.
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RECEIVER_CONTACT_ADD");
        intentFilter.addAction("ACTION_RECEIVER_CONTACT_EDIT");
        intentFilter.addAction("ACTION_RECEIVER_CONTACT_DELETE");
        // On API 33 and above the receiver is registered as not exported, so only this app's
        // broadcasts are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadCastReceiver, intentFilter);
        }


        setListeners();
        loading.setVisibility(View.VISIBLE);
        // The spinner shown just before is hidden by either result callback.
        getPresenter().selectContact(simpleName, MyApplication.currentImei);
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
        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ContactActivity.this, ContactEditActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("list", (Serializable) list);
                // The index refers to the sorted list being sent, so it matches the row the user
                // tapped.
                intent.putExtra("intentPosition", position);
                intent.putExtras(bundle);
                ActivityChangeUtil.startActivity(ContactActivity.this, intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().selectContact(simpleName, MyApplication.currentImei);
            }
        });
        state.setRetryListener(new LoadingStateWidget.RetryListener() {
            @Override
            public void onRetry() {
                getPresenter().selectContact(simpleName, MyApplication.currentImei);
            }
        });
    }

    /**
     * Opens the add screen with the current list and no position.
     */
    @OnClick(R.id.ll_contact_add)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_contact_add:
                Intent intent = new Intent(this, ContactAddActivity.class);
                intent.putExtra("list", (Serializable) list);
                ActivityChangeUtil.startActivity(this, intent);
                break;
        }
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * A non-empty result replaces and sorts the list. A null or empty result also clears it, so
     * contacts deleted on the server disappear instead of lingering.
     */
    @Override
    public void resultSelectContactSuccess(Contact contact) {
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (contact.getData() != null && contact.getData().size() > 0) {
            list.clear();
            list.addAll(contact.getData());
            Collections.sort(list, comparator);
            if (contactAdapter != null) {
                contactAdapter.notifyDataSetChanged();
            }
            state.normalState();
        } else {
            list.clear();
            contactAdapter.notifyDataSetChanged();
            state.emptyState();
        }
    }

    @Override
    public void resultSelectContactFail(String result) {
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        // The list and any rows shown are kept. A message containing "网络" selects the
        // network-error view, and any other failure shows the empty view.
        if (result.contains("网络")) {
            state.networkState();
        } else {
            state.emptyState();
        }
    }

    @Override
    protected ContactPresenter createPresenter() {
        return new ContactPresenter();
    }

    /**
     * Names whose first character, as reported by Cn2SpellUtil.getFirstChar, is "#" sort ahead of
     * all others. Example: if lhs gives "#" and rhs gives "L", the result is -1 and lhs comes
     * first whatever the pinyin says. When both or neither give "#", the pinyin from getPinYin is
     * compared without regard to case. The pinyin is recomputed on every comparison.
     */
    Comparator comparator = new Comparator<Contact.DataBean>() {
        @Override
        public int compare(Contact.DataBean lhs, Contact.DataBean rhs) {
            if (Cn2SpellUtil.getFirstChar(lhs.getName()).equals("#") && !Cn2SpellUtil.getFirstChar(rhs.getName()).equals("#"))
                return -1;
            else if (!Cn2SpellUtil.getFirstChar(lhs.getName()).equals("#") && Cn2SpellUtil.getFirstChar(rhs.getName()).equals("#"))
                return 1;
            else
                return Cn2SpellUtil.getPinYin(lhs.getName()).compareToIgnoreCase(Cn2SpellUtil.getPinYin(rhs.getName()));
        }
    };
    private MyBroadCastReceiver myBroadCastReceiver;

    /**
     * Each action replaces the whole list with its own extra rather than applying a single change.
     * After any action the list is sorted and redrawn, and the state view follows its size: empty
     * view when nothing is left, normal view otherwise.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_RECEIVER_CONTACT_ADD".equals(action)) {
                List<Contact.DataBean> addList_withPinyin = (ArrayList<Contact.DataBean>) intent.getSerializableExtra("result_add_list");
                list.clear();
                list.addAll(addList_withPinyin);
            } else if ("ACTION_RECEIVER_CONTACT_EDIT".equals(action)) {
                List<Contact.DataBean> updateList = (ArrayList<Contact.DataBean>) intent.getSerializableExtra("result_update_list");
                list.clear();
                list.addAll(updateList);
            } else if ("ACTION_RECEIVER_CONTACT_DELETE".equals(action)) {
                List<Contact.DataBean> deleteList = (ArrayList<Contact.DataBean>) intent.getSerializableExtra("result_delete_list");
                list.clear();
                list.addAll(deleteList);
            }
            // Sorting here keeps broadcast results in the same order as loaded ones, so positions
            // later passed to the edit screen match what is displayed.
            Collections.sort(list, comparator);
            contactAdapter.notifyDataSetChanged();
            if (list.size() == 0) {
                state.emptyState();
            } else {
                state.normalState();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, pairing with the registration in onCreate.
        unregisterReceiver(myBroadCastReceiver);
        super.onDestroy();
    }
}

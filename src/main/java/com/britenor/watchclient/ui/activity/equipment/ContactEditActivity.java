/*
 * Edits or deletes one watch contact chosen from a list that the launching screen passes in.
 * onCreate reads the list and index from the intent, keeps a copy of the chosen entry, and fills
 * the name and phone rows; tapping a row opens a dialog whose checked input is written back to
 * that row. Save and delete first change the shared list in place, then hand the whole list to the
 * presenter with the current IMEI. The presenter answers through the view callbacks, which either
 * broadcast the new list and close, or restore the copy and offer a retry.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.Contact;
import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.presenter.equipment.ContactUpdatePresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.EditTextUtil;
import com.britenor.watchclient.util.NumberCheckUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.IContactUpdateView;
import com.britenor.watchclient.widgets.MyTitle;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for ContactUpdatePresenter, which createPresenter builds, and shows the loader
 * while a request runs.
 */
public class ContactEditActivity extends BaseMvpActivity<IContactUpdateView, ContactUpdatePresenter>
implements IContactUpdateView {

    @BindView(R.id.myTitle)
    MyTitle myTitle;

    @BindView(R.id.tv_contactName)
    TextView tvContactName;

    @BindView(R.id.tv_contactPhone)
    TextView tvContactPhone;

    @BindView(R.id.loading)
    MKLoader loading;

    private List<Contact.DataBean> list;// 整个联系人列表

    /**
     * Index in list of the contact being edited; the intent extra defaults to 0 if missing.
     */
    private int intentPosition;
    /**
     * Copy of the contact as it was on entry, used to undo list changes after a failed request.
     */
    private Contact.DataBean clickOldDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_edit);
        ButterKnife.bind(this);

        myTitle.setTitle("联系人编辑");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextViewVisible();
        myTitle.setRightTextView("保存");

        // 获取初始数据
        list = (ArrayList<Contact.DataBean>) getIntent().getSerializableExtra("list");
        intentPosition = getIntent().getIntExtra("intentPosition", 0);
        // The fastjson round trip builds a new object, so editing the list entry later in update
        // leaves this copy untouched.
        clickOldDataBean = JSON.parseObject(JSON.toJSONString(list.get(intentPosition)), Contact.DataBean.class);
        // 设置数据
        tvContactName.setText(clickOldDataBean.getName());
        tvContactPhone.setText(clickOldDataBean.getPhone());

        // The row click handlers are bound by ButterKnife through @OnClick; only the title bar
        // needs a listener here.
        setListeners();
    }

    private void setListeners() {
        // MyTitle的监听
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
                update();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty name, empty phone, stringFilter on
     * the name, then emoji in the name. The last two also clear the name row. The phone row is not
     * checked again here, because the dialog already checks it.
     */
    private void update() {
        if ("".equals(tvContactName.getText().toString().trim())) {
            SnackbarUtils.Short(myTitle.getRightTextView(), "联系人姓名不能为空")
                    .backColor(getResources().getColor(R.color.colorPrimary)).show();
        }
        else if ("".equals(tvContactPhone.getText().toString().trim())) {
            SnackbarUtils.Short(myTitle.getRightTextView(), "联系人电话不能为空")
                    .backColor(getResources().getColor(R.color.colorPrimary)).show();
        }
        else if (EditTextUtil.stringFilter(tvContactName.getText().toString())) {
            SnackbarUtils.Short(myTitle.getRightTextView(), "联系人姓名只允许字母、数字和汉字和标点")
                    .backColor(getResources().getColor(R.color.colorPrimary)).show();
            tvContactName.setText("");
        }
        else {
            if (EditTextUtil.containsEmoji(tvContactName.getText().toString())) {
                SnackbarUtils.Short(myTitle.getRightTextView(), "联系人姓名不允许包含表情")
                        .backColor(getResources().getColor(R.color.colorPrimary)).show();
                tvContactName.setText("");
            }
            else {
                // The entry is changed in place before the request, so the list sent to the
                // presenter already holds the new values; resultChangeContactFail undoes this.
                list.get(intentPosition).setName(tvContactName.getText().toString().trim());
                list.get(intentPosition).setPhone(tvContactPhone.getText().toString().trim());
                getPresenter().updateContact(simpleName, MyApplication.currentImei, list);
            }
        }
    }

    @OnClick({R.id.ll_contactName, R.id.ll_contactPhone, R.id.ll_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_contactName:
                showEditTextDialog("contactName");
                break;
            case R.id.ll_contactPhone:
                showEditTextDialog("contactPhone");
                break;
            case R.id.ll_delete:
                delete();
                break;
        }
    }

    /**
     * Removes the entry before asking the presenter to save the shorter list;
     * resultDeleteContactFail puts it back at the same index. No confirmation is asked first.
     */
    private void delete() {
        list.remove(intentPosition);
        getPresenter().deleteContact(simpleName, MyApplication.currentImei, list);
    }

    /**
     * The type string picks the dialog setup ("contactName" or "contactPhone"). The text typed is
     * only written to a row when the user presses the positive button; cancel does nothing.
     */
    private void showEditTextDialog(final String type) {
        String dialog_Title = "联系人姓名";
        View customView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_edittext2, null);
        final EditText etContent = (EditText) customView.findViewById(R.id.et_content);

        if ("contactName".equals(type)) {
            // The name field is limited to 11 characters. The phone field keeps the input type and
            // limits set by the dialog layout.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)}); //最大输入长度
            dialog_Title = "";
            etContent.setInputType(InputType.TYPE_CLASS_TEXT);
            etContent.setText(tvContactName.getText().toString().trim());
            // The text was just set already trimmed, so this puts the cursor at its end.
            etContent.setSelection(etContent.getText().toString().trim().length());
        }
        else if ("contactPhone".equals(type)) {
            dialog_Title = "联系人电话";
            etContent.setText(tvContactPhone.getText().toString().trim());
            etContent.setSelection(etContent.getText().toString().trim().length());
        }

        new MaterialStyledDialog.Builder(this).setTitle(dialog_Title).setStyle(Style.HEADER_WITH_TITLE)
                .setCustomView(customView).setNegativeText("取消").setPositiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if ("contactName".equals(type)) {
                            tvContactName.setText(etContent.getText().toString().trim());
                        }
                        else if ("contactPhone".equals(type)) {
                            String phone = etContent.getText().toString().trim();
                            // A trimmed empty entry goes to the else branch, which clears the
                            // phone row and warns on the save button.
                            if (phone.length() >= 1 && !"".equals(phone)) {
                                // Checks run in order, and the first one that matches decides.
                                // First, input that isNumeric accepts is taken as it is. Then, for
                                // input it rejects: a plus sign anywhere but first, a lone "+", a
                                // leading "+" followed by a non-numeric rest, emoji, Chinese
                                // characters, and other special characters are each refused.
                                // Anything left after these checks is accepted.
                                if (NumberCheckUtil.isNumeric(phone)) {
                                    tvContactPhone.setText(phone);
                                }
                                else if (phone.contains("+") && phone.indexOf("+") != 0) {
                                    SnackbarUtils.Short(myTitle, "+必须放在第一位")
                                            .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                }
                                else if (phone.startsWith("+") && phone.length() == 1) {
                                    SnackbarUtils.Short(myTitle, "请输入正确的电话号码")
                                            .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                }
                                else if (phone.startsWith("+") && !NumberCheckUtil.isNumeric(phone.substring(1, phone.length()))) {
                                    SnackbarUtils.Short(myTitle, "请输入正确的电话号码")
                                            .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                }
                                else if (EditTextUtil.containsEmoji(phone)) {
                                    SnackbarUtils.Short(myTitle, "电话号码不允许包含表情")
                                            .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                }
                                else if (EditTextUtil.containsChinese(phone)) {
                                    SnackbarUtils.Short(myTitle, "电话号码不允许包含中文")
                                            .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                }
                                else if (EditTextUtil.isSpecialCharWithoutAdd(phone)) {
                                    SnackbarUtils.Short(myTitle, "电话号码不允许包含特殊字符")
                                            .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                }
                                else {
                                    tvContactPhone.setText(phone);
                                }
                            }
                            else {
                                tvContactPhone.setText("");
                                SnackbarUtils.Short(myTitle.getRightTextView(), "联系人电话不能为空")
                                        .backColor(getResources().getColor(R.color.colorPrimary)).show();
                            }
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        }).show();
    }

    @Override
    public void requestLoading() {
        // Shown while a request runs; each of the four result callbacks hides it again.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultChangeContactSuccess(Equipment equipment) {
        loading.setVisibility(View.GONE);
        // 1、用广播返回修改后的联系人列表
        Intent intent = new Intent();
        // Sends the whole list, not only the edited entry, so a receiver for this action can
        // replace its list.
        intent.putExtra("result_update_list", (Serializable) list);
        intent.setAction("ACTION_RECEIVER_CONTACT_EDIT");
        this.sendBroadcast(intent);
        // 2、Toast
        ToastUtil.getShortToast(this, "修改成功");
        finish();
    }

    @Override
    public void resultChangeContactFail(String result) {
        loading.setVisibility(View.GONE);
        // 重新设置原值
        list.set(intentPosition, JSON.parseObject(JSON.toJSONString(clickOldDataBean), Contact.DataBean.class));
        SnackbarUtils.Long(myTitle, result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        update();
                    }
                }).show();
    }

    @Override
    public void resultDeleteContactSuccess(Equipment equipment) {
        loading.setVisibility(View.GONE);
        // 1、用广播返回删除后的联系人列表
        Intent intent = new Intent();
        // The list no longer holds the deleted contact; receivers listen for the delete action.
        intent.putExtra("result_delete_list", (Serializable) list);
        intent.setAction("ACTION_RECEIVER_CONTACT_DELETE");
        this.sendBroadcast(intent);
        // 2、Toast
        ToastUtil.getShortToast(this, "删除成功");
        finish();
    }

    @Override
    public void resultDeleteContactFail(String result) {
        loading.setVisibility(View.GONE);
        // 重新设置原值
        list.add(intentPosition, JSON.parseObject(JSON.toJSONString(clickOldDataBean), Contact.DataBean.class));
        SnackbarUtils.Long(myTitle, "" + result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete();
                    }
                }).show();
    }

    @Override
    protected ContactUpdatePresenter createPresenter() {
        // A new presenter is made each time the base activity asks for one.
        return new ContactUpdatePresenter();
    }
}

/*
 * Collects a new contact's name and phone for the current watch, then submits it through the
 * presenter. Tapping either row opens a dialog that checks the entry before copying it into the
 * matching text view. The title bar's right text runs add(), which checks again, puts a new bean
 * at the front of the list passed in by the launching intent and hands the whole list to the
 * presenter. The presenter answers through requestLoading, resultAddContactSuccess or
 * resultAddContactFail. While the loader is visible, further submits are ignored; on success the
 * list is broadcast and the screen closes, and on failure the new entry is removed and a retry can
 * run add() again.
 */
package com.britenor.watchclient.ui.activity.equipment;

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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.Contact;
import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.presenter.equipment.ContactAddPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.EditTextUtil;
import com.britenor.watchclient.util.NumberCheckUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.IContactAddView;
import com.britenor.watchclient.widgets.MyTitle;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the screen and the view interface its presenter reports to, so the three
 * callbacks below run on this activity.
 */
public class ContactAddActivity extends BaseMvpActivity<IContactAddView, ContactAddPresenter> implements IContactAddView {

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.tv_contactName)
    TextView tvContactName;
    @BindView(R.id.tv_contactPhone)
    TextView tvContactPhone;
    @BindView(R.id.loading)
    MKLoader loading;
    /**
     * Contacts passed in by the launching screen; it may be null until add() creates it, and both
     * result callbacks read or change it after the request.
     */
    private List<Contact.DataBean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add);
        ButterKnife.bind(this);

        myTitle.setTitle("添加联系人");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextView("添加");//设置右边的标题
        myTitle.setRightTextViewVisible();

        // getSerializableExtra gives null when the "list" extra is absent, so list can stay null
        // here; a serializable that is not an ArrayList would throw ClassCastException at this
        // cast.
        list = (ArrayList<Contact.DataBean>)getIntent().getSerializableExtra("list");

        setListeners();
    }

    /**
     * Only the title bar needs a listener here; the two rows are wired by the generated binding
     * through onViewClicked.
     */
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
                // While an add request is pending (loader shown) a second tap would add the contact twice.
                if (loading.getVisibility() != View.VISIBLE) {
                    add();
                }
            }
        });
    }

    /**
     * Checks run in order, and the first failure shows a snackbar and stops, so nothing is sent.
     * The phone is only checked for emptiness here because its format was already checked when the
     * dialog accepted it.
     */
    private void add(){

        if("".equals(tvContactName.getText().toString().trim())){
            SnackbarUtils.Short(myTitle.getRightTextView(), "联系人姓名不能为空").backColor(getResources().getColor(R.color.colorPrimary)).show();
        }else if("".equals(tvContactPhone.getText().toString().trim())){
            SnackbarUtils.Short(myTitle.getRightTextView(), "联系人电话不能为空").backColor(getResources().getColor(R.color.colorPrimary)).show();
        }else if(EditTextUtil.stringFilter(tvContactName.getText().toString())){
            SnackbarUtils.Short(myTitle.getRightTextView(), "联系人姓名只允许字母、数字和汉字和标点").backColor(getResources().getColor(R.color.colorPrimary)).show();
            // Clearing the field makes the user re-enter the name instead of resubmitting the
            // rejected text.
            tvContactName.setText("");
        }else if(EditTextUtil.containsEmoji(tvContactName.getText().toString())){
            SnackbarUtils.Short(myTitle.getRightTextView(), "联系人姓名不允许包含表情").backColor(getResources().getColor(R.color.colorPrimary)).show();
            tvContactName.setText("");
        }else{
            //添加接口参数的集合
            Contact.DataBean contactaddDataBean = new Contact.DataBean();
            // The watch id is read from the application-wide value at submit time, not when the
            // screen opened.
            contactaddDataBean.setImei(MyApplication.currentImei);
            contactaddDataBean.setName(tvContactName.getText().toString().trim());
            contactaddDataBean.setPhone(tvContactPhone.getText().toString().trim());
            contactaddDataBean.setNote("default");
            contactaddDataBean.setPermission("user");
            contactaddDataBean.setRelation("default");


            //当前列表数据为空，则需要初始化列表
            //添加联系人的列表用于更新列表适配器
            if(list==null){
                list = new ArrayList<>();
            }
            //添加进去
            list.add(0,contactaddDataBean);

            //开始添加数据
            getPresenter().addContact(simpleName, MyApplication.currentImei,list);

        }
    }

    /**
     * Both rows share one handler; the view id picks which field the dialog edits.
     */
    @OnClick({R.id.ll_contactName, R.id.ll_contactPhone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_contactName:
                showEditTextDialog("name");
                break;
            case R.id.ll_contactPhone:
                showEditTextDialog("phone");
                break;
        }
    }

    /**
     * @param type 1、name 2、phone
     */
    private void showEditTextDialog(final String type) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_edittext2, null);
        final EditText etContent = (EditText)v.findViewById(R.id.et_content);

        String title = "";
        if("name".equals(type)){
            // The length filter limits the name to 11 characters while typing, so longer pasted
            // text is cut. The phone dialog gets no such limit and keeps the layout's input type.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            title = "联系人姓名";
            etContent.setInputType(InputType.TYPE_CLASS_TEXT);
            etContent.setText(tvContactName.getText().toString());
            // The cursor goes to the end because the text view only ever holds trimmed text, so
            // the trimmed length equals the full length.
            etContent.setSelection(etContent.getText().toString().trim().length());


        }else if("phone".equals(type)){
            title = "联系人电话";
            etContent.setText(tvContactPhone.getText().toString());
            etContent.setSelection(etContent.getText().toString().trim().length());

        }


        new MaterialStyledDialog.Builder(this)
                .setTitle(title)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setCancelable(true)
                .setCustomView(v)
                .setNegativeText("取消")
                .setPositiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if("name".equals(type)){
                            if("".equals(etContent.getText().toString().trim())){
                                tvContactName.setText("");
                                SnackbarUtils.Short(myTitle.getRightTextView(), "联系人姓名不能为空").backColor(getResources().getColor(R.color.colorPrimary)).show();
                            }else{
                                tvContactName.setText(etContent.getText().toString().trim());
                            }
                        }else if("phone".equals(type)){


                            String phone = etContent.getText().toString().trim();
                            // A blank entry clears the stored phone as well as warning, so a later
                            // submit fails the emptiness check in add().
                            if("".equals(phone) || phone.length()<1){
                                tvContactPhone.setText("");
                                SnackbarUtils.Short(myTitle.getRightTextView(), "联系人电话不能为空").backColor(getResources().getColor(R.color.colorPrimary)).show();

                            }else{
                                //是数字的时候
                                if(NumberCheckUtil.isNumeric(phone)){
                                    tvContactPhone.setText(phone);
                                }else{
                                    //不是数字的时候


                                    if(phone.contains("+") && phone.indexOf("+")!=0){
                                        SnackbarUtils.Short(myTitle, "\"\"+必须放在第一位").backColor(getResources().getColor(R.color.colorPrimary)).show();

                                    }else if(phone.startsWith("+") && phone.length()==1){
                                        SnackbarUtils.Short(myTitle, "请输入正确的电话号码").backColor(getResources().getColor(R.color.colorPrimary)).show();

                                    }else if(phone.startsWith("+") && !NumberCheckUtil.isNumeric(phone.substring(1,phone.length()))){
                                        SnackbarUtils.Short(myTitle, "请输入正确的电话号码").backColor(getResources().getColor(R.color.colorPrimary)).show();

                                    } else  if (EditTextUtil.containsEmoji( phone)) {
                                        SnackbarUtils.Short(myTitle, "电话号码不允许包含表情").backColor(getResources().getColor(R.color.colorPrimary)).show();

                                    } else if (EditTextUtil.containsChinese( phone)) {
                                        SnackbarUtils.Short(myTitle, "电话号码不允许包含中文").backColor(getResources().getColor(R.color.colorPrimary)).show();

                                    } else if (EditTextUtil.isSpecialCharWithoutAdd(phone)) {
                                        SnackbarUtils.Short(myTitle, "电话号码不允许包含特殊字符").backColor(getResources().getColor(R.color.colorPrimary)).show();

                                    } else  {
                                        tvContactPhone.setText(phone);
                                    }

                                }

                            }


                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                    }
                })
                .show();
    }


    @Override
    public void requestLoading() {
        // Showing the loader is what makes onRightTextListener ignore taps until one of the result
        // callbacks hides it.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultAddContactSuccess(Equipment o) {
        // The loader is hidden first so the screen is not left blocked. The broadcast then carries
        // the whole updated list under "result_add_list" for any receiver registered for this
        // action.
        loading.setVisibility(View.GONE);
        //发送广播去更新列表
        Intent intent = new Intent();
        intent.putExtra("result_add_list", (Serializable) list);
        intent.setAction("ACTION_RECEIVER_CONTACT_ADD");
        sendBroadcast(intent);



        ToastUtil.getShortToast(this, "添加成功");
        // Closing the screen right after broadcasting means this activity does not refresh itself;
        // the list owner updates from the broadcast.
        finish();
    }

    @Override
    public void resultAddContactFail(String errorText) {
        loading.setVisibility(View.GONE);
        // Removing index 0 undoes the insert made by add(), so the retry action, which calls add()
        // again and re-reads both fields, does not add the contact twice.
        list.remove(0);
        SnackbarUtils.Long(myTitle, errorText).backColor(getResources().getColor(R.color.colorPrimary)).setAction("重试", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add();
            }
        }).show();
    }

    @Override
    protected ContactAddPresenter createPresenter() {
        // Called by the base class to get this screen's presenter.
        return new ContactAddPresenter();
    }
}

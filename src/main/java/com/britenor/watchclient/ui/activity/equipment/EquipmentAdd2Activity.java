/*
 * Collects the profile of a watch being added and submits it through the presenter: nickname,
 * phone and gender, plus a birthday, height and weight that keep their defaults. The imei and
 * relation come from the launching intent. Tapping a row opens a text, gender or picker dialog
 * that writes its result straight into that row's TextView, so those TextViews hold the form
 * state. Save reads them, builds an EquipmentDetial.DataBean kept in a field, and calls
 * addEquipment. The view callbacks then show the loader, forward that bean to the equipment list
 * on success, or offer a retry that rebuilds the request from the current view values.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.britenor.watchclient.R;
import com.britenor.watchclient.bean.EquipmentAdd;
import com.britenor.watchclient.bean.EquipmentDetial;
import com.britenor.watchclient.presenter.equipment.EquipmentAdd2Presenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.NumberCheckUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.IEquipmentAdd2View;
import com.britenor.watchclient.widgets.MyDatePickDialog;
import com.britenor.watchclient.widgets.MyTitle;
import com.britenor.watchclient.widgets.optionpicker.OptionsPickerView;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.tuyenmonkey.mkloader.MKLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设备添加2
 */

public class EquipmentAdd2Activity extends BaseMvpActivity<IEquipmentAdd2View, EquipmentAdd2Presenter> implements IEquipmentAdd2View {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.tv_nickName)
    TextView tvNickName;
    @BindView(R.id.ll_nickName)
    LinearLayout llNickName;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.ll_gender)
    LinearLayout llGender;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.ll_height)
    LinearLayout llHeight;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.ll_weight)
    LinearLayout llWeight;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_pick_containner)
    LinearLayout llPickContainner;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.ll_birthday)
    LinearLayout llBirthday;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    /**
     * imeiCode and relation are overwritten from intent extras in onCreate, where getStringExtra
     * yields null for a missing extra, and both go to addEquipment unchanged.
     */
    private String imeiCode = "";
    private String relation = "";
    /**
     * Read from shared preferences when save is tapped, then reused unchanged by the retry action
     * in resultAddFailure.
     */
    private String loginPhone = "";
    /**
     * Positions matter: showGenderDialog maps "男" to 0 and "女" to 1 for preselection, and a choice
     * writes genders[which] back to the row.
     */
    private String[] genders = {"男", "女"};
    /**
     * Filled once in onCreate; a list position maps back to its value by offset, height = position
     * + 50 and weight = position + 10.
     */
    private List<String> heightList = new ArrayList<>();
    private List<String> weightList = new ArrayList<>();
    /**
     * At most one picker is kept; showWheelDialog replaces it, and onDestroy and onKeyDown dismiss
     * it if it is showing.
     */
    OptionsPickerView pvOptions;
    /**
     * Created on first use and reused afterwards, so it keeps the last accepted date.
     */
    MyDatePickDialog datePickDialog;
    /**
     * Which list the open picker shows; the select listener reads this field when a choice is
     * made, not when the picker was built.
     */
    String type = "";
    String title = "";
    private String addNickName;
    /**
     * Built on each save and kept so resultAddSuccess can forward it; it is null until save has
     * run once.
     */
    private EquipmentDetial.DataBean addEquipmentBean;
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_add2);
        ButterKnife.bind(this);
        myTitle.setTitle("设备信息");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextView("保存");
        myTitle.setRightTextViewVisible();
        Intent intent = getIntent();
        imeiCode = intent.getStringExtra("imei");
        relation = intent.getStringExtra("relation");
        setListeners();
        //初始化数据
        setHeightDatas();
        setWeightDatas();
        // These defaults match list entries: "130cm" is heightList index 80 and "25kg" is
        // weightList index 15, which showWheelDialog relies on when it parses them back into an
        // index.
        tvGender.setText("男");
        tvBirthday.setText("2000-01-01");
        tvHeight.setText("130cm");
        tvWeight.setText("25kg");
        //屏蔽掉身高体重生日的修改
        llWeight.setVisibility(View.GONE);
        llHeight.setVisibility(View.GONE);
        llBirthday.setVisibility(View.GONE);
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
                // The login name is read at save time, not in onCreate.
                loginPhone = SharedPreferencesUtil.getValue(EquipmentAdd2Activity.this, "loginUserName", "");
                addNickName = tvNickName.getText().toString().trim();
                addEquipmentBean=new EquipmentDetial.DataBean();
                addEquipmentBean.setImei(imeiCode);
                addEquipmentBean.setPhone(tvPhone.getText().toString().trim());
                addEquipmentBean.setNickname(addNickName);
                addEquipmentBean.setWeight(tvWeight.getText().toString().trim());
                addEquipmentBean.setHeight(tvHeight.getText().toString().trim());
                // Gender text maps to a code: "男" gives 1, "女" gives 2, and anything else leaves 0
                // and leaves the bean's gender unset.
                String genderStr = tvGender.getText().toString().trim();
                int genderInt = 0;
                if ("男".equals(genderStr)) {
                    genderInt = 1;
                    addEquipmentBean.setGender("1");
                } else if ("女".equals(genderStr)) {
                    genderInt = 2;
                    addEquipmentBean.setGender("2");
                }
                addEquipmentBean.setBirthday(tvBirthday.getText().toString().trim());
                addEquipmentBean.setKind("watch");//暂且把kind分为：watch-手表,band-手环
                addEquipmentBean.setHead("head");
                // The presenter gets the values read afresh from the views, gender as a numeric
                // string such as "1"; the bean built above is only used later by resultAddSuccess.
                getPresenter().addEquipment(simpleName, imeiCode, loginPhone, tvNickName.getText().toString().trim(), genderInt + "", tvBirthday.getText().toString().trim(), tvHeight.getText().toString().trim(), tvWeight.getText().toString().trim(), tvPhone.getText().toString().trim(), relation);
            }
        });
    }

    /**
     * Phone and nickname share the text dialog; gender, birthday and the two wheel rows each have
     * their own dialog.
     */
    @OnClick({R.id.ll_phone, R.id.ll_nickName, R.id.ll_gender, R.id.ll_birthday, R.id.ll_height, R.id.ll_weight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_phone:
                showEditTextDialog("phone");
                break;
            case R.id.ll_nickName:
                showEditTextDialog("nickName");
                break;
            case R.id.ll_gender:
                showGenderDialog();
                break;
            case R.id.ll_birthday:
                showDatePickDialog();
                break;
            case R.id.ll_height:
                showWheelDialog("height");
                break;
            case R.id.ll_weight:
                showWheelDialog("weight");
                break;
            default:
                break;
        }
    }

    /**
     * 身高范围
     */
    private void setHeightDatas() {
        // 150 entries, "50cm" at index 0 up to "199cm" at index 149.
        for (int i = 50; i <= 199; i++) {
            heightList.add(i + "cm");
        }
    }

    /**
     * 体重范围
     */
    private void setWeightDatas() {
        // 90 entries, "10kg" at index 0 up to "99kg" at index 89.
        for (int i = 10; i <= 99; i++) {
            weightList.add(i + "kg");
        }
    }

    /**
     * 显示选择体重身高的等对话框
     */
    private void showWheelDialog(String type) {
        if ("height".equals(type)) {
            this.type = "height";
            title = "身高选择";
        } else if ("weight".equals(type)) {
            title = "体重选择";
            this.type = "weight";
        }
        //先判断是否下拉框存在，如果存在，先关闭，然后再打开，否则就直接打开
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
            // Clearing the decor container removes the old picker's views before the new picker is
            // attached to the same container.
            llPickContainner.removeAllViews();
        }
        // The listener maps options1 back to a list entry, e.g. index 80 writes "130cm" into the
        // height row.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if ("height".equals(EquipmentAdd2Activity.this.type)) {
                    tvHeight.setText(heightList.get(options1));
                } else if ("weight".equals(EquipmentAdd2Activity.this.type)) {
                    tvWeight.setText(weightList.get(options1));
                }
            }
        })
                .setTitleText(title)
                .setTitleColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setBgColor(getResources().getColor(R.color.white))
                .setDecorView(llPickContainner)
                .build();
        if ("height".equals(this.type)) {
            pvOptions.setPicker(heightList, null, null);
            String height = tvHeight.getText().toString().trim();
            if (!"".equals(height)) {
                //注意：身高有后缀“cm”，所以要截取掉
                pvOptions.setSelectOptions(Integer.parseInt(height.substring(0, height.length() - 2)) - 50);
            } else {
                // Empty text starts the picker at index 50, which is "100cm".
                pvOptions.setSelectOptions(50);
            }
        } else if ("weight".equals(this.type)) {
            pvOptions.setPicker(weightList, null, null);
            String weight = tvWeight.getText().toString().trim();
            if (!"".equals(weight)) {
                // The same two-character strip for "kg": "25kg" gives 25 - 10 = index 15.
                pvOptions.setSelectOptions(Integer.parseInt(weight.substring(0, weight.length() - 2)) - 10);
            } else {
                // Index 15 is "25kg", the same as the default weight.
                pvOptions.setSelectOptions(15);
            }
        }
        pvOptions.show();
    }

    /**
     * 显示自定义编辑框的对话框
     */
    private void showEditTextDialog(final String type) {
        // The dialog edits its own EditText, seeded from the row; the row text only changes when
        // the positive button's check passes.
        View customView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_edittext2, null);
        final EditText etContent = (EditText) customView.findViewById(R.id.et_content);
        String title = "";
        if ("phone".equals(type)) {
            title = "电话号码";
            etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            etContent.setText(tvPhone.getText().toString().trim());
            etContent.setSelection(etContent.getText().toString().trim().length());
        } else if ("nickName".equals(type)) {
            title = "昵称";
            etContent.setInputType(InputType.TYPE_CLASS_TEXT);
            etContent.setText(tvNickName.getText().toString().trim());
            etContent.setSelection(etContent.getText().toString().trim().length());
        }
        // The 11-character limit applies to both phone and nickname.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        new MaterialStyledDialog.Builder(this)
                .setTitle(title)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setCancelable(true)
                .setCustomView(customView)
                .setNegativeText("取消")
                .setPositiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String str = etContent.getText().toString().trim();
                        if ("phone".equals(type)) {
                            // An invalid number shows a toast and leaves the previous phone text
                            // in place.
                            if (NumberCheckUtil.isPhoneNum(str)) {
                                tvPhone.setText(str);
                            } else {
                                ToastUtil.getShortToast(EquipmentAdd2Activity.this, "请输入正确的手机号");
                            }
                        } else if ("nickName".equals(type)) {
                            // The nickname is taken without checks, an empty one included.
                            tvNickName.setText(str);
                        } else if ("height".equals(type)) {
                            if (NumberCheckUtil.isNumeric(str)) {
                                tvHeight.setText(str);
                            } else {
                                ToastUtil.getShortToast(EquipmentAdd2Activity.this, "请输入正确的身高");
                            }
                        } else if ("weight".equals(type)) {
                            if (NumberCheckUtil.isNumeric(str)) {
                                tvWeight.setText(str);
                            } else {
                                ToastUtil.getShortToast(EquipmentAdd2Activity.this, "请输入正确的体重");
                            }
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if ("phone".equals(type)) {

                        } else if ("nickName".equals(type)) {

                        } else if ("height".equals(type)) {

                        } else if ("weight".equals(type)) {

                        }
                    }
                }).show();
    }


    private void showDatePickDialog() {
        if (datePickDialog == null) {
            // The starting date is the birthday text at first open; later opens reuse this
            // instance and ignore the row text.
            datePickDialog = new MyDatePickDialog(this, tvBirthday.getText().toString().trim());
        }
        datePickDialog.show();
        datePickDialog.setTopTitle("生日选择");

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = datePickDialog.getWindow().getAttributes();
        // The window is made 70% of the display width once the dialog is showing, e.g. a 1080 px
        // display gives 756 px.
        lp.width = (int) (display.getWidth() * 0.7); //设置宽度
        datePickDialog.getWindow().setAttributes(lp);

        datePickDialog.setOnSubmitListener(new MyDatePickDialog.OnSubmitListener() {
            @Override
            public void confirmCLick(String str) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // Today is formatted the same way, so only a date strictly after today is rejected
                // and today itself is accepted; compare_date returns 0 for an unparsable string,
                // so such a string is also accepted.
                if (compare_date(str, df.format(new Date())) == 1) {
                    ToastUtil.getShortToast(EquipmentAdd2Activity.this, "时间不能大于当前时间");
                } else {
                    // Keeps the reused dialog in step with the accepted date so the next open
                    // starts there.
                    datePickDialog.setCurrentDate(str);
                    tvBirthday.setText(str);
                    datePickDialog.dismiss();
                }
            }
        });
    }


    /**
     * Parses both strings as yyyy-MM-dd and returns 1 when date1 is later, -1 when earlier, and 0
     * when they are equal or either fails to parse; ("2000-01-02", "2000-01-01") gives 1.
     */
    public int compare_date(String date1, String date2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            java.util.Date dt1 = df.parse(date1);
            java.util.Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }


    /**
     * 选择性别
     */
    private void showGenderDialog() {
        // Preselection is 0 for "男" or empty text, 1 for "女", and -1 otherwise, which opens the
        // list with no item checked.
        if ("男".equals(tvGender.getText().toString().trim())) {
            index = 0;
        } else if ("女".equals(tvGender.getText().toString().trim())) {
            index = 1;
        } else if ("".equals(tvGender.getText().toString().trim())) {
            index = 0;
        } else {
            index = -1;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("性别")
                .setIcon(R.drawable.equipment_gender)
                .setSingleChoiceItems(genders, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog has no buttons; picking an item writes the label and closes
                        // at once.
                        tvGender.setText(genders[which]);
                        index = which;
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultAddSuccess(EquipmentAdd equipmentAdd) {
        loading.setVisibility(View.GONE);
        ToastUtil.getShortToast(this, "添加设备成功");

        Intent intent = new Intent(this, EquipmentListActivity.class);
        // Forwards the bean from the last save with its imei replaced by the one in the reply.
        addEquipmentBean.setImei(equipmentAdd.getImei());
        intent.putExtra("addEquipmentBean", addEquipmentBean);
        ActivityChangeUtil.startActivity(this, intent);
        finish();
    }

    @Override
    public void resultAddFailure(String result) {
        loading.setVisibility(View.GONE);
        // The snackbar shows the failure text; retry resends the request from the current views
        // but builds no new bean, so a later success forwards the bean from the last save.
        SnackbarUtils.Long(myTitle, result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //与保存时一样，性别按编号提交
                        String genderStr = tvGender.getText().toString().trim();
                        int genderInt = 0;
                        if ("男".equals(genderStr)) {
                            genderInt = 1;
                        } else if ("女".equals(genderStr)) {
                            genderInt = 2;
                        }
                        // Retry sends the loginPhone read at the last save, not a fresh value.
                        getPresenter().addEquipment(simpleName, imeiCode, loginPhone, tvNickName.getText().toString().trim(), genderInt + "", tvBirthday.getText().toString().trim(), tvHeight.getText().toString().trim(), tvWeight.getText().toString().trim(), tvPhone.getText().toString().trim(), relation);
                    }
                }).show();
    }

    @Override
    protected EquipmentAdd2Presenter createPresenter() {
        return new EquipmentAdd2Presenter();
    }

    @Override
    protected void onDestroy() {
        // Only the picker is dismissed here; the date dialog and other dialogs are not touched.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open picker and consumes the key; the next back press reaches the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (pvOptions != null && pvOptions.isShowing()) {
                pvOptions.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

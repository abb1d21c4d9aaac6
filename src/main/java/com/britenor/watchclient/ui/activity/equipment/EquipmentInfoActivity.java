/*
 * Shows and edits the profile of one watch device, identified by the "imei" intent extra, which
 * the presenter loads on create and on pull-to-refresh; the result callbacks fill the text views,
 * and those views then hold the editable state. Each row opens its own editor (text dialog, gender
 * list, date dialog, wheel picker, relationship screen, or photo pick followed by a crop) that
 * writes its choice back into a text view. The title's save action sends the text of every view to
 * the presenter. Photo picking runs only once permission request 13 is granted, then passes
 * through onActivityResult with request codes 7 or 6 and then 8. A successful save or switch of
 * current device writes shared preferences and MyApplication statics, sends broadcasts and
 * finishes the screen.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.EquipmentCurrentReturn;
import com.britenor.watchclient.bean.EquipmentInfo;
import com.britenor.watchclient.bean.EquipmentUpdateReturn;
import com.britenor.watchclient.presenter.equipment.EquipmentInfoPresneter;
import com.britenor.watchclient.service.RongyunUnreadMessageService;
import com.britenor.watchclient.service.VideoTimeService;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.EditTextUtil;
import com.britenor.watchclient.util.ImageUtil;
import com.britenor.watchclient.util.NumberCheckUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.glideOption.MyOption;
import com.britenor.watchclient.view.equipment.IEquipmentInfoView;
import com.britenor.watchclient.widgets.CircleImageView;
import com.britenor.watchclient.widgets.MyDatePickDialog;
import com.britenor.watchclient.widgets.MyTitle;
import com.britenor.watchclient.widgets.optionpicker.OptionsPickerView;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.tuyenmonkey.mkloader.MKLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 设备信息界面
 */
public class EquipmentInfoActivity extends BaseMvpActivity<IEquipmentInfoView, EquipmentInfoPresneter> implements IEquipmentInfoView {

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.tv_nickName)
    TextView tvNickName;
    @BindView(R.id.ll_nickName)
    LinearLayout llNickName;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.ll_gender)
    LinearLayout llGender;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.ll_birthday)
    LinearLayout llBirthday;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.ll_height)
    LinearLayout llHeight;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.ll_weight)
    LinearLayout llWeight;
    @BindView(R.id.tv_relationship)
    TextView tvRelationship;
    @BindView(R.id.ll_relationship)
    LinearLayout llRelationship;
    @BindView(R.id.ll_setCurrentEquipment)
    LinearLayout llSetCurrentEquipment;
    /**
     * Loaded record; set only by a non-null successful load. The save and set-current callbacks
     * read and update it, and the set-current button checks it for null first.
     */
    private EquipmentInfo equipmentInfo;
    /**
     * imei comes from the launching intent and is the key for the load, save and retry calls;
     * nickName and relation cache the last text taken from their views.
     */
    private String imei, nickName, relation;
    @BindView(R.id.loading)
    MKLoader loading;
    private BGAPhotoHelper mPhotoHelper;    //调用照相机和图册
    /**
     * Positions 0 and 1 are what the gender dialog uses as its checked index, and the label itself
     * is what gets saved, mapped back to 1 or 2 only after a successful save.
     */
    private String[] genders = new String[]{"男", "女"};
    /**
     * Filled once in onCreate; a picker position is used directly as an index into these lists.
     */
    private List<String> heightList = new ArrayList<>();
    private List<String> weightList = new ArrayList<>();
    /**
     * Rebuilt on every wheel request; onKeyDown checks it so the back key closes an open picker
     * instead of the screen.
     */
    OptionsPickerView pvOptions;
    @BindView(R.id.ll_pick_containner)
    LinearLayout llPickContainner;
    /**
     * Created lazily on first use with the birthday text at that moment; later openings reuse the
     * same instance, kept current through setCurrentDate.
     */
    MyDatePickDialog datePickDialog;
    /**
     * Which list the picker's select callback should write to; kept in a field because the
     * callback reads it only when the user confirms.
     */
    String type = "";
    String title = "";
    /**
     * Checked item of the gender dialog, where -1 means no item is checked.
     */
    int index = -1;
    /**
     * Stays empty until a crop returns RESULT_OK, then holds the cropped file path sent with every
     * save and retry.
     */
    String newCropFilePath="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_info);
        ButterKnife.bind(this);
        myTitle.setTitle("设备信息");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextView("保存");
        myTitle.setRightTextViewVisible();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Used unchanged as the device key in every presenter call from this screen.
        imei = getIntent().getStringExtra("imei");
        // The camera and crop helper writes into this folder on external storage, so the folder is
        // created before the helper is built.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(),
                "watchclient/camera/head");
        if (!takePhotoDir.exists()) {
            takePhotoDir.mkdirs();
        }
        mPhotoHelper = new BGAPhotoHelper(takePhotoDir);
        llWeight.setVisibility(View.GONE); //默认隐藏体重,身高和生日
        llHeight.setVisibility(View.GONE);
        llBirthday.setVisibility(View.GONE);
        // The loader stays visible until one of the load result callbacks hides it.
        loading.setVisibility(View.VISIBLE);
        getPresenter().getEquipmentInfo(simpleName, imei, MyApplication.loginUserName);
        setListeners();  //设置监听
         // Heights and weights are filled here, before any row can be tapped, so the wheel picker
         // always has its lists.
         setHeightDatas();
         setWeightDatas();
    }

    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                // Leaving through the back arrow discards every edit made on this screen.
                finish();
            }

            @Override
            public void onRightImageListener() {

            }

            @Override
            public void onRightTextListener() {
                // Every field goes to the presenter as its displayed text, including the gender
                // label rather than its numeric code, plus the cropped head path, which is empty
                // if no new head was chosen.
                nickName = tvNickName.getText().toString().trim();
                getPresenter().changeEquipmentInfo(simpleName,MyApplication.loginUserName,
                        imei,tvPhone.getText().toString().trim(),
                        nickName,tvGender.getText().toString().trim(),tvBirthday.getText().toString().trim(),tvHeight.getText().toString().trim(),tvWeight.getText().toString().trim(),
                        tvRelationship.getText().toString().trim(),newCropFilePath);
            }
        });
        // A pull re-runs the same load; both load callbacks turn the refresh spinner off again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().getEquipmentInfo(simpleName, imei, MyApplication.loginUserName);
            }
        });
    }

    @OnClick({R.id.ll_phone, R.id.ll_nickName, R.id.ll_gender, R.id.ll_birthday, R.id.iv_head, R.id.ll_relationship, R.id.ll_height, R.id.ll_weight, R.id.ll_setCurrentEquipment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_relationship: //与亲友关系选择
                // The current relationship text goes along so the next screen can start from it;
                // the answer returns through request code 3.
                Intent intent = new Intent(this, RelationshipActivity.class);
                relation = tvRelationship.getText().toString().trim();
                intent.putExtra("relationship", relation);
                ActivityChangeUtil.startActivityForResult(this, intent, 3);
                break;
            case R.id.ll_phone:  //修改电话号码
                showEditTextDialog("phone");
                break;
            case R.id.ll_nickName: //修改昵称
                showEditTextDialog("nickName");
                break;
            case R.id.ll_gender: //选择性别
                showGenderDialog();
                break;
            case R.id.ll_birthday: //选择生日
                showDatePickDialog();
                break;
            case R.id.ll_height:   //选择身高
                showWheelDialog("height");
                break;
            case R.id.ll_weight:   //选择体重
                showWheelDialog("weight");
                break;
            case R.id.iv_head:  //选择头像
                // Request code 13 ties this request to doSomething and doFailSomething, so the
                // photo popup opens only after both permissions are granted.
                PermissionGen.with(EquipmentInfoActivity.this)
                        .addRequestCode(13)
                        .permissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .request();
                break;
            case R.id.ll_setCurrentEquipment: //设置当前设备
                // Needs a loaded record with a non-empty imei; otherwise a snackbar explains the
                // device cannot be made current.
                if (equipmentInfo != null && !"".equals(equipmentInfo.getImei()) ) {
                    getPresenter().changeCurrentEquipment(simpleName, equipmentInfo.getImei(),MyApplication.loginUserName);
                } else {
                    SnackbarUtils.Long(myTitle, "不能设置为当前设备")
                            .backColor(getResources().getColor(R.color.colorPrimary)).show();
                }
                break;
        }
    }

    /**
     * 拍照和相册选择界面
     */
    @SuppressLint("WrongConstant")
    private void showPopup() {
        // Builds a bottom popup with gallery, camera and cancel buttons and dims the activity
        // window while it is open.
        View popView = View.inflate(this, R.layout.popup_head_choose, null);
        Button bt_local = (Button) popView.findViewById(R.id.btn_pop_local);
        Button bt_camera = (Button) popView.findViewById(R.id.btn_pop_camera);
        Button bt_cancle = (Button) popView.findViewById(R.id.btn_pop_cancel);

        //获取屏幕的宽和高
        int width = getResources().getDisplayMetrics().widthPixels;
        // The popup fills the full width and one third of the height, e.g. 1920 pixels tall gives
        // 640.
        int height = getResources().getDisplayMetrics().heightPixels * 1 / 3;
        final PopupWindow popupWindow = new PopupWindow(popView, width, height);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);// 取得焦点
        // 注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //相册提取图片
        bt_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The gallery result comes back as request code 7 and is cropped from there.
                ActivityChangeUtil.startActivityForResult(EquipmentInfoActivity.this,
                        mPhotoHelper.getChooseSystemGalleryIntent(), 7);
            }
        });
        //拍照提取图片
        bt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                try {
                    // The camera result comes back as request code 6; if the helper cannot prepare
                    // the photo file it throws IOException and a snackbar appears instead.
                    ActivityChangeUtil.startActivityForResult(EquipmentInfoActivity.this,
                            mPhotoHelper.getTakePhotoIntent(), 6);
                } catch (IOException e) {
                    e.printStackTrace();
                    SnackbarUtils.Short(myTitle, "设备不支持拍照")
                            .backColor(getResources().getColor(R.color.colorPrimary)).show();
                }
            }
        });
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁弹出框
                popupWindow.dismiss();
            }
        });
        //消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Every way of closing the popup (the buttons or a touch outside) ends here and undoes
            // the dimming.
            @Override
            public void onDismiss() {
                //出现更改颜色方式
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        //修改颜色方式
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity to half opacity while the popup is shown.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);


        // Anchored to the bottom of the screen with a 50 pixel offset.
        popupWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 50);
    }

    /**
     * 初始化数据
     */
    private void setHeightDatas() {
        // 150 entries from 50cm to 199cm, so entry i holds (50 + i)cm.
        for(int i = 50 ; i<= 199 ; i ++) {
            heightList.add(i+"cm");
        }
    }

    private void setWeightDatas() {
        // 90 entries from 10kg to 99kg, so entry i holds (10 + i)kg.
        for (int i=10; i<=99; i++) {
            weightList.add(i+"kg");
        }
    }

    /**
     * 选择身高或体重
     *
     * @param type
     */
    private void showWheelDialog(String type) {
            // Records the list type and the picker title before building, so the select callback
            // and the initial-position code below both follow this choice.
            if ("height".equals(type)) {
                this.type = "height";
                title = "身高选择";
            } else if ("weight".equals(type)) {
                title = "体重选择";
                this.type = "weight";
            }
            // A picker still on screen is dismissed and its container emptied first, so the new
            // one is never added on top of the old view.
            if (pvOptions != null) {
                if (pvOptions.isShowing()) {
                    pvOptions.dismiss();
                    llPickContainner.removeAllViews();
                }
            }
            //条件选择器
            pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    if ("height".equals(EquipmentInfoActivity.this.type)) {
                        tvHeight.setText(heightList.get(options1));
                    } else if ("weight".equals(EquipmentInfoActivity.this.type)) {
                        tvWeight.setText(weightList.get(options1));
                    }
                }
            }).setTitleText(title)
                    .setTitleColor(getResources().getColor(R.color.colorPrimary))
                    .setTitleBgColor(getResources().getColor(R.color.white))
                    .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                    .setCancelColor(getResources().getColor(R.color.colorPrimary))
                    .setBgColor(getResources().getColor(R.color.white))
                    .setOutSideCancelable(false)//在屏幕外点击不能取消
                    .setDecorView(llPickContainner)//非dialog模式下,设置ViewGroup, pickerview将会add到这个ViewGroup中
                    .build();
            if ("height".equals(this.type)) {
                pvOptions.setPicker(heightList, null, null);
                String height = tvHeight.getText().toString().trim();
                if (!"".equals(height)) {
                    // Strips the two-character unit suffix before parsing, e.g. "170cm" becomes
                    // 170, which is position 120 because entry i holds (50 + i)cm. A value
                    // with no such suffix would be misread here.
                    pvOptions.setSelectOptions(Integer.parseInt(height.substring(0, height.length() - 2)) - 50);
                } else {
                    // With no height yet the wheel starts at position 100, which is 150cm.
                    pvOptions.setSelectOptions(100);
                }
            } else if ("weight".equals(this.type)) {
                pvOptions.setPicker(weightList, null, null);
                String weight = tvWeight.getText().toString().trim();
                if (!"".equals(weight)) {
                    // Same suffix stripping as height, e.g. "60kg" gives 60 - 10 = position 50.
                    pvOptions.setSelectOptions(Integer.parseInt(weight.substring(0, weight.length() - 2)) - 10);
                } else {
                    // With no weight yet the wheel starts at position 35, which is 45kg.
                    pvOptions.setSelectOptions(35);
                }
            }
        pvOptions.show();
    }

    /**
     * 选择性别
     */
    private void showGenderDialog() {
        // The checked item comes from the current label, so "未知" or any other text opens the list
        // with nothing checked.
        if("男".equals(tvGender.getText().toString().trim())) {
            index = 0;
        } else if ("女".equals(tvGender.getText().toString().trim())) {
            index = 1;
        } else {
            index = -1;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("性别")
                .setIcon(R.drawable.equipment_gender)
                .setSingleChoiceItems(genders, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen label replaces the text at once, and the dialog closes on the
                        // first tap.
                        tvGender.setText(genders[which]);
                        index = which;
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 选择出生日期
     */
    private void showDatePickDialog() {
        // The starting date is taken only when the dialog is first created; later openings reuse
        // it.
        if (datePickDialog == null) {
            datePickDialog = new MyDatePickDialog(this, tvBirthday.getText().toString().trim());
        }
        datePickDialog.show();
        datePickDialog.setTopTitle("生日选择");    //设置标题
        //获取窗口的宽和高
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window window = datePickDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog width is 70 percent of the screen, e.g. 1080 pixels wide gives 756; it is set
        // after show so the window already exists.
        lp.width = (int) (display.getWidth() * 0.7); // 宽度为屏幕的0.7
        window.setAttributes(lp);
        datePickDialog.setOnSubmitListener(new MyDatePickDialog.OnSubmitListener() {
            @Override
            public void confirmCLick(String str) {   //str 用户当前选择的日期
                //判断选择的时间是否是在当前时间以前
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
                // Both dates use the yyyy-MM-dd pattern, so only a result of 1 (chosen day later
                // than today) is refused and today itself is accepted.
                int whether = compare_date(str, df.format(new Date()));//当前时间
                if(whether == 1) { //生日大于今天
                    ToastUtil.getShortToast(EquipmentInfoActivity.this,"时间不能大于当前时间");
                } else { //day 小于当天那么久正常设置
                    // Stores the accepted date in the dialog so the next opening starts from it,
                    // then fills the view and closes.
                    datePickDialog.setCurrentDate(str);
                    tvBirthday.setText(str);
                    datePickDialog.dismiss();
                }
            }
        });
    }

    /**
     * 方法说明：比較时间
     */
    public int compare_date(String date1, String date2) {
        // Returns 1 when date1 is later, -1 when earlier and 0 when equal; if either string fails
        // to parse, i stays 0 and the dates count as equal.
        int i = 0;   //表示date1 = date2
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1在dt2后");  //输入的时间大于当前的时间
                i = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                i = -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return i;
    }

    /**
     * 编辑昵称,电话dialog
     *
     * @param type 根据类型不同更改重复利用的edittext的title和inputtype
     */
    private void showEditTextDialog(final String type) {
        // A fresh view is inflated on each call, so no edit carries over to the next dialog.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_edittext2, null);
        final EditText etContent = (EditText) customView.findViewById(R.id.et_content);
        if("nickName".equals(type)) {
            // Nicknames are capped at 11 characters while typing; phone input keeps the input type
            // set in the layout.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
        String title = "";
        if ("phone".equals(type)) {  //如果是修改电话号码
            title = "电话号码";
            // The field starts with the current value and the cursor at its end, ready to append.
            etContent.setText(tvPhone.getText().toString().trim());
            etContent.setSelection(etContent.getText().toString().trim().length());//光标位置为后面
        } else if ("nickName".equals(type)) {
            title = "昵称";
            etContent.setInputType(InputType.TYPE_CLASS_TEXT); //文本型
            etContent.setText(tvNickName.getText().toString().trim());
            etContent.setSelection(etContent.getText().toString().trim().length());
        }
        new MaterialStyledDialog.Builder(EquipmentInfoActivity.this)
                .setTitle(title)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setCancelable(false)
                .setCustomView(customView)
                .setNegativeText("取消")
                .setPositiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button checks the input; the view keeps its old text
                        // whenever a check fails.
                        String str = etContent.getText().toString().trim();
                        if ("phone".equals(type)) {
                            if (!("".equals(str)) && (str.length() >= 1)) {//判断是否为空
                                // An all-numeric string is accepted without further checks.
                                if(NumberCheckUtil.isNumeric(str)) {
                                    tvPhone.setText(str);
                                } else {
                                    // Otherwise the checks run in this order and the first failure
                                    // shows its message: a plus sign anywhere but first, a lone
                                    // plus, a plus followed by non-digits, emoji, Chinese
                                    // characters, then other special characters. Input that passes
                                    // all of them is accepted.
                                    if (str.contains("+") && (str.indexOf("+") != 0)) { //判断+是否在第一个
                                        SnackbarUtils.Short(myTitle, "+必须放在第一位")
                                                .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                    } else if (str.startsWith("+") && str.length()==1 ) { //+开始的只有一个字符
                                        SnackbarUtils.Short(myTitle, "请输入正确的电话号码")
                                                .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                    } else if (str.startsWith("+") && !(NumberCheckUtil.isNumeric(str.substring(1, str.length())))) { //判断+开始的是否为数字
                                        SnackbarUtils.Short(myTitle, "请输入正确的电话号码")
                                                .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                    } else if(EditTextUtil.containsEmoji(str)) { //判断是否包含表情
                                        SnackbarUtils.Short(myTitle, "电话号码不允许包含表情")
                                                .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                    } else if (EditTextUtil.containsChinese(str)) { //判断是否包含中文
                                        SnackbarUtils.Short(myTitle, "电话号码不允许包含中文")
                                                .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                    } else if (EditTextUtil.isSpecialCharWithoutAdd(str)) { //判断是否包含特殊字符（无＋）
                                        SnackbarUtils.Short(myTitle, "电话号码不允许包含特殊字符")
                                                .backColor(getResources().getColor(R.color.colorPrimary)).show();
                                    } else {
                                        tvPhone.setText(str);
                                    }
                                }
                            } else {
                                SnackbarUtils.Short(myTitle, "电话号码不能为空")
                                        .backColor(getResources().getColor(R.color.colorPrimary)).show();
                            }
                        }else if ("nickName".equals(type)) {
                            // A nickname is accepted as typed, even when empty; only the 11
                            // character filter limits it.
                            tvNickName.setText(str);
                            nickName = str;
                        } else if ("height".equals(type)) {
                            if(NumberCheckUtil.isNumeric(str)) {
                                tvHeight.setText(str);
                            } else {
                                SnackbarUtils.Short(myTitle, "请输入正确的身高")
                                        .backColor(getResources().getColor(R.color.colorPrimary)).show();
                            }
                        } else if ("weight".equals(type)) {
                            if(NumberCheckUtil.isNumeric(str)) {
                                tvWeight.setText(str);
                            } else {
                                SnackbarUtils.Short(myTitle, "请输入正确的体重")
                                        .backColor(getResources().getColor(R.color.colorPrimary)).show();
                            }
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is the relationship screen; a null intent leaves the text unchanged.
        if (requestCode == 3) {  //关系的设置
            if (data != null) {
                String resultRelation = data.getStringExtra("result_relation");
                tvRelationship.setText(resultRelation);
            }
        }else if (requestCode == 7) {
            if (data != null) {
                try{
                    // Turns the gallery URI into a file path and starts a 200 by 200 crop with
                    // code 8; any failure deletes the crop file and shows a message.
                    String cropPath = BGAPhotoHelper.getFilePathFromUri(data.getData());
                    if (cropPath != null && !"".equals(cropPath)){
                        ActivityChangeUtil.startActivityForResult(this, mPhotoHelper.getCropIntent(cropPath, 200, 200), 8);
                    }
                } catch (Exception e){
                    mPhotoHelper.deleteCropFile();
                    BGAPhotoPickerUtil.show("设备不支持选取图片");
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 6) {
            // The camera writes into the helper's own file, so this branch reads the path from the
            // helper instead of from data.
            try{
                String cameraPath = mPhotoHelper.getCameraFilePath();
                if (cameraPath != null && !"".equals(cameraPath)) {
                    ActivityChangeUtil.startActivityForResult(this, mPhotoHelper.getCropIntent(mPhotoHelper.getCameraFilePath(), 200, 200), 8);
                }
            } catch (Exception e){
                mPhotoHelper.deleteCameraFile();
                mPhotoHelper.deleteCropFile();
                BGAPhotoPickerUtil.show(R.string.bga_pp_not_support_crop);
                e.printStackTrace();
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            // Crop succeeded: the path is kept for saving even before the image is checked.
            newCropFilePath = mPhotoHelper.getCropFilePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass reads the image size so calculateInSampleSize can pick a sample
            // size for about 100 by 100 before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(newCropFilePath, options);
            options.inSampleSize = ImageUtil.calculateInSampleSize(
                    options,100,100);

            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeFile(newCropFilePath, options);
            // A failed decode with an empty path shows a toast; a failed decode with a path
            // returns at once, which also skips super.onActivityResult.
            if (bitmap == null && newCropFilePath.equals("")) {
                ToastUtil.getShortToast(this, "图片选取出错,请重新选择");
            } else if (bitmap == null){
                return;
            } else {
                // The downsampled bitmap goes to ImageUtil.saveBitmap with the same path, and the
                // preview is loaded from the crop path with the default head as placeholder.
                ImageUtil.saveBitmap(bitmap,newCropFilePath);
                Glide.with(this).load(mPhotoHelper.getCropFilePath()).apply(MyOption.getOption(R.drawable.head)).into(ivHead);  //显示图片
            }
        }else if (requestCode == 8) { //裁剪取消时删除所有的临时文件
            mPhotoHelper.deleteCameraFile();
            mPhotoHelper.deleteCropFile();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen dispatches the result to the method annotated with the matching request
        // code, here 13.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 13)
    public void doSomething() {
        showPopup();
    }

    @PermissionFail(requestCode = 13)
    public void doFailSomething() {
        ToastUtil.getLongToast(EquipmentInfoActivity.this, "拒绝开启相应的权限,可能造成程序功能无法正常使用");
    }

    @Override
    protected EquipmentInfoPresneter createPresenter() {
        return new EquipmentInfoPresneter();
    }


    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultEuipmentInfoSuccess(EquipmentInfo equipmentInfo) {
        // Stops both the pull-to-refresh spinner and the loader whatever the outcome.
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        if (equipmentInfo != null) {
            this.equipmentInfo = equipmentInfo;
            tvPhone.setText(equipmentInfo.getPhone());
            tvNickName.setText(equipmentInfo.getNickname());
            tvBirthday.setText(equipmentInfo.getBirthday());
            // A missing height or weight shows as "0cm" or "0kg", so the value always carries the
            // two-character suffix the wheel picker strips.
            tvHeight.setText(equipmentInfo.getHeight() != null ? (equipmentInfo.getHeight() + "cm") : "0cm");
            tvWeight.setText(equipmentInfo.getWeight() != null ? (equipmentInfo.getWeight() + "kg") : "0kg");
            tvRelationship.setText(equipmentInfo.getRelation());
            String genderInt = equipmentInfo.getGender();
            // The server's gender code "1" maps to "男" and "2" to "女"; anything else shows "未知".
            if ("1".equals(genderInt)) {
                tvGender.setText("男");
            } else if ("2".equals(genderInt)) {
                tvGender.setText("女");
            } else {
                tvGender.setText("未知");
            }
            // A null head path becomes empty; the image is loaded from Cons.baseUrl plus the path,
            // and the path is cached for the fallback in the failure branches.
            String selectHeadPath =  equipmentInfo.getHead();
            if (selectHeadPath == null || "".equals(selectHeadPath)) {
                selectHeadPath = "";
            }
            Glide.with(this).load(Cons.baseUrl + selectHeadPath).apply(MyOption.getOption(R.drawable.head)).into(ivHead);
            SharedPreferencesUtil.putValue(this, "equipmentHeadPath", selectHeadPath);
        } else {
            // A null record gives a retry snackbar and falls back to the cached head image, if one
            // was saved.
            SnackbarUtils.Short(myTitle, "数据出错")
                    .backColor(getResources().getColor(R.color.colorPrimary))
                    .setAction("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getPresenter().getEquipmentInfo(simpleName, imei, MyApplication.loginUserName);
                        }
                    }).show();
            String headPath = SharedPreferencesUtil.getValue(this, "equipmentHeadPath", "");
            if ("".equals(headPath) == false) {  //如果不为空，证明本地有保存的头像
                Glide.with(this).load(Cons.baseUrl + headPath).apply(MyOption.getOption(R.drawable.head)).into(ivHead);
            }
        }
    }

    @Override
    public void resultEuipmentInfoFailure(String result) {
        // Same fallback as a null record: a retry snackbar plus the cached head, if any.
        swipeRefreshLayout.setRefreshing(false);
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPresenter().getEquipmentInfo(simpleName, imei, MyApplication.loginUserName);
                    }
                }).show();
        String headPath = SharedPreferencesUtil.getValue(this, "equipmentHeadPath", "");
        if ("".equals(headPath) == false) {  //如果不为空，证明本地有保存的头像
            Glide.with(this).load(Cons.baseUrl + headPath).apply(MyOption.getOption(R.drawable.head)).into(ivHead);
        }
    }

    @Override
    public void resultChangeEuipmentInfoSuccess(EquipmentUpdateReturn equipmentUpdateReturn) {
        loading.setVisibility(View.GONE);
        // Copies the view text back into the loaded record; height and weight keep their unit
        // suffix, e.g. "170cm".
        equipmentInfo.setPhone(tvPhone.getText().toString().trim());
        equipmentInfo.setNickname(tvNickName.getText().toString().trim());
        equipmentInfo.setBirthday(tvBirthday.getText().toString().trim());
        equipmentInfo.setRelation(tvRelationship.getText().toString().trim());
        equipmentInfo.setHeight(tvHeight.getText().toString().trim());
        equipmentInfo.setWeight(tvWeight.getText().toString().trim());
        equipmentInfo.setHead(equipmentUpdateReturn.getHead());
        //如果当前修改的设备是绑定的设备，那么更新本地的数据
        if(MyApplication.currentImei.equals(equipmentUpdateReturn.getImei())) {
            SharedPreferencesUtil.putValue(this, "currentEquipmentPhone", tvPhone.getText().toString().trim());
            SharedPreferencesUtil.putValue(this, "currentEquipmentNickName", tvNickName.getText().toString().trim());
        }
        if (equipmentUpdateReturn != null) {
            String equipmentHeadUrl = equipmentUpdateReturn.getHead();
            if (equipmentHeadUrl != null && !"".equals(equipmentHeadUrl)) {
                // A non-empty head path is cached and pushed into the RongIM user cache, with the
                // imei as user id and the full head URL; an empty or missing one clears the cache
                // key.
                SharedPreferencesUtil.putValue(this, "equipmentHeadPath", equipmentHeadUrl);
                //updateCache:
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(equipmentUpdateReturn.getImei(),tvNickName.getText().toString().trim(),Uri.parse(Cons.baseUrl+equipmentHeadUrl)));
            } else {
                SharedPreferencesUtil.putValue(this, "equipmentHeadPath", "");
            }
        } else {
            SharedPreferencesUtil.putValue(this, "equipmentHeadPath", "");
        }
        String genderStr = tvGender.getText().toString().trim();
        // The gender label is mapped back to the server code, "男" to 1 and "女" to 2, with any
        // other label stored as 0.
        int genderInt = 0;
        if ("男".equals(genderStr)) {
            genderInt = 1;
        } else if ("女".equals(genderStr)) {
            genderInt = 2;
        }
        equipmentInfo.setGender(genderInt + "");//设置此EquipmentInfo的性别
        // Other screens receive the whole updated record, serialized under "edit_equipmentInfo",
        // before this screen closes.
        Intent intent = new Intent();
        intent.setAction("ACTION_RECEIVER_EQUIPMENTINFO_EDIT");
        Bundle bundle = new Bundle();
        bundle.putSerializable("edit_equipmentInfo",equipmentInfo);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        ToastUtil.getShortToast(EquipmentInfoActivity.this, "修改信息成功");
        finish();
    }

    @Override
    public void resultChangeEuipmentInfoFailure(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result)
                .backColor(getResources().getColor(R.color.colorPrimary))
                .setAction("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry sends the current view text again, together with any cropped head
                        // path.
                        getPresenter().changeEquipmentInfo(simpleName, MyApplication.loginUserName,
                                imei, tvPhone.getText().toString().trim(),
                                tvNickName.getText().toString().trim(), tvGender.getText().toString().trim(),
                                tvBirthday.getText().toString().trim(), tvHeight.getText().toString().trim(),
                                tvWeight.getText().toString().trim(), tvRelationship.getText().toString().trim(),
                                newCropFilePath);
                    }
                }).show();
    }

    @Override
    public void resultSetCurrentEuipmentSuccess(EquipmentCurrentReturn equipmentCurrentReturn) {
        loading.setVisibility(View.GONE);
        // Everything here comes from the loaded record, so the values persisted are those shown
        // when the screen last loaded, not unsaved edits.
        String currentControlNickName = equipmentInfo.getNickname();
        SharedPreferencesUtil.putValue(this, "currentEquipmentPhone", equipmentInfo.getPhone());
        SharedPreferencesUtil.putValue(this, "currentEquipmentNickName", currentControlNickName);
        SharedPreferencesUtil.putValue(this, "currentIMEI", equipmentInfo.getImei());
        SharedPreferencesUtil.putValue(this, "isAdmin", "admin".equals(equipmentInfo.getPermission()));
        // The admin flag and current imei are updated both in preferences and in the MyApplication
        // statics that the rest of the app reads.
        MyApplication.isAdmin = "admin".equals(equipmentInfo.getPermission());
        MyApplication.currentImei = equipmentInfo.getImei();
        SharedPreferencesUtil.putValue(this, "currentIMEI", equipmentInfo.getImei());
        // The head path returned for the new current device replaces the cached one, or clears it
        // when empty or missing.
        if (equipmentCurrentReturn != null) {
            String equipmentHeadUrl = equipmentCurrentReturn.getHead();
            if (equipmentHeadUrl != null && !"".equals(equipmentHeadUrl)) {
                SharedPreferencesUtil.putValue(this, "equipmentHeadPath", equipmentHeadUrl);
            } else {
                SharedPreferencesUtil.putValue(this, "equipmentHeadPath", "");
            }
        } else {
            SharedPreferencesUtil.putValue(this, "equipmentHeadPath", "");
        }
        // Announces the new current device and asks for the device support data to be reloaded.
        Intent intent = new Intent();
        intent.setAction("ACTION_RECEIVER_EQUIPMENT_CURRENT_CHANGE");
        sendBroadcast(intent);
        MyApplication.canAcc = true; //当前设置了新的设备,能调用acc
        Intent intent2 = new Intent();
        intent2.setAction("ACTION_RECEIVER_NEED_RELOAD_EQUIPMENTSUPPORT");
        sendBroadcast(intent2);
        // Unread counts belonging to the previous device are cleared before the unread-message and
        // video-time services are started.
        MyApplication.unReadMap.clear();//更改当前设备者的时候把map清空
        Intent intent3 = new Intent(EquipmentInfoActivity.this,RongyunUnreadMessageService.class);
        startService(intent3);
        Intent intent4 = new Intent(EquipmentInfoActivity.this,VideoTimeService.class);
        startService(intent4);
        ToastUtil.getShortToast(this, "修改当前设备成功");
        finish();
    }

    @Override
    public void resultSetCurrentEuipmentFailure(String result) {
        loading.setVisibility(View.GONE);
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open wheel picker and consumes the key; otherwise the default handling
        // applies.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (pvOptions != null) {
                if (pvOptions.isShowing()) {
                    pvOptions.dismiss();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

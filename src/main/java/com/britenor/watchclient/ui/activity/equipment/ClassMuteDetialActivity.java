/*
 * Edits one entry of a list of "上课禁用" entries passed in the intent. onCreate fills the title,
 * repeat-day label, start and end time and the enable switch from the entry at intentPosition, and
 * keeps a JSON copy of that entry. Tapping a row opens a text dialog, a day multi-select dialog or
 * an hour-minute picker; each of these only rewrites the shown text. Saving turns those texts back
 * into a seven-character repeat code, writes every field into the list entry and sends the whole
 * list through the presenter. On success the list is broadcast and the screen finishes; on failure
 * the entry is restored from the copy and a retry is offered.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.ClassMute;
import com.britenor.watchclient.bean.MultipleBean;
import com.britenor.watchclient.presenter.equipment.ClassMuteUpdatePresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.MyTimeUtil;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.IClassMuteUpdateView;
import com.britenor.watchclient.widgets.MyMultipleListViewDialog;
import com.britenor.watchclient.widgets.MyTitle;
import com.britenor.watchclient.widgets.optionpicker.OptionsPickerView;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 上课禁用可编辑界面
 */
public class ClassMuteDetialActivity extends BaseMvpActivity<IClassMuteUpdateView, ClassMuteUpdatePresenter> implements IClassMuteUpdateView {

    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.sw_open)
    Switch swOpen;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_cycle)
    TextView tvCycle;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.ll_pick_containner)
    LinearLayout llPickContainner;
    /**
     * Entries received through the intent extra "list". The entry at intentPosition is changed in
     * place, and the whole list is both sent on save and put into the success broadcast.
     */
    private List<ClassMute.DataBean> list;
    private int intentPosition;//点击的位置
    /**
     * Picker labels that showTimeDialog builds once: 24 hour items from "00时" to "23时" and 60
     * minute items from "00分" to "59分". Each item's index equals its numeric value, which the
     * preselection in showTimeDialog relies on.
     */
    List<String> hoursList = new ArrayList<>();
    List<String> minutesList = new ArrayList<>();

    /**
     * Rebuilt on every showTimeDialog call. onDestroy dismisses it if it is still showing, and
     * onKeyDown does the same before letting back leave the screen.
     */
    private OptionsPickerView pvOptions;
    private OptionsPickerView.Builder builder;

    /**
     * Static, so it is shared by every instance of this activity. showTimeDialog sets it to
     * "startTime" or "endTime", and the picker's select callback reads it back to choose which
     * field gets the picked time.
     */
    private static String type;
    /**
     * Picked times as "HH:mm", seeded from the entry in onCreate. saveUpdate uses them only for
     * the order check; the values it stores are read from the text views.
     */
    private String selectStartTime;
    private String selectEndTime;
    private String pvOptionsTitle;
    private ClassMute.DataBean oldDataBean; //编辑前的原数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_mute_detial);
        ButterKnife.bind(this);
        // The right text "保存" runs saveUpdate, and the left image closes without saving; both are
        // wired in setListeners.
        myTitle.setTitle("编辑上课禁用");
        myTitle.setRightTextViewVisible();
        myTitle.setRightTextView("保存");
        myTitle.setLeftImageVisible();
        myTitle.setLeftImage(R.drawable.left);
        // The extra is cast to an ArrayList of entries. intentPosition falls back to 0 when the
        // "intentPositon" extra is absent.
        list = (ArrayList<ClassMute.DataBean>) getIntent().getSerializableExtra("list");
        intentPosition = getIntent().getIntExtra("intentPositon", 0);
        // A copy of the entry: the setters below and the switch listener change the list's own object.
        oldDataBean = JSON.parseObject(JSON.toJSONString(list.get(intentPosition)), ClassMute.DataBean.class);
        tvType.setText(oldDataBean.getTitle());
        tvStartTime.setText(oldDataBean.getStart_time());
        tvEndTime.setText(oldDataBean.getEnd_time());
        selectStartTime = oldDataBean.getStart_time();
        selectEndTime = oldDataBean.getEnd_time();
        if (oldDataBean.isEnable()) {
            swOpen.setChecked(true);
        } else {
            swOpen.setChecked(false);
        }
        // The repeat code has seven characters, and index 0 to 6 are labelled 一 to 日. "1111100"
        // and "0000000" both show as 工作日 and "1111111" shows as 每天. Any other code shows its set
        // days joined by 、, so "1010001" becomes 一、三、日.
        String cycle = oldDataBean.getAl_repeat();
        String cycleLabel = "";
        if ("1111100".equals(cycle) || "0000000".equals(cycle)) {
            tvCycle.setText("工作日");
        } else if ("1111111".equals(cycle)) {
            tvCycle.setText("每天");
        } else {
            for (int i = 0; i < cycle.length(); i++) {
                String strAt = String.valueOf(cycle.charAt(i));
                if (i == 0) {
                    if ("1".equals(strAt)) {
                        cycleLabel += "一、";
                    }
                }
                if (i == 1) {
                    if ("1".equals(strAt)) {
                        cycleLabel += "二、";
                    }
                }
                if (i == 2) {
                    if ("1".equals(strAt)) {
                        cycleLabel += "三、";
                    }
                }
                if (i == 3) {
                    if ("1".equals(strAt)) {
                        cycleLabel += "四、";
                    }
                }
                if (i == 4) {
                    if ("1".equals(strAt)) {
                        cycleLabel += "五、";
                    }
                }
                if (i == 5) {
                    if ("1".equals(strAt)) {
                        cycleLabel += "六、";
                    }
                }
                if (i == 6) {
                    if ("1".equals(strAt)) {
                        cycleLabel += "日";
                    }
                }
            }
            // Only the 日 item is added without a trailing 、, so a trailing 、 is cut whenever
            // Sunday is off. For example, "0100010" builds "二、六、" and ends as "二、六".
            if ("、".equals(String.valueOf(cycleLabel.charAt(cycleLabel.length() - 1)))) {
                cycleLabel = cycleLabel.substring(0, cycleLabel.length() - 1);
            }
            tvCycle.setText(cycleLabel);
        }
        // Listeners are registered only after the views are filled, so the setChecked call above
        // does not trigger the switch listener and write into the list.
        setListeners();
    }

    private void setListeners() {
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                ClassMuteDetialActivity.this.finish();
            }

            @Override
            public void onRightImageListener() {

            }

            @Override
            public void onRightTextListener() {
                saveUpdate();
            }
        });

        swOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes straight into the shared list entry, so a toggle is already in the list
                // before save. resultUpdateClassMuteFail puts the snapshot back if the request
                // fails.
                list.get(intentPosition).setEnable(b);
            }
        });
    }

    /**
     * Checks the time order, rebuilds the repeat code from the cycle label, copies every view
     * value into the list entry and hands the whole list to the presenter. The outcome arrives in
     * resultUpdateClassMuteSuccess or resultUpdateClassMuteFail.
     */
    private void saveUpdate() {
        // The order check runs only when an end time is set. MyTimeUtil.timeBefore must confirm
        // that the start comes before the end; otherwise a snackbar is shown and nothing is
        // written or sent.
        if (selectEndTime != null && !"".equals(selectEndTime)) {
            if (!MyTimeUtil.timeBefore(selectStartTime, selectEndTime)) {
                SnackbarUtils.Long(myTitle, "开始时间不能大于结束时间").backColor(getResources().getColor(R.color.colorPrimary)).show();
                return;
            }
        }
        // Reverses the label made in onCreate or showCycleDialog by testing for each day character
        // in turn. For example, "二、六" yields "0100010".
        String cycle = tvCycle.getText().toString().trim();
        String newCycle = "";
        if (cycle.equals("工作日")) {
            newCycle = "1111100";
        } else if (cycle.equals("每天")) {
            newCycle = "1111111";
        } else {
            //先判断是否包含周一
            if (cycle.contains("一")) {
                newCycle += "1";
            } else {
                newCycle += "0";
            }
            if (cycle.contains("二")) {
                newCycle += "1";
            } else {
                newCycle += "0";
            }
            if (cycle.contains("三")) {
                newCycle += "1";
            } else {
                newCycle += "0";
            }
            if (cycle.contains("四")) {
                newCycle += "1";
            } else {
                newCycle += "0";
            }
            if (cycle.contains("五")) {
                newCycle += "1";
            } else {
                newCycle += "0";
            }
            if (cycle.contains("六")) {
                newCycle += "1";
            } else {
                newCycle += "0";
            }
            if (cycle.contains("日")) {
                newCycle += "1";
            } else {
                newCycle += "0";
            }
        }
        // A label without any day character yields "0000000", which is stored as "1111100". This
        // matches onCreate, which shows "0000000" as 工作日.
        if (newCycle.equals("0000000")) {
            newCycle = "1111100";
        }
        list.get(intentPosition).setAl_repeat(newCycle);
        list.get(intentPosition).setTitle(tvType.getText().toString().trim());
        list.get(intentPosition).setStart_time(tvStartTime.getText().toString().trim());
        list.get(intentPosition).setEnd_time(tvEndTime.getText().toString().trim());
        list.get(intentPosition).setEnable(swOpen.isChecked());
        // The full list is sent, not only the edited entry, so the other entries go back exactly
        // as they were received.
        getPresenter().updateClassMute(simpleName, MyApplication.currentImei, list);
    }

    /**
     * None of these editors touches the list. They only change the text views (and the picked-time
     * fields), and nothing reaches the entry until saveUpdate.
     */
    @OnClick({R.id.ll_title, R.id.ll_cycle, R.id.ll_startTime, R.id.ll_endTime})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_title:
                showEditTextDialog();
                break;
            case R.id.ll_cycle:
                showCycleDialog();
                break;
            case R.id.ll_startTime:
                showTimeDialog("startTime");
                break;
            case R.id.ll_endTime:
                showTimeDialog("endTime");
                break;
            default:
                break;
        }
    }

    /**
     * Opens a two-column hour and minute picker inside llPickContainner, preselected from the
     * current field text. A confirmed pick sets both the matching select field and the text view
     * as "HH:mm".
     */
    private void showTimeDialog(String type) {
        ClassMuteDetialActivity.type = type;
        if (hoursList.size() == 0) {
            for (int i = 0; i <= 23; i++) {
                if (i < 10) {
                    hoursList.add("0" + i + "时");
                } else {
                    hoursList.add(i + "时");
                }
            }
        }
        if (minutesList.size() == 0) {
            for (int i = 0; i <= 59; i++) {
                if (i < 10) {
                    minutesList.add("0" + i + "分");
                } else {
                    minutesList.add(i + "分");
                }
            }
        }
        // A picker still open for the other field is dismissed and the container emptied, because
        // the new picker is built into the same container.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
            llPickContainner.removeAllViews();
        }
        if ("startTime".equals(type)) {
            pvOptionsTitle = "开始时间";
        } else if ("endTime".equals(type)) {
            pvOptionsTitle = "结束时间";
        }

        builder = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                if ("startTime".equals(ClassMuteDetialActivity.type)) {
                    // Each label drops its last character (时 or 分). Indices 8 and 5 therefore give
                    // "08" and "05", stored as "08:05".
                    selectStartTime = hoursList.get(options1).substring(0, hoursList.get(options1).length() - 1) + ":" +
                            minutesList.get(option2).substring(0, minutesList.get(option2).length() - 1);
                    tvStartTime.setText(selectStartTime);
                } else if ("endTime".equals(ClassMuteDetialActivity.type)) {
                    selectEndTime = hoursList.get(options1).substring(0, hoursList.get(options1).length() - 1) + ":" +
                            minutesList.get(option2).substring(0, minutesList.get(option2).length() - 1);
                    tvEndTime.setText(selectEndTime);
                }
            }
        });
        // The hour and minute wheels wrap around. The third wheel is unused, since setNPicker
        // below passes null for it.
        pvOptions = builder.setTitleText(pvOptionsTitle)
                .setTitleColor(getResources().getColor(R.color.colorPrimary))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setBgColor(getResources().getColor(R.color.white))
                .setOutSideCancelable(true)
                .setCyclic(true, true, false)
                .setDecorView(llPickContainner)
                .build();

        String time = "";
        if ("startTime".equals(type)) {
            time = tvStartTime.getText().toString().trim();
        } else if ("endTime".equals(type)) {
            time = tvEndTime.getText().toString().trim();
        }
        pvOptions.setNPicker(hoursList, minutesList, null);
        // An empty field leaves the default selection. Otherwise the "HH:mm" text is split and its
        // parts are used directly as indices, so "07:30" selects hour item 7 and minute item 30.
        if (!"".equals(time)) {
            pvOptions.setSelectOptions(Integer.parseInt(time.split(":")[0]), Integer.parseInt(time.split(":")[1]));
        }
        pvOptions.show();
    }

    /**
     * Edits the title in a dialog limited to 11 characters. Only the confirm button copies the
     * trimmed text into tvType; cancel leaves it unchanged.
     */
    private void showEditTextDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_edittext2, null);
        final EditText etContent = (EditText) customView.findViewById(R.id.et_content);
        etContent.setText(tvType.getText().toString().trim());
        etContent.setSelection(tvType.getText().toString().trim().length());
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        new MaterialStyledDialog.Builder(this)
                .setTitle("提醒内容")
                .setStyle(Style.HEADER_WITH_TITLE)
                .setCancelable(true)
                .setCustomView(customView)
                .setNegativeText("取消")
                .setPositiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        tvType.setText(etContent.getText().toString().trim());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                }).show();
    }

    /**
     * Builds seven day items checked from the current cycle label, using the same character tests
     * as saveUpdate. On confirm it writes the new label back into tvCycle.
     */
    private void showCycleDialog() {
        // Local list of day items. It shadows the entry list field, which this method does not
        // touch.
        List<MultipleBean> list = new ArrayList<>();
        String cycle = tvCycle.getText().toString().trim();
        if (cycle.equals("工作日")) {
            list.add(new MultipleBean("1", "星期一", true));
            list.add(new MultipleBean("2", "星期二", true));
            list.add(new MultipleBean("3", "星期三", true));
            list.add(new MultipleBean("4", "星期四", true));
            list.add(new MultipleBean("5", "星期五", true));
            list.add(new MultipleBean("6", "星期六", false));
            list.add(new MultipleBean("7", "星期日", false));
        } else if (cycle.equals("每天")) {
            list.add(new MultipleBean("1", "星期一", true));
            list.add(new MultipleBean("2", "星期二", true));
            list.add(new MultipleBean("3", "星期三", true));
            list.add(new MultipleBean("4", "星期四", true));
            list.add(new MultipleBean("5", "星期五", true));
            list.add(new MultipleBean("6", "星期六", true));
            list.add(new MultipleBean("7", "星期日", true));
        } else {
            //先判断是否包含周一
            if (cycle.contains("一")) {
                list.add(new MultipleBean("1", "星期一", true));
            } else {
                list.add(new MultipleBean("1", "星期一", false));
            }
            if (cycle.contains("二")) {
                list.add(new MultipleBean("2", "星期二", true));
            } else {
                list.add(new MultipleBean("2", "星期二", false));
            }
            if (cycle.contains("三")) {
                list.add(new MultipleBean("3", "星期三", true));
            } else {
                list.add(new MultipleBean("3", "星期三", false));
            }
            if (cycle.contains("四")) {
                list.add(new MultipleBean("4", "星期四", true));
            } else {
                list.add(new MultipleBean("4", "星期四", false));
            }
            if (cycle.contains("五")) {
                list.add(new MultipleBean("5", "星期五", true));
            } else {
                list.add(new MultipleBean("5", "星期五", false));
            }
            if (cycle.contains("六")) {
                list.add(new MultipleBean("6", "星期六", true));
            } else {
                list.add(new MultipleBean("6", "星期六", false));
            }
            if (cycle.contains("日")) {
                list.add(new MultipleBean("7", "星期日", true));
            } else {
                list.add(new MultipleBean("7", "星期日", false));
            }
        }
        final MyMultipleListViewDialog listViewDilog = new MyMultipleListViewDialog(this, list);
        listViewDilog.show();
        listViewDilog.setTopTitle("周期");

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = listViewDilog.getWindow().getAttributes();
        // The dialog is resized after show() to 70% of the display width.
        lp.width = (int) (display.getWidth() * 0.7); //设置宽度
        listViewDilog.getWindow().setAttributes(lp);

        listViewDilog.setOnSubmitListener(new MyMultipleListViewDialog.OnSubmitListener() {
            @Override
            public void cancelClick() {
                listViewDilog.dismiss();
            }

            @Override
            public void confirmCLick(List<MultipleBean> checkList) {
                // An empty selection keeps the dialog open and shows a hint, so at least one day
                // is always chosen.
                if (checkList == null || checkList.size() == 0) {
                    SnackbarUtils.Long(myTitle, "至少选择一天").backColor(getResources().getColor(R.color.colorPrimary)).show();
                } else {
                    listViewDilog.dismiss();
                    // Sorted by MultipleBean's own ordering. substring(2, 3) takes the third
                    // character of each name, e.g. 星期三 gives 三. Exactly Monday to Friday becomes
                    // 工作日 and all seven days become 每天.
                    Collections.sort(checkList);
                    String s = "";
                    for (int i = 0; i < checkList.size(); i++) {
                        s += checkList.get(i).getName().substring(2, 3) + "、";
                    }
                    s = s.substring(0, s.length() - 1);
                    if (s.equals("一、二、三、四、五")) {
                        tvCycle.setText("工作日");
                    } else if (s.equals("一、二、三、四、五、六、日")) {
                        tvCycle.setText("每天");
                    } else {
                        tvCycle.setText(s);
                    }
                }
            }
        });
    }

    @Override
    protected ClassMuteUpdatePresenter createPresenter() {
        return new ClassMuteUpdatePresenter();
    }

    @Override
    public void requestLoading() {
        // Shows the loader. Both result callbacks hide it again.
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Broadcasts the updated list under extra "result_update_list" with action
     * "ACTION_RECEIVER_CLASSMUTE_UPDATE" so a receiver can refresh. It then shows the server
     * message and closes the screen.
     */
    @Override
    public void resultUpdateClassMuteSuccess(String result) {
        loading.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.putExtra("result_update_list", (Serializable) list);
        intent.setAction("ACTION_RECEIVER_CLASSMUTE_UPDATE");
        sendBroadcast(intent);
        ToastUtil.getShortToast(this, result);
        finish();
    }

    @Override
    public void resultUpdateClassMuteFail(String result) {
        loading.setVisibility(View.GONE);
        // A fresh copy of the snapshot replaces the entry, undoing the writes from saveUpdate and
        // the switch. Copying again keeps oldDataBean unchanged in case a later attempt also
        // fails.
        list.set(intentPosition, JSON.parseObject(JSON.toJSONString(oldDataBean), ClassMute.DataBean.class));
        // The snackbar action retries: saveUpdate rebuilds the entry from the current view texts.
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).setAction("重试", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUpdate();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // A picker still showing is dismissed before the activity is torn down.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听手机回退按钮
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open picker and consumes the key. Only a further press reaches
            // the default handling and leaves the screen.
            if (pvOptions != null && pvOptions.isShowing()) {
                pvOptions.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

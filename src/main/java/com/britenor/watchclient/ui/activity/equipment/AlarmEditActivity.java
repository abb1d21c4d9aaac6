/*
 * Edits one alarm taken from a list passed in the starting Intent, then uploads the whole list
 * through the presenter. onCreate copies the chosen entry and fills the name, time, on/off switch
 * and repeat label from it. The name, time and repeat dialogs only rewrite those views. saveUpdate
 * reads the views back into the list entry at intentPosition and calls the presenter. The
 * presenter's callbacks then either broadcast the updated list and close the screen, or restore
 * the copied entry and offer a retry. Repeat days travel as a seven-character string of 0/1 flags,
 * Monday first, and are shown as Chinese weekday labels.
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
import com.britenor.watchclient.bean.Alarm;
import com.britenor.watchclient.bean.MultipleBean;
import com.britenor.watchclient.presenter.equipment.AlarmUpdatePresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.view.equipment.IAlarmUpdateView;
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
 * 定时提醒类型的编辑
 */
public class AlarmEditActivity extends BaseMvpActivity<IAlarmUpdateView, AlarmUpdatePresenter> implements IAlarmUpdateView {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_cycle)
    TextView tvCycle;
    @BindView(R.id.sw_open)
    Switch swOpen;
    @BindView(R.id.loading)
    MKLoader loading;
    /**
     * Time picker, built on the first call to showTimeDialog and reused after that; onDestroy and
     * onKeyDown check it for null because it may never be created.
     */
    OptionsPickerView pvOptions;
    /**
     * Filled once by showTimeDialog with "00时" to "23时" (minutesList with "00分" to "59分"), so each
     * position equals its numeric value, which the picker preselection relies on.
     */
    List<String> hoursList = new ArrayList<>();
    List<String> minutesList = new ArrayList<>();
    @BindView(R.id.ll_pick_containner)
    LinearLayout llPickContainner;

    /**
     * The whole alarm list from the Intent. Only the entry at intentPosition is edited, in place,
     * but the entire list is sent on save and broadcast on success.
     */
    private List<Alarm.DataBean> list;
    private int intentPosition;//修改的item的条目
    private Alarm.DataBean oldDataBean;//原先的dataBean

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_edit);
        ButterKnife.bind(this);
        myTitle.setTitle("编辑闹钟");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextViewVisible();
        myTitle.setRightTextView("保存");
        //获取数据
        list = (ArrayList<Alarm.DataBean>) getIntent().getSerializableExtra("list");
        // Falls back to the first entry when the extra is absent.
        intentPosition = getIntent().getIntExtra("intentPositon", 0);
        // The fastjson round trip builds a separate bean, so later setters on the list entry leave
        // this snapshot unchanged for resultUpdateAlarmFail to restore.
        oldDataBean = JSON.parseObject(JSON.toJSONString(list.get(intentPosition)), Alarm.DataBean.class);//原始数据的副本, 失败时还原

        //设置闹钟名称
        tvName.setText(oldDataBean.getLabel());
        tvTime.setText(oldDataBean.getTime());
        if (oldDataBean.isEnable()) {
            swOpen.setChecked(true);
        } else {
            swOpen.setChecked(false);
        }

        //设置时间段
        String cycle = oldDataBean.getAl_repeat();
        String cycleLabel = "";
        // An all-zero repeat string is labelled 工作日, matching saveUpdate, which stores an all-zero
        // result as "1111100".
        if (("1111100").equals(cycle) || ("0000000").equals(cycle)) {
            tvCycle.setText("工作日");
        } else if ("1111111".equals(cycle)) {
            tvCycle.setText("每天");
        } else {
            // Index 0 is Monday through index 6 Sunday; for example "1010001" builds "一、三、日".
            for (int i = 0; i < cycle.length(); i++) {
                String strAt = String.valueOf(cycle.charAt(i));
                if (i == 0 && "1".equals(strAt)) {
                    cycleLabel = cycleLabel + "一、";
                }
                if (i == 1 && "1".equals(strAt)) {
                    cycleLabel = cycleLabel + "二、";
                }
                if (i == 2 && "1".equals(strAt)) {
                    cycleLabel = cycleLabel + "三、";
                }
                if (i == 3 && "1".equals(strAt)) {
                    cycleLabel = cycleLabel + "四、";
                }
                if (i == 4 && "1".equals(strAt)) {
                    cycleLabel = cycleLabel + "五、";
                }
                if (i == 5 && "1".equals(strAt)) {
                    cycleLabel = cycleLabel + "六、";
                }
                if (i == 6 && "1".equals(strAt)) {
                    cycleLabel = cycleLabel + "日";
                }
            }
            //判断最后一位如果是、则去掉
            if ("、".equals(String.valueOf(cycleLabel.charAt(cycleLabel.length() - 1)))) {
                cycleLabel = cycleLabel.substring(0, cycleLabel.length() - 1);
            }
            tvCycle.setText(cycleLabel);
        }

        // Listeners are attached after the views are filled, so the setChecked call above does not
        // reach the switch listener.
        setListeners();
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
                saveUpdate();
            }
        });

        swOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes the toggle straight into the list entry; saveUpdate writes it again from
                // swOpen, so both paths agree.
                list.get(intentPosition).setEnable(b);
            }
        });
    }

    /**
     * 调用接口上传修改闹钟
     */
    private void saveUpdate() {
        // Every save marks the entry's ring value as "1", whatever it was before.
        list.get(intentPosition).setRing("1");
        // The label is 工作日, 每天 or a 、-joined day list, the three forms produced by onCreate and
        // showCycleDialog.
        String cycle = tvCycle.getText().toString().trim();//用户选择的值
        String newCycle = "";
        if (cycle.equals("工作日")) {
            newCycle = "1111100";
        } else if (cycle.equals("每天")) {
            newCycle = "1111111";
        } else {

            // Each weekday character appends one flag, Monday first, so "一、三、日" becomes "1010001".
            if (cycle.contains("一")) {
                newCycle = newCycle + "1";
            } else {
                newCycle = newCycle + "0";
            }
            if (cycle.contains("二")) {
                newCycle = newCycle + "1";
            } else {
                newCycle = newCycle + "0";
            }
            if (cycle.contains("三")) {
                newCycle = newCycle + "1";
            } else {
                newCycle = newCycle + "0";
            }
            if (cycle.contains("四")) {
                newCycle = newCycle + "1";
            } else {
                newCycle = newCycle + "0";
            }
            if (cycle.contains("五")) {
                newCycle = newCycle + "1";
            } else {
                newCycle = newCycle + "0";
            }
            if (cycle.contains("六")) {
                newCycle = newCycle + "1";
            } else {
                newCycle = newCycle + "0";
            }
            if (cycle.contains("日")) {
                newCycle = newCycle + "1";
            } else {
                newCycle = newCycle + "0";
            }

        }

        //如果newCycle全是0，则重置回去工作日
        if (newCycle.equals("0000000")) {
            newCycle = "1111100";
        }

        // These setters change the shared list before the upload finishes; resultUpdateAlarmFail
        // puts the snapshot back if it fails.
        list.get(intentPosition).setAl_repeat(newCycle);

        list.get(intentPosition).setLabel(tvName.getText().toString().trim());

        list.get(intentPosition).setTime(tvTime.getText().toString().trim());
        list.get(intentPosition).setEnable(swOpen.isChecked());
        // The full list is uploaded, not only the edited alarm.
        getPresenter().updateAlarm(simpleName, MyApplication.currentImei, list);
    }

    @OnClick({R.id.ll_title, R.id.ll_time, R.id.ll_cycle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_title:
                showEditTextDialog();
                break;
            case R.id.ll_time:
                showTimeDialog();
                break;
            case R.id.ll_cycle:
                showCycleDialog();
                break;
        }
    }

    private void showTimeDialog() {
        //选项选择器:默认支持一级，二级和三级联动效果。
        //这里是时间选择器逻辑实现
        //选项1
        if (hoursList.size() == 0) {
            for (int i = 0; i < 24; i++) {
                if (i < 10) {
                    hoursList.add("0" + i + "时");
                } else {
                    hoursList.add(i + "时");
                }
            }
        }
        //选项2
        if (minutesList.size() == 0) {
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    minutesList.add("0" + i + "分");
                } else {
                    minutesList.add(i + "分");
                }
            }
        }

        //时间的选择器
        if (pvOptions == null) {
            // The callback turns the chosen positions back into "HH:mm" text by dropping the unit
            // character from each item.
            pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    tvTime.setText(hoursList.get(options1).substring(0, hoursList.get(options1).length() - 1) + ":" + minutesList.get(options2).substring(0, minutesList.get(options2).length() - 1));
                }
            })
                    //设置选择器的标题
                    .setTitleText("时间")
                    .setTitleColor(getResources().getColor(R.color.colorPrimary))
                    //设置选择器的标题的背景色
                    .setTitleBgColor(getResources().getColor(R.color.white))
                    .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                    .setCancelColor(getResources().getColor(R.color.colorPrimary))
                    .setBgColor(getResources().getColor(R.color.white))
                    .setOutSideCancelable(true)
                    //设置是否循环滚动
                    .setCyclic(true, true, false)
                    //设置装饰的View
                    .setDecorView(llPickContainner)
                    .build();
        }
        // The current text is "HH:mm", either from the alarm or from an earlier pick.
        String time = tvTime.getText().toString().trim();
        pvOptions.setNPicker(hoursList, minutesList, null);
        if (!"".equals(time)) {
            // "07:05" parses to 7 and 5, which are also the list positions because each index
            // equals its value.
            pvOptions.setSelectOptions(Integer.parseInt(time.split(":")[0]), Integer.parseInt(time.split(":")[1]));
        }

        pvOptions.show();
    }

    /**
     * 周期的设置
     */
    private void showCycleDialog() {
        // This local list of day options hides the alarm list field inside this method.
        List<MultipleBean> list = new ArrayList<>();
        String cycle = tvCycle.getText().toString().trim();
        // Seven options with ids "1" to "7" are built, and their checked state is derived from the
        // current label in the same way saveUpdate reads it.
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
        final MyMultipleListViewDialog listViewDilog = new MyMultipleListViewDialog(
                AlarmEditActivity.this, list);
        listViewDilog.show();
        listViewDilog.setTopTitle("周期");
        //调整对话框的大小
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The width is set after show(), to 70% of the display width.
        WindowManager.LayoutParams lp = listViewDilog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.7);//设置dialog的宽
        listViewDilog.getWindow().setAttributes(lp);
        listViewDilog.setOnSubmitListener(new MyMultipleListViewDialog.OnSubmitListener() {
            @Override
            public void cancelClick() {
                listViewDilog.dismiss();
            }

            @Override
            public void confirmCLick(List<MultipleBean> checkList) {
                // With nothing checked, a snackbar asks for at least one day and the dialog stays
                // open.
                if (checkList == null || checkList.size() == 0) {
                    SnackbarUtils.Long(myTitle, "至少选择一天").backColor(getResources().getColor(R.color.colorPrimary)).show();
                } else {
                    listViewDilog.dismiss();
                    //对List集合进行重新排序
                    Collections.sort(checkList);
                    //拼接用户选中的数据
                    String cycleText = "";
                    for (int i = 0; i < checkList.size(); i++) {
                        // Takes the third character of each name, for example "星期三" gives "三".
                        cycleText = cycleText + checkList.get(i).getName().substring(2, 3) + "、";
                    }
                    // Drops the trailing 、 left by the loop.
                    cycleText = cycleText.substring(0, cycleText.length() - 1);
                    // Exactly Monday to Friday collapses to 工作日, and all seven days collapse to
                    // 每天; any other selection keeps the joined list.
                    if (cycleText.equals("一、二、三、四、五")) {
                        tvCycle.setText("工作日");
                    } else if ((cycleText.equals("一、二、三、四、五、六、日"))) {
                        tvCycle.setText("每天");
                    } else {
                        tvCycle.setText(cycleText);
                    }
                }
            }
        });
    }

    /**
     * 更换名称
     */
    private void showEditTextDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_edittext2, null);
        final EditText etContent = (EditText) view.findViewById(R.id.et_content);
        // Prefills the current name and puts the cursor at its end.
        etContent.setText(tvName.getText().toString().trim());
        etContent.setSelection(tvName.getText().toString().trim().length());
        // Caps the name at 11 characters.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        new MaterialStyledDialog.Builder(AlarmEditActivity.this)
                .setTitle("提醒内容").setStyle(Style.HEADER_WITH_TITLE)
                .setCustomView(view)
                .setNegativeText("取消")
                .setPositiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the label view changes here; the alarm entry gets the name on save.
                        tvName.setText(etContent.getText().toString().trim());
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        }).show();
    }


    /**
     * 获取数据的回调函数
     */
    @Override
    public void requestLoading() {
        // Shown when a request starts; both result callbacks hide it again.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultUpdateAlarmSuccess(String result) {
        loading.setVisibility(View.GONE);
        Intent intent = new Intent();
        // Other screens listening for this action receive the whole edited list, not just the
        // changed entry.
        intent.putExtra("result_update_list", (Serializable) list);
        intent.setAction("ACTION_RECEIVER_ALARM_UPDATE");
        sendBroadcast(intent);
        ToastUtil.getShortToast(AlarmEditActivity.this, result);
        // The screen closes only after a successful upload; on failure it stays open for a retry.
        finish();
    }

    @Override
    public void resultUpdateAlarmFail(String result) {
        loading.setVisibility(View.GONE);
        // A failed upload puts a copy of the bean read in onCreate back at the edited position. The
        // snackbar action retries: saveUpdate rebuilds the entry from the views.
        list.set(intentPosition, JSON.parseObject(JSON.toJSONString(oldDataBean), Alarm.DataBean.class));
        SnackbarUtils.Long(myTitle, result).backColor(getResources().getColor(R.color.colorPrimary)).setAction("重试", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUpdate();
            }
        }).show();
    }

    @Override
    protected AlarmUpdatePresenter createPresenter() {
        return new AlarmUpdatePresenter();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a picker that is still open while the activity is destroyed.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        }
        super.onDestroy();
    }

    //按返回键时先关闭时间选择器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity stays open while the picker
        // closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (pvOptions != null && pvOptions.isShowing())) {
            pvOptions.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

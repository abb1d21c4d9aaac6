/*
 * Supplies the data behind a home screen. Three methods ask the backend over HTTP GET for banners,
 * the user's active device and that device's supported functions, and one method builds the grid
 * of feature entries locally. Each network method checks connectivity first and calls Fail at once
 * when offline. Otherwise it starts an asynchronous OkHttpUtils request tagged with the caller's
 * name and later reports through MyCallBack's Success or Fail, choosing between them by the
 * response's integer error_no before parsing the body with fastjson. getOptions reads whatever
 * sits in the shared MyApplication.equipmentSupport when it runs, null included. It rewrites
 * MyApplication.optionList and may lower MyApplication.weChatPosition.
 */
package com.britenor.watchclient.model.fragment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.BuildConfig;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.EquipmentInfo;
import com.britenor.watchclient.bean.EquipmentSupport;
import com.britenor.watchclient.bean.MainBanner;
import com.britenor.watchclient.bean.MainBean;
import com.britenor.watchclient.bean.MainBeanDetial;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Has no fields, so one instance can serve any number of calls and screens at once.
 */
public class HomeFragmentModel {

    /**
     * 获取轮播图
     *
     * @param simpleName
     * @param myCallBack
     */
    public void getBanner(String simpleName, final MyCallBack myCallBack) {
        // When offline, no request is built and Fail runs synchronously, before getBanner returns.
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {
            // The count=3 query asks for three banners. The tag is the caller's name, which
            // OkHttpUtils can use to cancel all requests carrying that tag together.
            OkHttpUtils
                    .get()
                    .url(Cons.baseUrl + "/common/getBanners/?count=3")
                    .tag(simpleName)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A backend that cannot be reached (refused or connect timeout) is a
                            // network failure. Every other failure, read timeouts included, gets
                            // the generic message.
                            if (e instanceof java.net.ConnectException || e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("加载轮播图失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // error_no comes from a first, untyped parse. Only a 0 causes a second
                            // parse of the same body into MainBanner. Any non-zero code gets the
                            // same message as a non-network transport error, so the caller cannot
                            // tell the two apart.
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 0) {
                                MainBanner mainBanner = JSON.parseObject(response, MainBanner.class);
                                myCallBack.Success(mainBanner);
                            } else {
                                myCallBack.Fail("加载轮播图失败");
                            }
                        }
                    });
        }
    }

    /**
     * 获取当前用户默认的设备信息
     *
     * @param simpleName
     * @param currentUser
     * @param myCallBack
     */
    public void getCurrentEquipmentByUser(String simpleName, String currentUser, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {
            // currentUser is appended to the query string as it is.
            OkHttpUtils
                    .get()
                    .url(Cons.baseUrl + "/common/equipmentActiveUseByUser/?admin_user=" + currentUser)
                    .tag(simpleName)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Only a connect timeout is matched, by its text in the exception.
                            // Unlike getBanner, a ConnectException is not checked here, so it
                            // falls to the lookup-specific message.
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("查询设备是否绑定失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 0) {//当前用户下绑定了设备
                                EquipmentInfo equipmentInfo = JSON.parseObject(response, EquipmentInfo.class);
                                myCallBack.Success(equipmentInfo);
                            } else if (error_no == 5) {//当前用户下未绑定设备
                                // "No device bound" is delivered through Success with a null
                                // payload, not through Fail, so callers must check the result for
                                // null before using it.
                                myCallBack.Success(null);
                            } else {
                                myCallBack.Fail("查询设备是否绑定失败");
                            }
                        }
                    });
        }
    }

    /**
     * 获取设备的支持的功能
     *
     * @param simpleName
     * @param currentImei
     * @param myCallBack
     */
    public void getEquipmentSupport(String simpleName, String currentImei, final MyCallBack myCallBack) {
        // The checks run in order: connectivity first, then the empty imei. Offline therefore wins
        // when both apply, and neither case sends a request.
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(currentImei)) {
            myCallBack.Fail("请先设置当前设备");
        } else {
            OkHttpUtils
                    .get()
                    .url(Cons.baseUrl + "/common/getAppFuncs/?imei=" + currentImei)
                    .tag(simpleName)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("获取设备支持失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            // Codes 0 and 4 both parse the body into EquipmentSupport and report
                            // success, and every other code fails. For example, error_no 4 leads
                            // to Success and error_no 1 leads to Fail.
                            if (error_no != 0 && error_no != 4) {
                                myCallBack.Fail("获取设备支持失败");
                            } else {
                                EquipmentSupport equipmentSupport = JSON.parseObject(response, EquipmentSupport.class);
                                myCallBack.Success(equipmentSupport);
                            }
                        }
                    });
        }
    }

    /**
     * 得到功能列表集合
     *
     * @param simpleName
     * @param currentImei
     * @param myCallBack
     */
    public void getOptions(String simpleName, String currentImei, final MyCallBack myCallBack) {
        // No request is made. The connectivity check only decides whether the list is rebuilt, and
        // when offline MyApplication.optionList keeps its previous contents.
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {

            // flagVersion is the build's environment, "normal" here, so every branch that tests for
            // the other value is never taken. Only the else branches and the negated guards run.
            String flagVersion = BuildConfig.ENVIRONMENT;

            // The shared list is emptied here and refilled only at the end from the local list.
            // The callback then receives that shared list itself.
            MyApplication.optionList.clear();
            List<MainBean> list = new ArrayList<>();
            // Rows built with true and a title are section headers. Three of them split the
            // entries into main, extra and settings groups, and the order of the add calls is the
            // display order.
            list.add(new MainBean(true, "主要功能", false));
            // Most entries follow one pattern. In the alternate environment the entry is always
            // added with its _konka icon. Otherwise a null MyApplication.equipmentSupport adds it
            // with the plain icon, and a non-null one adds it only when its support flag is true.
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("1", "打电话", R.drawable.main_phone_konka, "")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_dial()) {
                        list.add(new MainBean(new MainBeanDetial("1", "打电话", R.drawable.main_phone, "")));
                    } else {
                        // weChatPosition is lowered only when one of the four gated entries ahead
                        // of entry 6 is dropped (dial, remote listen, address book, sport). For
                        // example, support data with dial and sport both false drops two entries
                        // and lowers the value by 2. Nothing in this method restores it.
                        MyApplication.weChatPosition--;
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("1", "打电话", R.drawable.main_phone, "")));
                }
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("2", "单项聆听", R.drawable.main_listen_konka, "is_support_remote_listen")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_remote_listen()) {
                        list.add(new MainBean(new MainBeanDetial("2", "单项聆听", R.drawable.main_listen, "is_support_remote_listen")));
                    } else {
                        MyApplication.weChatPosition--;
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("2", "单项聆听", R.drawable.main_listen, "is_support_remote_listen")));
                }
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("3", "消息中心", R.drawable.main_message_konka, "")));
            } else {
                // Message center has no support flag, so it is always added and never lowers
                // weChatPosition.
                list.add(new MainBean(new MainBeanDetial("3", "消息中心", R.drawable.main_message, "")));
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("4", "通讯录", R.drawable.main_contact_konka, "")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_addressbook()) {
                        list.add(new MainBean(new MainBeanDetial("4", "通讯录", R.drawable.main_contact, "")));
                    } else {
                        MyApplication.weChatPosition--;
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("4", "通讯录", R.drawable.main_contact, "")));
                }
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("5", "健康计步", R.drawable.main_sport_konka, "")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_sport()) {
                        list.add(new MainBean(new MainBeanDetial("5", "健康计步", R.drawable.main_sport, "")));
                    } else {
                        MyApplication.weChatPosition--;
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("5", "健康计步", R.drawable.main_sport, "")));
                }
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("6", "微聊", R.drawable.main_talk_konka, "is_support_audiochat")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    // Dropping entry 6 or any entry after it leaves weChatPosition alone.
                    if (MyApplication.equipmentSupport.isIs_support_audiochat()) {
                        list.add(new MainBean(new MainBeanDetial("6", "微聊", R.drawable.main_talk, "is_support_audiochat")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("6", "微聊", R.drawable.main_talk, "is_support_audiochat")));
                }
            }
            // Entries 7 and 23 exist only outside the alternate environment. Unlike the rest, they
            // also need a non-null equipmentSupport, so with no support data neither is added.
            if (!flagVersion.equals("konka")) {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_videochat()) {
                        // Entry 7 is gated on the video chat flag but carries the audio chat key
                        // as its fourth argument, the same as entry 6.
                        list.add(new MainBean(new MainBeanDetial("7", "视频通话", R.drawable.main_videochat, "is_support_audiochat")));
                        // Top-up, entry 23, shares entry 7's condition, so the two are always
                        // added or skipped together.
                        list.add(new MainBean(new MainBeanDetial("23", "充值", R.drawable.main_pay, "")));
                    }
                }
            }
            list.add(new MainBean(true, "附加功能", false));
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("8", "找设备", R.drawable.main_find_konka, "")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_findequipment()) {
                        list.add(new MainBean(new MainBeanDetial("8", "找设备", R.drawable.main_find, "")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("8", "找设备", R.drawable.main_find, "")));
                }
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("9", "闹钟", R.drawable.main_alarm_konka, "")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_alarm()) {
                        list.add(new MainBean(new MainBeanDetial("9", "闹钟", R.drawable.main_alarm, "")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("9", "闹钟", R.drawable.main_alarm, "")));
                }
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("10", "上课禁用", R.drawable.main_classmute_konka, "")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_classmute()) {
                        list.add(new MainBean(new MainBeanDetial("10", "上课禁用", R.drawable.main_classmute, "")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("10", "上课禁用", R.drawable.main_classmute, "")));
                }
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("11", "远程关机", R.drawable.main_poweroff_konka, "")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_remotepower()) {
                        list.add(new MainBean(new MainBeanDetial("11", "远程关机", R.drawable.main_poweroff, "")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("11", "远程关机", R.drawable.main_poweroff, "")));
                }
            }
            list.add(new MainBean(true, "设置", false));
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("12", "SOS号码", R.drawable.main_sos_konka, "")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_sos_settings()) {
                        list.add(new MainBean(new MainBeanDetial("12", "SOS号码", R.drawable.main_sos, "")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("12", "SOS号码", R.drawable.main_sos, "")));
                }
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("13", "安全区域", R.drawable.main_safe_konka, "")));
            } else {
                // Safe area has no support flag; neither do device info (15) and work mode (16)
                // below.
                list.add(new MainBean(new MainBeanDetial("13", "安全区域", R.drawable.main_safe, "")));
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("14", "贴心设置", R.drawable.main_usersetting_konka, "")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    // Entry 14 is gated on the dial flag, so it appears or disappears together
                    // with entry 1.
                    if (MyApplication.equipmentSupport.isIs_support_dial()) {
                        list.add(new MainBean(new MainBeanDetial("14", "贴心设置", R.drawable.main_usersetting, "")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("14", "贴心设置", R.drawable.main_usersetting, "")));
                }
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("15", "设备信息", R.drawable.main_equipmentinfo_konka, "")));
            } else {
                list.add(new MainBean(new MainBeanDetial("15", "设备信息", R.drawable.main_equipmentinfo, "")));
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("16", "工作模式", R.drawable.main_workmode_konka, "")));
            } else {
                list.add(new MainBean(new MainBeanDetial("16", "工作模式", R.drawable.main_workmode, "")));
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("17", "功能开关", R.drawable.main_function_konka, "")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_funcswitch()) {
                        list.add(new MainBean(new MainBeanDetial("17", "功能开关", R.drawable.main_function, "")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("17", "功能开关", R.drawable.main_function, "")));
                }
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("18", "定时开关机", R.drawable.main_timingswitch_konka, "is_support_timing_switch")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_timing_switch()) {
                        list.add(new MainBean(new MainBeanDetial("18", "定时开关机", R.drawable.main_timingswitch, "is_support_timing_switch")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("18", "定时开关机", R.drawable.main_timingswitch, "is_support_timing_switch")));
                }
            }
            if (flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("19", "Wi-Fi设置", R.drawable.main_wifi_konka, "")));
            } else {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_wifi_setting()) {
                        list.add(new MainBean(new MainBeanDetial("19", "Wi-Fi设置", R.drawable.main_wifi, "")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("19", "Wi-Fi设置", R.drawable.main_wifi, "")));
                }
            }
            // Entries 20 to 22 are added only outside the alternate environment, and entry 21
            // needs no support flag.
            if (!flagVersion.equals("konka")) {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_quickdial()) {
                        list.add(new MainBean(new MainBeanDetial("20", "亲情号码", R.drawable.main_quickdial, "")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("20", "亲情号码", R.drawable.main_quickdial, "")));
                }
            }
            if (!flagVersion.equals("konka")) {
                list.add(new MainBean(new MainBeanDetial("21", "关于设备", R.drawable.main_aboutequipment, "")));
            }
            //mi-Fi设置
            if (!flagVersion.equals("konka")) {
                if (MyApplication.equipmentSupport != null) {
                    if (MyApplication.equipmentSupport.isIs_support_mifi()) {
                        list.add(new MainBean(new MainBeanDetial("22", "Mi-Fi设置", R.drawable.main_mifi, "")));
                    }
                } else {
                    list.add(new MainBean(new MainBeanDetial("22", "Mi-Fi设置", R.drawable.main_mifi, "")));
                }
            }
            // Worked count: outside the alternate environment with equipmentSupport null, every
            // entry except 7 and 23 is added, giving 21 entries plus 3 headers, or 24 rows. The
            // alternate environment yields entries 1 to 6 and 8 to 19, giving 18 entries plus 3
            // headers, or 21 rows.
            MyApplication.optionList.addAll(list);
            // Success runs synchronously on the calling thread before getOptions returns.
            myCallBack.Success(MyApplication.optionList);
        }
    }
}

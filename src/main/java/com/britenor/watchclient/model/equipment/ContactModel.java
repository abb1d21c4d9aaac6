/*
 * Wraps two device-setting calls for a watch's contact list behind MyCallBack. selectContact
 * fetches the list with a GET keyed by the device imei, and updateContact sends a whole list back
 * with a PUT to the same path. Each method first checks connectivity and then a non-empty device
 * id, and reports either failure through myCallBack.Fail without touching the network. Requests
 * are tagged with the caller's class name so they can be cancelled by that tag. Replies are judged
 * by the integer error_no field of the returned JSON, with 0 and 4 both treated as success.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.britenor.watchclient.bean.Contact;
import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ContactModel {
    /**
     * The checks run in a fixed order, so an offline phone gets the network message even when id
     * is also empty. Only the empty string is rejected, so a null id passes and is concatenated
     * into the URL as the text null.
     */
    public void selectContact(String classNmae, String id, MyCallBack myCallBack) { //获取联系人列表
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(id)) {
            myCallBack.Fail("请先设置当前设备");
        } else {
            // The imei is appended after the trailing slash of the path, so for id 123 the request
            // goes to baseUrl + /equipmentsetting/contracts/?imei=123.
            OkHttpUtils
                    .get()
                    .url(Cons.baseUrl + "/equipmentsetting/contracts/" + "?imei=" + id)
                    .tag(classNmae)//tag是取消标志
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Only a connect timeout is told apart, by matching the exception's
                            // toString text. Any exception whose text lacks this exact phrase,
                            // including other timeouts, gets the generic query-failed message.
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("查询联系人失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            // error_no is read from a generic parse before the typed parse. If the
                            // field is absent, getInteger returns null and unboxing it into int
                            // throws; a non-JSON body throws in the parse itself, inside this
                            // callback.
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            // Codes 0 and 4 take identical paths: the whole response is parsed a
                            // second time into Contact and handed to Success, so the caller cannot
                            // tell which of the two codes came back.
                            if (error_no == 0) {
                                Contact contactWithPinyinModel = JSON.parseObject(response, Contact.class);
                                myCallBack.Success(contactWithPinyinModel);
                            } else if (error_no == 4) {
                                Contact contactWithPinyinModel = JSON.parseObject(response, Contact.class);
                                myCallBack.Success(contactWithPinyinModel);
                            } else {
                                myCallBack.Fail("查询联系人失败");
                            }
                        }
                    });
        }


    }

    /**
     * type must be "add", "update" or "delete". With any other value, myCallBack is called only
     * when a check fails or the connection times out.
     * The caller's list is changed in place: each element gets id as its imei.
     */
    public void updateContact(String classNmae, final String type, String id, List<Contact.DataBean> data, MyCallBack myCallBack) { //新增、删除、修改联系人
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(id)) {
            myCallBack.Fail("请先设置当前设备");
        } else {
            // The imei is stamped before serializing so that every element's JSON carries it. An
            // empty list still sends a request with data set to [], and a null list throws here
            // before any request is built.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setImei(id);
            }

            // DisableCircularReferenceDetect makes fastjson write repeated object references out
            // in full instead of as $ref placeholders, so the server receives only plain objects.
            String contact = JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect);
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // The envelope is assembled by string concatenation, with id placed between quotes
            // unescaped and the serialized list embedded raw. For id 123 and one contact the body
            // reads {"imei":"123","data":[{...,"imei":"123"}]}.
            String json = "{\"imei\":\"" + id + "\",\"data\":" + contact + "}";
            RequestBody body = RequestBody.create(mediaType, json);

            // The PUT targets the same path the GET reads from, but without a query string; here
            // the imei travels only in the body.
            OkHttpUtils
                    .put()
                    .url(Cons.baseUrl + "/equipmentsetting/contracts/")
                    .tag(classNmae)//tag是取消标志
                    .requestBody(body)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else if ("add".equals(type)) {
                                myCallBack.Fail("添加联系人失败");
                            } else if ("update".equals(type)) {
                                myCallBack.Fail("修改联系人失败");
                            } else if ("delete".equals(type)) {
                                myCallBack.Fail("删除联系人失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            // As in selectContact, 0 and 4 both count as success. The reply is
                            // parsed as Equipment rather than Contact, and the same object goes to
                            // Success whichever of the three types was used.
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 0) {
                                Equipment equipment = JSON.parseObject(response, Equipment.class);
                                if ("add".equals(type)) {
                                    myCallBack.Success(equipment);
                                } else if ("update".equals(type)) {
                                    myCallBack.Success(equipment);
                                } else if ("delete".equals(type)) {
                                    myCallBack.Success(equipment);
                                }
                            } else if (error_no == 4) {
                                Equipment equipment = JSON.parseObject(response, Equipment.class);
                                if ("add".equals(type)) {
                                    myCallBack.Success(equipment);
                                } else if ("update".equals(type)) {
                                    myCallBack.Success(equipment);
                                } else if ("delete".equals(type)) {
                                    myCallBack.Success(equipment);
                                }
                            } else {
                                if ("add".equals(type)) {
                                    // Only add gives code 9 its own already-added message. For
                                    // update and delete, every non-success code maps to the single
                                    // failure message for that type.
                                    if (error_no == 9) {
                                        myCallBack.Fail("已添加过该联系人");
                                    } else {
                                        myCallBack.Fail("添加联系人失败");
                                    }
                                } else if ("update".equals(type)) {
                                    myCallBack.Fail("修改联系人失败");
                                } else if ("delete".equals(type)) {
                                    myCallBack.Fail("删除联系人失败");
                                }

                            }
                        }
                    });
        }


    }
}

/*
 * Builds the list of relationship names a user can pick for a watch, and sends the request that
 * binds a watch to the logged-in phone number. getRelations reads the names from the local
 * database, writes a fixed default set on first use, adds back eight of those defaults if they are
 * absent, sorts by serial number and gives each entry an icon. addCutomRelationship and
 * deletRelationship change the same local table. addEquipment is the only method that uses the
 * network. Every method reports through MyCallBack: Success with a value, or Fail with a message
 * for the user.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.BuildConfig;
import com.britenor.watchclient.R;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.Relationship;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.db.RelationshipUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

/**
 * 与手表的关系的model
 */
public class RelationshipModel {

    /**
     * Sorts relationships by serial number, smallest first; for example, serials 3 and 7 give 3 -
     * 7 = -4, so the entry with serial 3 comes first.
     */
    Comparator comparator = new Comparator<Relationship>() {
        @Override
        public int compare(Relationship lhs, Relationship rhs) {
            int lhsSerial = lhs.getSerialNumber();//序号
            int rhsSerial = rhs.getSerialNumber();
            return lhsSerial - rhsSerial;
        }
    };

    /**
     * 不通过网络获取与手表的关系的列表
     */
    public void getRelations(String className, MyCallBack callBack){
        // Each call makes its own database helper from the application context, so no database
        // state is kept on this model.
        RelationshipUtil relationshipUtil = new RelationshipUtil(MyApplication.context);
        List<Relationship> resultList = new ArrayList<>();
        //1查询已有的关系
        resultList = relationshipUtil.queryAllRelationship();

        // An empty or null result means the table has never been filled, so the fourteen default
        // relationships are written.
        if (resultList == null || resultList.size() == 0){
            //2没有这个数据库，即第一次 安装成功使用
            relationshipUtil.deleteAll();//先删除（防止原来有多余一条记录）；
            List<Relationship> list = new ArrayList<>();
            // The serial numbers 1 to 14 set the display order after the sort below.
            list.add(new Relationship("爸爸", 1));
            list.add(new Relationship("妈妈", 2));
            list.add(new Relationship("爷爷", 3));
            list.add(new Relationship("奶奶", 4));
            list.add(new Relationship("外公", 5));
            list.add(new Relationship("外婆", 6));
            list.add(new Relationship("叔叔", 7));
            list.add(new Relationship("阿姨", 8));
            list.add(new Relationship("儿子", 9));
            list.add(new Relationship("女儿", 10));
            list.add(new Relationship("哥哥", 11));
            list.add(new Relationship("姐姐", 12));
            list.add(new Relationship("弟弟", 13));
            list.add(new Relationship("妹妹", 14));
            // On success the table is read again so the list holds the rows as the database stored
            // them; on failure resultList keeps what the first query returned.
            boolean isSuccess = relationshipUtil.insertMultRelationship(list);
            if (isSuccess) {
                resultList = relationshipUtil.queryAllRelationship();//重新查询数据库，拿带ID的list集合
            }
        }
        //3升级之前使用过，但是没有配顶与手表的关系
        //默认的关系列表
        //默认插入的“奶奶、外公、外婆、叔叔、哥哥、姐姐、弟弟、妹妹”
        String relations = "";
        // All names are joined into one string, so each check below is a substring test; for
        // example, a custom name that contains "奶奶" also stops the default "奶奶" from being added.
        for (int i = 0; i < resultList.size(); i++) {
            relations = relations + resultList.get(i).getRelation();
        }

        // Only eight of the defaults are restored here, "奶奶" through "妹妹" as the comment above
        // lists; each missing one is written to the table and also appended as a new object that
        // was not read back from the database.
        if (!relations.contains("奶奶")) {
            relationshipUtil.insertRelationship(new Relationship("奶奶", 4));
            resultList.add(new Relationship("奶奶", 4));
        }
        if (!relations.contains("外公")) {
            relationshipUtil.insertRelationship(new Relationship("外公", 5));
            resultList.add(new Relationship("外公", 5));
        }
        if (!relations.contains("外婆")) {
            relationshipUtil.insertRelationship(new Relationship("外婆", 6));
            resultList.add(new Relationship("外婆", 6));
        }
        if (!relations.contains("叔叔")) {
            relationshipUtil.insertRelationship(new Relationship("叔叔", 7));
            resultList.add(new Relationship("叔叔", 7));
        }
        if (!relations.contains("哥哥")) {
            relationshipUtil.insertRelationship(new Relationship("哥哥", 11));
            resultList.add(new Relationship("哥哥", 11));
        }
        if (!relations.contains("姐姐")) {
            relationshipUtil.insertRelationship(new Relationship("姐姐", 12));
            resultList.add(new Relationship("姐姐", 12));
        }
        if (!relations.contains("弟弟")) {
            relationshipUtil.insertRelationship(new Relationship("弟弟", 13));
            resultList.add(new Relationship("弟弟", 13));
        }
        if (!relations.contains("妹妹")) {
            relationshipUtil.insertRelationship(new Relationship("妹妹", 14));
            resultList.add(new Relationship("妹妹", 14));
        }

        // Sorting after the appends puts each restored default in its serial place; for example, a
        // restored "奶奶" with serial 4 lands after "爷爷" with serial 3.
        Collections.sort(resultList,comparator);
        //图标
        for (int i = 0; i < resultList.size(); i++) {
            // Icons are chosen by exact name; any name not listed, such as a custom relationship,
            // gets the default icon.
            String str = resultList.get(i).getRelation();
            if ("爸爸".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_father);
            }else if ("妈妈".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_mother);
            }else if ("爷爷".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_grandfather);
            }else if ("奶奶".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_grandmother);
            }else if ("外公".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_grandpa);
            }else if ("外婆".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_grandma);
            }else if ("叔叔".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_uncle);
            }else if ("阿姨".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_aunt);
            }else if ("儿子".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_son);
            }else if ("女儿".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_daughter);
            }else if ("哥哥".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_brother);
            }else if ("姐姐".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_sister);
            }else if ("弟弟".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_brother2);
            }else if ("妹妹".equals(str)){
                resultList.get(i).setImgId(R.drawable.relationship_sister2);
            }else {
                resultList.get(i).setImgId(R.drawable.relationship_default);
            }
        }
        // The callback runs at once on the caller's thread, since this method does no network
        // work.
        callBack.Success(resultList);
    }

    /**
     * 添加自定义关系
     */
    public void addCutomRelationship(String className, Relationship relation, MyCallBack callBack){
        // Writes the new relationship to the table, then looks it up by name so the caller gets
        // the row as the database stored it.
        RelationshipUtil relationshipUtil = new RelationshipUtil(MyApplication.context);
        boolean isInserSuccess = relationshipUtil.insertRelationship(relation);
        List<Relationship> list = relationshipUtil.queryRelationshipByRelationName(relation.getRelation());
        // Only on a successful insert is the first row found by name returned; if several rows
        // share that name, the first match is the one returned.
        if (isInserSuccess) {
            callBack.Success(list.get(0));
        } else {
            callBack.Fail("自定义关系失败");
        }
    }

    /**
     * 删除与终端的关系
     */
    public void deletRelationship(String className, Relationship relationship, MyCallBack callBack) {
        RelationshipUtil relationshipUtil = new RelationshipUtil(MyApplication.context);
        // Removes the row from the local table only; the server is not told.
        boolean isDeleteSuccess = relationshipUtil.deleteRelationship(relationship);
        if (isDeleteSuccess) {
            callBack.Success("删除成功");
        } else {
            callBack.Fail("删除失败");
        }
    }

    /**
     * 添加设备
     */
    public void addEquipment(String className, final String imeiCode, final String loginPhone, final String relation, final MyCallBack callBack){
        // The checks run in a fixed order (network, then IMEI, then login phone), and the first
        // one that fails is the only message sent.
        if (!NetWorkUtil.isNetworkConnected()) {
            callBack.Fail("请检查网络");
            return;
        }

        // Only an empty string is rejected here, because "".equals(null) is false, so a null value
        // passes this check.
        if ("".equals(imeiCode)) {
            callBack.Fail("设备IMEI不能为空");
            return;
        }

        if ("".equals(loginPhone)) {
            callBack.Fail("app未登陆");
            return;
        }
        String customer = "";
        // The customer field is "konka" only for that build environment; every other build sends
        // an empty string.
        if (BuildConfig.ENVIRONMENT.equals("konka")){
            customer = "konka";
        }
        // Sends a form POST; tagging it with the caller's class name puts the request in a group
        // under that name.
        OkHttpUtils.post()
                .url(Cons.baseUrl + "/common/equipmentUse/")
                .addParams("imei", imeiCode)
                .addParams("admin_user", loginPhone)//登陆手机号
                .addParams("relation", relation)//与手表的关系
                .addParams("customer", customer)//客户标志
                .tag(className)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A connect timeout is recognised by the text of the exception; every
                        // other network error gets the general bind-failed message.
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            callBack.Fail("网络连接超时");
                        } else {
                            callBack.Fail("绑定设备失败");
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // Only code 26 (waiting for the administrator to approve) reaches Success;
                        // every other code, 0 included, ends in Fail, and codes other than 27, 6,
                        // 3 and 2 get the general message.
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        if (error_no == 26) {
                            callBack.Success("需等待管理员同意");
                        }else if (error_no == 27){
                            callBack.Fail("您已经绑定了该设备,无需再次绑定");
                        }else if (error_no == 6){
                            callBack.Fail("超过最大绑定人数");
                        }else if (error_no == 3){
                            callBack.Fail("设备尚未注册");
                        }else if (error_no == 2){
                            callBack.Fail("发生异常");
                        }else {
                            callBack.Fail("绑定设备失败");
                        }
                    }
                });
    }
}

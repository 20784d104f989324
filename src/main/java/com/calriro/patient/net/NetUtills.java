/*
 * Sends POST requests to the server through xUtils' x.http(), with one method per endpoint. All
 * methods except homeadvList follow the same steps: they create RequestParams for a fixed URL and
 * attach the login key stored through SharedPreferencesUtils (an empty string when none is
 * stored). They then add the client field, any endpoint-specific fields, and post asynchronously.
 * Methods typed with MyNetCallback get the response parsed into an entity; the others hand their
 * callback the response as it arrives. The only state is the lazily created shared instance.
 */
package com.calriro.patient.net;

import android.content.Context;

import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.utils.SharedPreferencesUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressWarnings("all")
public class NetUtills {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile NetUtills instance = null;

    public NetUtills() {
    }

    /**
     * The first check skips locking once the instance exists; the second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static NetUtills getInstance() {
        if (instance == null) {
            synchronized (NetUtills.class) {
                if (instance == null) {
                    instance = new NetUtills();
                }
            }
        }
        return instance;
    }

    //最佳名医
    public void homeTopDoctor(Context context, final Callback.CommonCallback<String> callback) {
        // A new RequestParams is built on every call, so concurrent requests share no parameter
        // state.
        String path = "https://203.0.113.10/phone/index.php?act=index&op=adviseDoctors";
        RequestParams params = new RequestParams(path);
        // When no login key is stored, the default "" is sent in its place; the cast requires that
        // the stored value is a String.
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        // client is always the literal "android" in these methods.
        params.addBodyParameter("client", "android");
        // Takes a plain string callback rather than MyNetCallback, so the caller parses the
        // response itself.
        x.http().post(params, callback);
    }

    //最佳名院
    public void homeTopHospital(Context context, final MyNetCallback calllback) {
        String path = "https://clinic-api.example/phone/index.php?act=index&op=index";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        // MyNetCallback is used raw here, so the entity type comes from the subclass the caller
        // instantiates.
        x.http().post(params, calllback);
    }

    //广告索引
    public void homeadvList(Context context, final MyNetCallback calllback) {
        String path = "http://clinic-api.example/phone/index.php?act=index&op=advList";
        RequestParams params = new RequestParams(path);
        // Only the bare URL is posted: neither the key nor the client field is attached.
        x.http().post(params, calllback);
    }

    //获取我的关注列表
    public void getMyCare(Context context, final MyNetCallback calllback) {
        String path = "https://clinic-api.example/phone/index.php?act=friend&op=index";
        RequestParams params = new RequestParams(path);
        // type is always 0 for this list, so the caller cannot choose another value.
        params.addParameter("type", 0);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //获取我的个人信息
    public void getMyMessage(Context context, final MyNetCallback calllback) {
        String path = "https://clinic-api.example/phone/index.php?act=doctor&op=getinfo";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        // On success the caller's MyNetCallback parses the response; on failure its empty onError
        // runs, so the caller gets nothing unless it overrides that method.
        x.http().post(params, calllback);
    }

    //修改密码
    public void changePassword(Context context, String oldpass, String pass, final MyNetCallback calllback) {
        String path = "https://clinic-api.example/phone/index.php?act=member&op=editpass";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        // Both passwords are sent exactly as given; any checks on them are left to the caller.
        params.addBodyParameter("oldpass", oldpass);
        params.addBodyParameter("pass", pass);
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //我的预约
    public void myBooking(Context context, String type, final MyNetCallback calllback) {
        String path = "https://203.0.113.10/phone/index.php?act=order&op=index";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        // type is passed through unchanged; its accepted values are set by the caller and the
        // server.
        params.addParameter("type", type);
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //获取红包
    public void getRedPak(Context context, String type, final MyNetCallback calllback) {
        String path = "https://203.0.113.10/phone/index.php?act=coupon&op=getRedPacketListById";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        // Same field set as myBooking: key, the caller's type and client.
        params.addParameter("type", type);
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //获取红包角标是否需要提示
    public void getRedPakWithReddot(Context context, final MyNetCallback calllback) {
        // Only key and client are sent, so the answer depends on the logged-in key alone.
        String path = "https://203.0.113.10/phone/index.php?act=coupon&op=getNewRedPacketDot";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //提现请求
    public void getWithDraw(Context context, String type, final MyNetCallback calllback) {
        // Same fields as getRedPak and myBooking; only the endpoint differs.
        String path = "https://203.0.113.10/phone/index.php?act=spread&op=withdrawact";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addParameter("type", type);
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //删除关注列表
    public void delCareForDoctor(Context context, String id, final MyNetCallback calllback) {
        String path = "https://203.0.113.10/phone/index.php?act=friend&op=delfriend";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        // The doctor's id is sent under the field name id.
        params.addParameter("id", id);
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //我的账户
    public void getMyAccount(Context context, final MyNetCallback calllback) {
        // Needs no argument beyond the stored key.
        String path = "https://203.0.113.10/phone/index.php?act=account&op=getAccountInfo";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //电子券
    public void getEntityPaint(Context context, final MyNetCallback calllback) {
        // Sends the same key and client pair as getMyAccount, against a different endpoint.
        String path = "https://203.0.113.10/phone/index.php?act=invalid&op=index";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //获取医院和医生
    public void getEntityFindDoctorByHospital(Context context, final MyNetCallback calllback) {
        // Posts the same endpoint with the same fields as homeTopHospital, so both receive the
        // same response; they differ only in which caller uses them.
        String path = "https://clinic-api.example/phone/index.php?act=index&op=index";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //获取科室
    public void getEntityFindDoctorByOffice(Context context, final MyNetCallback calllback) {
        String path = "https://203.0.113.10/phone/index.php?act=office&op=index";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //获取里面几天的挂号时间
    public void getEntityFindDoctorByTime(Context context, final MyNetCallback calllback) {
        // Only key and client are sent, so the request carries no date or doctor filter.
        String path = "https://203.0.113.10/phone/index.php?act=schedule&op=getGtCureTimeSch";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //查询方式二 按名字搜索
    public void getEntityFindDoctorBySearch(Context context, String doctor_name, final MyNetCallback calllback) {
        String path = "https://203.0.113.10/phone/index.php?act=doctor&op=index";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        // doctor_name is sent as typed, with no trimming, unlike order_id in getOrder.
        params.addBodyParameter("doctor_name", doctor_name);
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //根据ID查询医生信息
    public void getDoctorByID(Context context, String doctor_id, Callback.CommonCallback<String> callback) {
        // The id goes out under the field name id here, while getDoctorTimeByID names the same
        // value doctor_id.
        String path = "https://203.0.113.10/phone/index.php?act=doctor&op=doctor_info";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("id", doctor_id);
        params.addBodyParameter("client", "android");
        x.http().post(params, callback);
    }

    //根据ID查询医生的预约状态
    public void getDoctorTimeByID(Context context, String doctor_id, Callback.CommonCallback callback) {
        // The raw CommonCallback parameter accepts any callback, including a MyNetCallback, with
        // no compile-time check of its result type.
        String path = "https://203.0.113.10/phone/index.php?act=order_doctor&op=show_status";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("doctor_id", doctor_id);
        params.addBodyParameter("client", "android");
        x.http().post(params, callback);
    }

    //关注医生
    public void careDoctorByID(Context context, String doctor_id, Callback.CommonCallback callback) {
        String path = "https://203.0.113.10/phone/index.php?act=friend&op=addfriend";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        // As in getDoctorByID, the doctor's id is sent under the field name id.
        params.addBodyParameter("id", doctor_id);
        params.addBodyParameter("client", "android");
        x.http().post(params, callback);
    }

    //获取订单
    public void getOrder(Context context, String order_id, Callback.CommonCallback callback) {
        String path = "https://clinic-api.example/phone/index.php?act=order&op=getCurOrder";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        // order_id must not be null, because it is trimmed first; for " 42 " the server receives
        // "42".
        params.addBodyParameter("order_id", order_id.trim());
        params.addBodyParameter("client", "android");
        x.http().post(params, callback);
    }

    //预约下单
    public void addOrder(Context context, String invalid_id, String doctor_id, String sch_list_id, String case_res, String history_res, final MyNetCallback calllback) {
        // The five caller-supplied fields are added in this order together with key and client;
        // none of them is trimmed or checked here.
        String path = "https://203.0.113.10/phone/index.php?act=order&op=addorder";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("invalid_id", invalid_id);
        params.addBodyParameter("doctor_id", doctor_id);
        params.addBodyParameter("sch_list_id", sch_list_id);
        params.addBodyParameter("case_res", case_res);
        params.addBodyParameter("history_res", history_res);
        params.addBodyParameter("client", "android");
        x.http().post(params, calllback);
    }

    //    IM入   editcomeinchattime
    public void comeinroom(Context context, String order_id, Callback.CommonCallback callback) {
        // Same fields as outroom; only the op value of the endpoint differs.
        String path = "https://203.0.113.10/phone/index.php?act=order&op=editcomeinchattime";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("client", "android");
        x.http().post(params, callback);
    }

    //    IM出      editgetoutchattime
    public void outroom(Context context, String order_id, Callback.CommonCallback callback) {
        // Mirrors comeinroom, sending the key, the order id and client to the exit endpoint.
        String path = "https://203.0.113.10/phone/index.php?act=order&op=editgetoutchattime";
        RequestParams params = new RequestParams(path);
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("client", "android");
        x.http().post(params, callback);
    }

}

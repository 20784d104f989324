/*
 * Receives call state changes from the Hyphenate SDK, republishes each one as a CallEvent on the
 * default EventBus, then updates the CallManager singleton's state, end type, ring sound and call
 * timer. On acceptance and on most disconnect errors it also posts a call log to the server, using
 * the order id and login mobile read from shared preferences at that moment. Every disconnect,
 * whatever the error, ends by saving the call message and then resetting CallManager, so that
 * singleton is ready for the next call.
 */
package com.calriro.patient.videocall;

import android.util.Log;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.calriro.patient.PatientApplication;
import com.calriro.patient.bean.entity.EntityMyCount;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.bean.spbean.SPMyMessage;
import com.calriro.patient.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CallStateListener implements EMCallStateChangeListener{

    private static final String TAG = "MyAccountAty";

    private EntityMyCount entityMyServer;   //我的对象

    @Override
    public void onCallStateChanged(CallState callState, CallError error) {
        // The event is posted before the switch, so subscribers get every callback, including
        // NETWORK_UNSTABLE and any state the switch does not handle.
        CallEvent event = new CallEvent();
        event.setState(true);
        event.setCallError(error);
        event.setCallState(callState);
        EventBus.getDefault().post(event);

        switch (callState){
            case CONNECTING: // 正在连接对方
                CallManager.getInstance().setCallState(CallManager.CallState.CONNECTING);
                break;
            case CONNECTED: // 双方已经建立连接
                CallManager.getInstance().setCallState(CallManager.CallState.CONNECTED);
                break;
            case ACCEPTED: // 电话接通成功
                // Both values are read fresh on each callback rather than cached, so the log
                // carries whatever order and account are stored when the call connects.
                String order_id = (String) SharedPreferencesUtils.getMyMessageParam(PatientApplication.getInstance(), SPMyMessage.my_message_order_id_forroom,"");
                String login_mobile = (String) SharedPreferencesUtils.getLoginParam(PatientApplication.getInstance(), SPLoginConfig.login_mobile,"");
                contentWithServer("视频通话","视频通话已接通",order_id,"呼叫视频接通",login_mobile);
                // The ring stops and the timer starts only once the call is accepted. End type
                // NORMAL is set here so that a later disconnect whose error matches none of the
                // listed cases keeps NORMAL in the saved message.
                CallManager.getInstance().stopCallSound();
                CallManager.getInstance().startCallTime();
                CallManager.getInstance().setEndType(CallManager.EndType.NORMAL);
                CallManager.getInstance().setCallState(CallManager.CallState.ACCEPTED);
                break;
            case DISCONNECTED: // 电话断了
                // CallError values are enum constants, so == comparison is exact. REJECTED and
                // ERROR_NO_DATA are the only branches that send no server log, and ERROR_NO_DATA
                // leaves the end type unchanged.
                if(error == CallError.ERROR_UNAVAILABLE) {
                    CallManager.getInstance().setEndType(CallManager.EndType.OFFLINE);// 对方不在线

                    String order_id1 = (String) SharedPreferencesUtils.getMyMessageParam(PatientApplication.getInstance(), SPMyMessage.my_message_order_id_forroom,"");
                    String login_mobile1 = (String) SharedPreferencesUtils.getLoginParam(PatientApplication.getInstance(), SPLoginConfig.login_mobile,"");
                    contentWithServer("视频通话","对方不在线",order_id1,"呼叫视频接通对方不在线",login_mobile1);

                }else if(error == CallError.ERROR_BUSY) {
                    Log.d("video", "对方正忙"+error);
                    CallManager.getInstance().setEndType(CallManager.EndType.BUSY);// 对方正忙


                    String order_id2 = (String) SharedPreferencesUtils.getMyMessageParam(PatientApplication.getInstance(), SPMyMessage.my_message_order_id_forroom,"");
                    String login_mobile2 = (String) SharedPreferencesUtils.getLoginParam(PatientApplication.getInstance(), SPLoginConfig.login_mobile,"");
                    contentWithServer("视频通话","对方正忙",order_id2,"呼叫视频接通对方正忙",login_mobile2);

                }else if(error == CallError.REJECTED) {
                    Log.d("video", "对方已拒绝"+error);
                    CallManager.getInstance().setEndType(CallManager.EndType.REJECTED);// 对方拒绝

                }else if(error == CallError.ERROR_NORESPONSE) {
                    Log.d("video", "对方未响应，可能手机不在身边"+error);
                    CallManager.getInstance().setEndType(CallManager.EndType.NORESPONSE);// 对方未响应

                    String order_id3 = (String) SharedPreferencesUtils.getMyMessageParam(PatientApplication.getInstance(), SPMyMessage.my_message_order_id_forroom,"");
                    String login_mobile3 = (String) SharedPreferencesUtils.getLoginParam(PatientApplication.getInstance(), SPLoginConfig.login_mobile,"");
                    contentWithServer("视频通话","对方未响应，可能手机不在身边",order_id3,"呼叫视频对方未响应，可能手机不在身边",login_mobile3);

                }else if (error == CallError.ERROR_TRANSPORT) {
                    Log.d("video", "连接建立失败"+error);
                    CallManager.getInstance().setEndType(CallManager.EndType.TRANSPORT);// 连接失败

                    String order_id4 = (String) SharedPreferencesUtils.getMyMessageParam(PatientApplication.getInstance(), SPMyMessage.my_message_order_id_forroom,"");
                    String login_mobile4 = (String) SharedPreferencesUtils.getLoginParam(PatientApplication.getInstance(), SPLoginConfig.login_mobile,"");
                    contentWithServer("视频通话","连接建立失败",order_id4,"呼叫视频连接建立失败",login_mobile4);

                }else if(error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED) {
                    Log.d("video", "双方通讯协议不同"+error);
                    CallManager.getInstance().setEndType(CallManager.EndType.DIFFERENT);// 通讯协议不同

                    String order_id5 = (String) SharedPreferencesUtils.getMyMessageParam(PatientApplication.getInstance(), SPMyMessage.my_message_order_id_forroom,"");
                    String login_mobile5 = (String) SharedPreferencesUtils.getLoginParam(PatientApplication.getInstance(), SPLoginConfig.login_mobile,"");
                    contentWithServer("视频通话","双方通讯协议不同",order_id5,"呼叫视频双方通讯协议不同",login_mobile5);

                }else if(error == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
                    Log.d("video", "双方通讯协议不同"+error);
                    CallManager.getInstance().setEndType(CallManager.EndType.DIFFERENT);// 通讯协议不同


                    String order_id6 = (String) SharedPreferencesUtils.getMyMessageParam(PatientApplication.getInstance(), SPMyMessage.my_message_order_id_forroom,"");
                    String login_mobile6 = (String) SharedPreferencesUtils.getLoginParam(PatientApplication.getInstance(), SPLoginConfig.login_mobile,"");
                    contentWithServer("视频通话","双方通讯协议不同",order_id6,"呼叫视频双方通讯协议不同",login_mobile6);

                }else if(error == CallError.ERROR_NO_DATA) {
                    Log.d("video", "没有通话数据"+error);

                }else {
                    Log.d("video", "通话已结束 %s"+error);

                    // Only a pending CANCEL becomes CANCELLED. Any other end type is kept, for
                    // example NORMAL after an accepted call that ended without a listed error.
                    if(CallManager.getInstance().getEndType() == CallManager.EndType.CANCEL){
                        CallManager.getInstance().setEndType(CallManager.EndType.CANCELLED);// 取消通话
                    }
                }
                // The save runs before reset, so the end type chosen above is still set when
                // saveCallMessage is called.
                CallManager.getInstance().saveCallMessage();
                CallManager.getInstance().reset();
                break;
            case NETWORK_UNSTABLE: // 网络不稳定
                if(error == CallError.ERROR_NO_DATA){
                }
                break;
        }
    }


    // 向服务器上报通话日志
    private void contentWithServer(String inter_face, String return_data, String order_id, String user_data, String mobile) {
        // Sends a form-body POST with the five caller values plus a fixed client value of
        // "android". The xUtils request runs asynchronously, so this returns at once without
        // blocking the SDK callback.
        String url = "https://203.0.113.10/phone/index.php?act=log&op=addlog";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("inter_face", inter_face);
        params.addBodyParameter("return_data", return_data);
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("user_data", user_data);
        params.addBodyParameter("client", "android");
        params.addBodyParameter("mobile", mobile);
        Log.d("contentWithServer", "params: "+params);
        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            // None of the callbacks act on the outcome, so a failed or cancelled report has no
            // effect on call handling.
            @Override
            public void onSuccess(String s) {}
            @Override
            public void onError(Throwable throwable, boolean b) {}
            @Override
            public void onCancelled(CancelledException e) {}
            @Override
            public void onFinished() {}
        });

    }
}

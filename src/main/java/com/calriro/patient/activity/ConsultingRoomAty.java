/*
 * Runs the patient's consulting room: it logs the patient into the chat SDK, shows a five-page
 * pager whose first page is the chat with the doctor, and uses the order's server times to decide
 * whether to video-call the doctor now, count down and then call, or report that the order has
 * expired. Order JSON arrives as an intent extra and is fetched again by getOrder on every resume.
 * The fields responseresult, callusername, userName, diff and type link the parsing methods, the
 * login retry loop and callAction. onCreate must read the extras before initView and loginEM use
 * them. A login that succeeds re-enters loginEM or callAction through the flag passed to
 * signInNoCall. The system back key is swallowed, so the only way out is the title back bar, which
 * runs endCallAndLogout, then signOut, then finish.
 */
package com.calriro.patient.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.calriro.patient.R;
import com.calriro.patient.bean.MyFragmentPagerAdapter;
import com.calriro.patient.bean.entity.OrderSureEntity;
import com.calriro.patient.bean.spbean.SPMyMessage;
import com.calriro.patient.fragment.ConsultingDescripeFragment;
import com.calriro.patient.fragment.ConsultingHostoryFragment;
import com.calriro.patient.fragment.ConsultingLTRFragment;
import com.calriro.patient.fragment.ConsultingMHFragment;
import com.calriro.patient.fragment.DemoFragment;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.MyDateUtilsl;
import com.calriro.patient.utils.MyToast;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.utils.TimerTextView;
import com.calriro.patient.videocall.CallManager;
import com.calriro.patient.videocall.CallReceiver;
import com.calriro.patient.videocall.FloatWindow;
import com.calriro.patient.videocall.VideoCallActivity;
import com.calriro.patient.view.MyRadioGroup;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.common.Callback;

public class ConsultingRoomAty extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = ConsultingRoomAty.class.getSimpleName();

    /**
     * Static, and set in onCreate, so it refers to the most recently created instance. It is used
     * to register the call receiver, to initialise CallManager and to reach FloatWindow.
     */
    protected static Context context;

    private LinearLayout ll_room_title_back;

    private ViewPager viewPager;
    private TextView tv_room_doctorname;
    private TextView tv_room_doctortitlename;
    private TextView tv_room_doctorofficename;

    private LinearLayout layout_body_text;//视频外整体的控件

    private TextView tv_room_doctorname_video_body;//视频时整体控件
    private TextView tv_room_doctortitlename_video_body;
    private TextView tv_room_doctorofficename_video_body;

    private MyRadioGroup radioGroup;
    private TimerTextView mTextView;

    /**
     * Description, history and image list taken from the order's "invalid" object. The return*
     * methods expose them.
     */
    private String bingqingmiaoshu;
    private String history;
    private List<String> imagelist;

    /**
     * The pending countdown task. Each countdown cancels and replaces the previous one, so only
     * the latest countdown can start a call.
     */
    private TimerTask task;
    private TimerTask task15;
    /**
     * Milliseconds from the server's current time to the order start. It is the delay the
     * countdown task is scheduled with.
     */
    private long diff;
    /**
     * Milliseconds from the server's current time to the order end.
     */
    private long diffforcutvideo;

    private String callusername;
    private boolean isReceiverRegistered = false;

    /**
     * Order state chosen by the time comparison: 1 means inside the order window (call now), 2
     * means before the start (count down), 3 means after the end (expired). It stays 0 until an
     * order has been parsed.
     */
    private int type = 0;
    private final Timer timer = new Timer();
    private final Timer timer15 = new Timer();
    private Timer timerCutCall;
    private int timer15HasSchedule = 0;

    private ImageView iv_closetimer;//关闭倒计时的按钮

    private String useridfordoctor;

    /**
     * Only the first three entries are checked in checkPeimiss, but a request asks for all four.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private String password = "PASSWORD_PLACEHOLDER";
    private String userName;

    private static ConsultingRoomAty instance;

    private CallReceiver callReceiver;
    private EMConnectionListener connectionListener;
    private EMMessageListener messageListener;

    /**
     * Order JSON string. It starts as the "responseResult" extra and is replaced by each
     * successful getOrder response.
     */
    private String responseresult;

    private String patientmobile;

    private String orderid;

    /**
     * Returns the activity stored by onCreate, or null if none has been created yet.
     */
    public static ConsultingRoomAty getInstance() {
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be assigned before intCallRecevierBroadcastAction, which registers the
        // receiver and initialises CallManager through it.
        context = this;
        instance = this;
        setContentView(R.layout.activity_consulting_room_aty);
        //加载群组和会话
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        //初始化新的广播的消息
        ll_room_title_back = (LinearLayout) findViewById(R.id.ll_room_title_back);
        ll_room_title_back.setOnClickListener(this);
        intCallRecevierBroadcastAction();
        checkPeimiss();
        // The extras are read before initView and loginEM, because initView logs entry with
        // orderid and builds the chat page from useridfordoctor.
        Intent intent = getIntent();
        responseresult = intent.getStringExtra("responseResult");
        useridfordoctor = intent.getStringExtra("doctoridforhuanxin");
        patientmobile = intent.getStringExtra("patient_mobile");
        orderid = intent.getStringExtra("order_id");

        initView();
        // The chat account is "calriro" plus the patient's mobile number, and the same prefix is
        // used for the doctor's id.
        loginEM("calriro" + patientmobile, password);

    }

    /**
     * Registers the incoming-call receiver for the chat SDK's call broadcast and sets isReceiverRegistered so
     * onDestroy knows to unregister it. CallManager is initialised here, before any outgoing call
     * can be made.
     */
    private void intCallRecevierBroadcastAction() {
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        // The receiver is created only once per instance, so a second registration reuses the same
        // object.
        if (callReceiver == null) {
            callReceiver = new CallReceiver();
        }
        context.registerReceiver(callReceiver, callFilter);
        isReceiverRegistered = true;
        //初始化
        CallManager.getInstance().init(context);

        setConnectionListener();
        setMessageListener();
    }

    /**
     * Registers a connection listener whose callbacks do nothing. The field keeps the instance so
     * onDestroy can remove the same listener.
     */
    private void setConnectionListener() {
        connectionListener = new EMConnectionListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected(int error) {
                switch (error) {
                    default:
                        break;
                }

            }
        };
        EMClient.getInstance().addConnectionListener(connectionListener);

    }

    /**
     * Registers a message listener with empty callbacks. It is stored in messageListener so
     * onDestroy can remove that exact object.
     */
    private void setMessageListener() {
        EMClient.getInstance().chatManager().addMessageListener(messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        });
    }

    /**
     * Runs after onCreate and again each time the activity returns to the foreground, for example
     * after VideoCallActivity closes, so the order times are refreshed every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrder();
    }

    //重新获取订单结果
    public void getOrder() {
        // Requests the order with argument "0". If "datas" contains "error", it toasts and
        // finishes. Otherwise it stores the new JSON and the doctor's member_mobile and re-runs
        // the time check. Any parse exception, such as a missing "datas" or "doctor" object, also
        // finishes the activity with a toast.
        NetUtills.getInstance().getOrder(this, "0", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String responseResultReume = result;
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("datas");
                    if (data.has("error")) {
                        MyToast.shortShowToastCenter(ConsultingRoomAty.this, "亲，今天没有患者预约，您暂时无法进入医疗室哦！");
                        finish();
                    } else {
                        JSONObject doct = data.getJSONObject("doctor");
                        String doctorMobileResume = doct.getString("member_mobile");
                        responseresult = responseResultReume;
                        // Only the fields are updated here. The chat fragment built in initView
                        // keeps the doctor id it was created with.
                        useridfordoctor = doctorMobileResume;
                        if (responseResultReume != null) {
                            initDataforreshtime(responseResultReume);
                        }
                    }
                } catch (Exception e) {
                    finish();
                    MyToast.shortShowToastCenter(ConsultingRoomAty.this, "您暂时没有订单，请先预约再进入医疗室");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Network errors and cancellations only show the exception text, and the activity
                // stays open.
                MyToast.shortShow(ConsultingRoomAty.this, ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyToast.shortShow(ConsultingRoomAty.this, cex.toString());

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * On API 23 and above, it reads the grant state of camera, audio and wake lock. Permission
     * request code 1 is sent only when camera or audio is missing, so a missing wake lock alone
     * triggers no request.
     */
    private void checkPeimiss() {
        //权限判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int[] check = new int[3];
            for (int i = 0; i < 3; i++) {
                check[i] = ContextCompat.checkSelfPermission(this, permissions[i]);
            }
            if (check[0] != PackageManager.PERMISSION_GRANTED || check[1] != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 1);
            }
        }
    }

    /**
     * Logs room entry on the server, then builds the pager pages in this order: chat, history,
     * description, MH, LTR. Each non-chat page gets a "type" argument from 1 to 4 that matches its
     * position. MyRadioGroup is bound to the pager so tab selection and paging stay in step.
     */
    private void initView() {
        layout_body_text = (LinearLayout) findViewById(R.id.bv_home_text);
        tv_room_doctorname = (TextView) findViewById(R.id.tv_room_doctorname);
        tv_room_doctorname_video_body = (TextView) findViewById(R.id.tv_room_doctorname_video_body);
        tv_room_doctortitlename = (TextView) findViewById(R.id.tv_room_doctortitlename);
        tv_room_doctortitlename_video_body = (TextView) findViewById(R.id.tv_room_doctortitlename_video_body);
        tv_room_doctorofficename = (TextView) findViewById(R.id.tv_room_doctorofficename);
        tv_room_doctorofficename_video_body = (TextView) findViewById(R.id.tv_room_doctorofficename_video_body);

        comeroomlog(orderid);
        //医生环信ID:"calriro" + useridfordoctor
        //初始化fragment
        EaseChatFragment easeChatFragment = new EaseChatFragment();
        //传入参数
        android.os.Bundle args = new android.os.Bundle();
        // The chat fragment talks to the doctor's account, "calriro" plus the doctor id passed in
        // the intent, and stays on page 0.
        args.putInt("chatType", 1);

        args.putString("userId", "calriro" + useridfordoctor);
        args.putInt("type", 0);
        easeChatFragment.setArguments(args);
        easeChatFragment.hideTitleBar();

        DemoFragment demofragment = new DemoFragment();
        ConsultingDescripeFragment consultingdescripefragemnt = new ConsultingDescripeFragment();
        ConsultingHostoryFragment consultinghostoryfragment = new ConsultingHostoryFragment();
        ConsultingLTRFragment consultingltrfragemnt = new ConsultingLTRFragment();
        ConsultingMHFragment consultingmhfragment = new ConsultingMHFragment();
        // The "type" bundles give each page its index. b1 goes to demofragment, which is not
        // placed in datas.
        viewPager = (ViewPager) findViewById(R.id.viewpager_consulting);
        List<Fragment> datas = new ArrayList<Fragment>();
        Bundle b1 = new Bundle();
        Bundle b2 = new Bundle();
        Bundle b3 = new Bundle();
        Bundle b4 = new Bundle();
        Bundle b5 = new Bundle();
        b1.putInt("type", 0);
        b2.putInt("type", 1);
        b3.putInt("type", 2);
        b4.putInt("type", 3);
        b5.putInt("type", 4);
        demofragment.setArguments(b1);
        consultinghostoryfragment.setArguments(b2);
        consultingdescripefragemnt.setArguments(b3);
        consultingmhfragment.setArguments(b4);
        consultingltrfragemnt.setArguments(b5);
        datas.add(easeChatFragment);
        datas.add(consultinghostoryfragment);
        datas.add(consultingdescripefragemnt);
        datas.add(consultingmhfragment);
        datas.add(consultingltrfragemnt);
        radioGroup = (MyRadioGroup) findViewById(R.id.radio_group_consuling);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), datas));
        radioGroup.setViewPager(viewPager);
    }

    /**
     * Parses the order JSON and fills both the normal and the video-time header views with the
     * doctor's name, title and office. A null description or history is replaced with a
     * placeholder text, and a non-null one is trimmed. It then builds the chat ids from the
     * mobiles and runs the time check. Example, in server seconds: order 1600, end 3400. A current
     * time of 1000 gives type 2 with diff 600000 ms, so a ten-minute countdown. A current time of
     * 2000 gives type 1, so an immediate call. A current time of 4000 gives type 3, the expired
     * toast.
     */
    private void initData(String responseResult) {
        Gson gson = new Gson();
        OrderSureEntity orderEntity1 = gson.fromJson(responseResult, OrderSureEntity.class);
        if (orderEntity1 != null) {
            tv_room_doctorname.setText(orderEntity1.getDatas().getDoctor().getMember_name());
            tv_room_doctorname_video_body.setText(orderEntity1.getDatas().getDoctor().getMember_name());
            tv_room_doctortitlename.setText(orderEntity1.getDatas().getDoctor().getTitle_name());
            tv_room_doctortitlename_video_body.setText(orderEntity1.getDatas().getDoctor().getTitle_name());
            tv_room_doctorofficename.setText(orderEntity1.getDatas().getDoctor().getOffice_name());
            tv_room_doctorofficename_video_body.setText(orderEntity1.getDatas().getDoctor().getOffice_name());
            bingqingmiaoshu = orderEntity1.getDatas().getInvalid().getCase_res();
            if (bingqingmiaoshu == null) {
                bingqingmiaoshu = "无病情描述";
            } else {
                bingqingmiaoshu = bingqingmiaoshu.trim();
            }
            history = orderEntity1.getDatas().getInvalid().getHistory_res();
            if (history == null) {
                history = "无病史";
            } else {
                history = history.trim();
            }
            SharedPreferencesUtils.setMyMessageParam(this, SPMyMessage.my_message_order_id_forroom, orderEntity1.getDatas().getInvalid().getOrder_id());
            imagelist = orderEntity1.getDatas().getInvalid().getImg_path();
            // Both chat account names use the same "calriro" prefix as the login in onCreate.
            // userName is the patient and callusername is the doctor to call.
            userName = "calriro" + orderEntity1.getDatas().getInvalid().getMember_mobile();
            callusername = "calriro" + orderEntity1.getDatas().getDoctor().getMember_mobile();
            iv_closetimer = (ImageView) findViewById(R.id.iv_closetimer);
            // The server sends epoch seconds. endtime is converted to a string before parsing, so
            // its getter may return a non-string type.
            long currenttime = Long.parseLong(orderEntity1.getDatas().getCur_time());
            long endtime = Long.parseLong(orderEntity1.getDatas().getEndtime() + "");
            long ordertime = Long.parseLong(orderEntity1.getDatas().getOrder_time());
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentdate = null;
            Date orderdate = null;
            Date enddate = null;
            try {
                // Seconds are multiplied by 1000 into milliseconds, formatted by
                // MyDateUtilsl.getServerDate, and parsed back with the yyyy-MM-dd HH:mm:ss
                // pattern. A string that does not match throws ParseException, which is only
                // printed, and then no call action runs.
                currentdate = df.parse(MyDateUtilsl.getServerDate(currenttime * 1000));
                orderdate = df.parse(MyDateUtilsl.getServerDate(ordertime * 1000));
                enddate = df.parse(MyDateUtilsl.getServerDate(endtime * 1000));

                // The order end, in milliseconds, is stored in preferences under
                // my_message_cutcalltime.
                SharedPreferencesUtils.setMyMessageParam(this, SPMyMessage.my_message_cutcalltime, enddate.getTime());

                // Both bounds are inclusive: a current time equal to the start or to the end
                // counts as inside the window, so the call starts at once.
                if (currentdate.getTime() >= orderdate.getTime() && currentdate.getTime() <= enddate.getTime()) {
                    iv_closetimer.setVisibility(View.GONE);//视频界面显示时，就隐藏
                    diffforcutvideo = enddate.getTime() - currentdate.getTime();
                    type = 1;
                    callAction(type);
                } else if (currentdate.getTime() < orderdate.getTime()) {
                    diffforcutvideo = enddate.getTime() - currentdate.getTime();
                    type = 2;
                    diff = orderdate.getTime() - currentdate.getTime();
                    if (diff < 0) {
                        MyToast.shortShowToastCenter(this, "订单状态异常");
                    } else {
                        iv_closetimer.setVisibility(View.VISIBLE);//否则就显示出倒计时
                        mTextView = (TimerTextView) findViewById(R.id.timerTextView);
                        mTextView.setVisibility(View.VISIBLE);
                        mTextView.setTimes(diff);
                        // Without the isRun check, a repeat parse from onResume would restart a
                        // countdown that is already running.
                        if (!mTextView.isRun()) {
                            mTextView.start(); //开始计时
                        }
                        callAction(type);
                    }

                } else if (currentdate.getTime() > enddate.getTime()) {
                    type = 3;
                    callAction(type);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Repeats the time check for getOrder without touching the header views, description or
     * history. When the current time is inside the window it does nothing, so resuming during the
     * consultation does not place another call. Before the start it restarts the countdown, and
     * after the end it shows the expired toast.
     */
    private void initDataforreshtime(String responseResult) {
        Gson gson = new Gson();
        OrderSureEntity orderEntity2 = gson.fromJson(responseResult, OrderSureEntity.class);
        if (orderEntity2 != null) {
            SharedPreferencesUtils.setMyMessageParam(this, SPMyMessage.my_message_order_id_forroom, orderEntity2.getDatas().getInvalid().getOrder_id());
            imagelist = orderEntity2.getDatas().getInvalid().getImg_path();
            userName = "calriro" + orderEntity2.getDatas().getInvalid().getMember_mobile();
            callusername = "calriro" + orderEntity2.getDatas().getDoctor().getMember_mobile();
            iv_closetimer = (ImageView) findViewById(R.id.iv_closetimer);
            long currenttime = Long.parseLong(orderEntity2.getDatas().getCur_time());
            long endtime = Long.parseLong(orderEntity2.getDatas().getEndtime() + "");
            long ordertime = Long.parseLong(orderEntity2.getDatas().getOrder_time());
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentdate = null;
            Date orderdate = null;
            Date enddate = null;
            try {
                currentdate = df.parse(MyDateUtilsl.getServerDate(currenttime * 1000));
                orderdate = df.parse(MyDateUtilsl.getServerDate(ordertime * 1000));
                enddate = df.parse(MyDateUtilsl.getServerDate(endtime * 1000));

                SharedPreferencesUtils.setMyMessageParam(this, SPMyMessage.my_message_cutcalltime, enddate.getTime());

                if (currentdate.getTime() >= orderdate.getTime() && currentdate.getTime() <= enddate.getTime()) {
                    //正在问诊时间内，不做处理
                } else if (currentdate.getTime() < orderdate.getTime()) {
                    diffforcutvideo = enddate.getTime() - currentdate.getTime();
                    type = 2;
                    diff = orderdate.getTime() - currentdate.getTime();
                    if (diff < 0) {
                        MyToast.shortShowToastCenter(this, "订单状态异常");
                    } else {
                        iv_closetimer.setVisibility(View.VISIBLE);//否则就显示出倒计时
                        mTextView = (TimerTextView) findViewById(R.id.timerTextView);
                        mTextView.setVisibility(View.VISIBLE);
                        mTextView.setTimes(diff);
                        if (!mTextView.isRun()) {
                            mTextView.start(); //开始计时
                        }
                        callAction(type);
                    }

                } else if (currentdate.getTime() > enddate.getTime()) {
                    type = 3;
                    callAction(type);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private Boolean isLogin = false;

    //登录环信
    private synchronized void loginEM(final String userName, final String password) {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            signInNoCall(userName, password, 1);
        } else {
            initData(responseresult);
        }
    }

    /**
     * Acts only when a session exists and callusername is non-empty. If callusername is null or
     * empty, nothing happens at all. Without a session, it logs in with flag 2, and success calls
     * callAction with the field type rather than this parameter.
     */
    private void callAction(int type) {
        if (EMClient.getInstance().isLoggedInBefore()) {
            if (callusername != null && !callusername.equals("")) {
                switch (type) {
                    case 1:
                        callVideo(callusername);
                        break;
                    case 2:
                        // The Handler is created inside runOnUiThread, so it binds to the main
                        // looper. When the timer fires on its own thread, handleMessage hides the
                        // countdown and starts the call on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //倒计时结束后隐藏倒计时并发起视频通话
                                final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if (msg.what == 1) {
                                            iv_closetimer.setVisibility(View.GONE);
                                            mTextView.setVisibility(View.GONE);
                                            callVideo(callusername);
                                        }
                                        super.handleMessage(msg);
                                    }
                                };
                                if (task != null) {
                                    task.cancel();
                                }
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }
                                };
                                // The countdown is a one-shot on the field timer, which stays
                                // open for a later countdown until onDestroy cancels it.
                                timer.schedule(task, diff);
                            }
                        });
                        break;
                    case 3:
                        // Expired order: only a toast is shown, and no call or countdown starts.
                        MyToast.shortShowToastCenter(this, "当前订单时间超时，请从预约医生并新下单");
                        break;
                }
            }
        } else {
            signInNoCall(userName, password, 2);
        }
    }

    /**
     * Public and taking a View, which is the signature needed for a layout onClick handler. It
     * only hides the countdown views. The scheduled task stays pending, so the call still starts
     * when it fires.
     */
    public void closetimer(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_closetimer.setVisibility(View.GONE);
                mTextView.setVisibility(View.GONE);
            }
        });

    }


    /**
     * endCall throws EMNoActiveCallException when no call is in progress. Both paths reach
     * signOut, so leaving the room logs out whether or not a call was active.
     */
    private void endCallAndLogout() {
        try {
            //结束当前通话
            EMClient.getInstance().callManager().endCall();
            signOut();
        } catch (EMNoActiveCallException e) {
            e.printStackTrace();
            signOut();
        }
    }

    /**
     * When the SDK is not connected, it shows a toast and starts nothing. Otherwise CallManager
     * gets the doctor's chat id, is marked outgoing and is set to video before VideoCallActivity
     * is started.
     */
    private void callVideo(String callusername) {
        if (!EMClient.getInstance().isConnected())
            MyToast.shortShowToastCenterRes(this, R.string.not_connect_to_server);
        else {
            Intent intent = new Intent(this, VideoCallActivity.class);
            CallManager.getInstance().setChatId(callusername);
            CallManager.getInstance().setInComingCall(false);
            CallManager.getInstance().setCallType(CallManager.CallType.VIDEO);
            startActivity(intent);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from leaving without the room-exit log and the
        // logout done by the title back bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The isReceiverRegistered guard makes sure the receiver is unregistered only once, and only if
     * intCallRecevierBroadcastAction registered it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            unregisterReceiver(callReceiver);
        }
        // Cancelling the timers drops any pending countdown, so no call starts after destruction.
        // A cancelled Timer cannot schedule again.
        timer.cancel();
        timer15.cancel();
        EMClient.getInstance().removeConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }



    /**
     * These three return values set by initData, or initDataforreshtime for the image list. They
     * are null until an order has been parsed.
     */
    public String returnbingqingmiaoshu() {
        return bingqingmiaoshu;
    }

    public String returnhistory() {
        return history;
    }

    public List<String> returnroomchecklist() {
        return imagelist;
    }

    /**
     * Starts true and is set false by signOut. Each delayed retry in signInNoCall checks it, so
     * logging out ends the retry loop.
     */
    private Boolean isStopRecursion = true;
    private Date d = null;


    /**
     * Each attempt creates and shows its own progress dialog, unless the activity is finishing. An
     * empty userName or password skips the login. With flag 1, success re-enters loginEM. With
     * flag 2, it re-enters callAction. Any other flag only loads groups and conversations.
     */
    private void signInNoCall(final String userName, final String password, final int flag) {
        ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("正在登陆，请稍后...");
        if (!ConsultingRoomAty.this.isFinishing()) {
            mDialog.show();
        }

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {

        } else {
            // The login callbacks come on a non-UI thread, so every step that touches the dialog
            // or the views is posted to the UI thread.
            EMClient.getInstance().login(userName, password, new EMCallBack() { // 回调
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mDialog.dismiss();
                            EMClient.getInstance().groupManager().loadAllGroups();
                            EMClient.getInstance().chatManager().loadAllConversations();
                            if (flag == 1) {
                                loginEM(userName, password);
                            } else if (flag == 2) {
                                callAction(type);
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(final int code, final String message) {
                    // Posting through a view of this activity runs the error handling on the UI
                    // thread, three seconds later.
                    ll_room_title_back.postDelayed(new Runnable() {
                        public void run() {
                            // Handled three seconds after the error. Codes 101 and 202 leave the
                            // dialog showing with no retry. Code 204 only closes the dialog. Every
                            // other code closes the dialog and logs in again, for as long as
                            // isStopRecursion stays true.
                            switch (code) {
                                case 2:
                                    mDialog.dismiss();
                                    if (isStopRecursion) {
                                        signInNoCall(userName, password, flag);
                                    }
                                    break;
                                case 101:
                                case 202:
                                    break;
                                case 102:
                                    mDialog.dismiss();
                                    if (isStopRecursion) {
                                        signInNoCall(userName, password, flag);
                                    }
                                    break;
                                case 204:
                                    mDialog.dismiss();
                                    break;
                                case 300:
                                    mDialog.dismiss();
                                    if (isStopRecursion) {
                                        signInNoCall(userName, password, flag);
                                    }
                                    break;
                                case 301:
                                    mDialog.dismiss();
                                    if (isStopRecursion) {
                                        signInNoCall(userName, password, flag);
                                    }
                                    break;
                                case 302:
                                    mDialog.dismiss();
                                    if (isStopRecursion) {
                                        signInNoCall(userName, password, flag);
                                    }
                                    break;
                                case 303:
                                    mDialog.dismiss();
                                    if (isStopRecursion) {
                                        signInNoCall(userName, password, flag);
                                    }
                                    break;
                                default:
                                    mDialog.dismiss();
                                    if (isStopRecursion) {
                                        signInNoCall(userName, password, flag);
                                    }
                                    break;
                            }
                        }
                    }, 3000);
                }

            });
        }
    }

    /**
     * isStopRecursion is cleared before logging out so that any retry still waiting in
     * signInNoCall does not log in again. The activity finishes whether logout succeeds or fails,
     * or at once when there is no session.
     */
    private void signOut() {
        isLogin = false;
        isStopRecursion = false;
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } else {
            finish();
        }
    }

    /**
     * The title back bar sends the room-exit log, removes the floating call window (any exception
     * is only printed), then ends the call and logs out, which finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_room_title_back:
                outroomlog(orderid);
                try {
                    FloatWindow.getInstance(context).removeFloatWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                endCallAndLogout();
                break;
        }
    }

    /**
     * Tells the server the patient entered the room for this order. It is fire-and-forget: every
     * callback is empty, so a failure is silent.
     */
    private void comeroomlog(String orderid) {
        NetUtills.getInstance().comeinroom(this, orderid, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Tells the server the patient left the room. As with comeroomlog, the result is ignored and
     * the exit goes ahead regardless.
     */
    private void outroomlog(String orderid) {
        NetUtills.getInstance().outroom(this, orderid, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}

/*
 * Registers on EventBus before starting the call, then either answers an incoming call or dials a
 * video call to CallManager's chatId and starts the ring-back tone. Each CallEvent is handled on
 * the main thread and only rewrites the status text, except DISCONNECTED, which also closes the
 * screen. Hang-up asks the SDK to end the call and then waits for that event.
 */
package com.calriro.patient.videocall;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.calriro.patient.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The call screen. An outgoing call goes to the user set in CallManager; an incoming one is
 * answered. The state shown follows the CallEvent that CallStateListener posts, and the screen
 * closes when the call is disconnected.
 */
public class VideoCallActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_call_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        tv_call_state = (TextView) findViewById(R.id.tv_call_state);
        Button btn_hangup = (Button) findViewById(R.id.btn_hangup);
        btn_hangup.setOnClickListener(this);
        // Registered before answering or dialling, so a state change raised right after those
        // calls still reaches this screen.
        EventBus.getDefault().register(this);

        CallManager callManager = CallManager.getInstance();
        if (callManager.isInComingCall()) {
            tv_call_state.setText(callManager.getChatId() + " 来电");
            try {
                EMClient.getInstance().callManager().answerCall();
            } catch (EMNoActiveCallException e) {
                e.printStackTrace();
                // Without an active call there is nothing to show, so the screen closes at once.
                finish();
            }
        } else {
            tv_call_state.setText("正在呼叫 " + callManager.getChatId());
            EMClient.getInstance().callManager().makeVideoCall(callManager.getChatId());
            // The tone keeps playing until CallManager's stopCallSound or reset releases it.
            callManager.startCallSound();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEvent(CallEvent event) {
        // Switches on the SDK's CallState carried by the event; any state not listed leaves the
        // text unchanged.
        switch (event.getCallState()) {
            case CONNECTING:
                tv_call_state.setText("正在连接对方...");
                break;
            case CONNECTED:
                tv_call_state.setText("已建立连接，等待对方接听...");
                break;
            case ACCEPTED:
                tv_call_state.setText("通话中");
                break;
            case DISCONNECTED:
                tv_call_state.setText("通话已结束");
                // Closing on this event is how a normal call ends the screen, hang-up included.
                finish();
                break;
            case NETWORK_UNSTABLE:
                tv_call_state.setText("网络不稳定");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hangup:
                //挂断，通话断开后界面关闭
                try {
                    EMClient.getInstance().callManager().endCall();
                } catch (EMNoActiveCallException e) {
                    e.printStackTrace();
                    // With no call to end, no DISCONNECTED event will arrive, so the screen closes
                    // here instead of staying open.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering events to the finished screen and holds no
        // reference to it.
        EventBus.getDefault().unregister(this);
    }
}

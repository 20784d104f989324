/*
 * Keeps one shared record of the current call, which the other call classes read and write through
 * getInstance. init must run first so the SDK state listener is attached. CallReceiver and the
 * call screen then set the peer, direction and type; startCallSound and stopCallSound manage the
 * ring-back tone, and startCallTime marks the answer. saveCallMessage writes the outcome into the
 * chat with chatId, so it must run before reset, which clears chatId and returns the call fields
 * to their starting values.
 */
package com.calriro.patient.videocall;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.SystemClock;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * Holds the state of the one call in progress: who is called, its direction and type, its state,
 * the ring-back tone, when it was answered and how it ended. When the call is over the result is
 * saved as a message in the chat with the other party.
 */
public class CallManager {

    public enum CallType {
        VIDEO, VOICE
    }

    public enum CallState {
        CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED
    }

    public enum EndType {
        NORMAL, OFFLINE, BUSY, REJECTED, NORESPONSE, TRANSPORT, DIFFERENT, CANCEL, CANCELLED
    }

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still build only
     * one instance.
     */
    private static CallManager instance;

    private CallStateListener callStateListener;
    /**
     * Created by the first startCallSound, then released and cleared by stopCallSound, so a later
     * startCallSound builds a fresh generator.
     */
    private ToneGenerator toneGenerator;

    private String chatId;
    private boolean inComingCall;
    private CallType callType = CallType.VIDEO;
    private CallState callState = CallState.DISCONNECTED;
    // Until the other side answers, hanging up counts as cancelling the call.
    private EndType endType = EndType.CANCEL;
    /**
     * Milliseconds from elapsedRealtime, which ignores wall-clock changes, so a duration stays
     * correct if the device time is changed during the call.
     */
    private long callStartTime;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    //注册通话状态监听，只注册一次
    public void init(Context context) {
        if (callStateListener == null) {
            callStateListener = new CallStateListener();
            EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
        }
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public boolean isInComingCall() {
        return inComingCall;
    }

    public void setInComingCall(boolean inComingCall) {
        this.inComingCall = inComingCall;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public EndType getEndType() {
        return endType;
    }

    public void setEndType(EndType endType) {
        this.endType = endType;
    }

    //呼出时播放回铃音
    public void startCallSound() {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
    }

    public void stopCallSound() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    //接通时开始计时
    public void startCallTime() {
        callStartTime = SystemClock.elapsedRealtime();
    }

    //把通话结果保存为与对方聊天中的一条消息
    public void saveCallMessage() {
        String content;
        switch (endType) {
            case NORMAL:
                // Counts from the stamp set by startCallTime. For example, 125000 ms elapsed gives
                // 125 s, shown as 02:05; minutes are not folded into hours, so 3700 s shows 61:40.
                long seconds = (SystemClock.elapsedRealtime() - callStartTime) / 1000;
                content = String.format("通话时长 %02d:%02d", seconds / 60, seconds % 60);
                break;
            case OFFLINE:
                content = "对方不在线";
                break;
            case BUSY:
                content = "对方正忙";
                break;
            case REJECTED:
                content = "对方已拒绝";
                break;
            case NORESPONSE:
                content = "对方未响应";
                break;
            case TRANSPORT:
                content = "连接建立失败";
                break;
            case DIFFERENT:
                content = "双方通讯协议不同";
                break;
            // CANCEL, CANCELLED and any value not listed above all end here.
            default:
                content = "已取消";
                break;
        }
        String type = callType == CallType.VIDEO ? "[视频通话] " : "[语音通话] ";
        // Builds a text message addressed to chatId and saves it into that conversation, so chatId
        // must still be set when this runs.
        EMClient.getInstance().chatManager().saveMessage(EMMessage.createTxtSendMessage(type + content, chatId));
    }

    public void reset() {
        // Also releases the tone generator, so reset on its own is enough to silence a ringing
        // outgoing call.
        stopCallSound();
        chatId = null;
        inComingCall = false;
        callType = CallType.VIDEO;
        callState = CallState.DISCONNECTED;
        // Back to CANCEL, so the next call, if hung up before it is answered, is again recorded as
        // cancelled.
        endType = EndType.CANCEL;
        callStartTime = 0;
    }
}

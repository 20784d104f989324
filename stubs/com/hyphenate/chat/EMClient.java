// Stand-in for the Hyphenate SDK (a sign-in and messaging cloud service and a camera device, not served in a form that runs here).
// Sign-in is kept in memory: any non-empty user name signs in; callbacks come on the main looper.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMCallManager callManager = new EMCallManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /**
     * The password is never read; the Hyphenate SDK sends it to its server, which rejects a wrong
     * one through onError.
     */
    public void login(final String userName, String password, final EMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userName)) {
                    callBack.onError(101, "invalid user name");
                    return;
                }
                currentUser = userName;
                for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
                    listener.onConnected();
                }
                callBack.onSuccess();
            }
        });
    }

    /**
     * unbindToken is ignored here, while the SDK uses it to decide whether to unbind the device's
     * push token on its server.
     */
    public void logout(boolean unbindToken, final EMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                currentUser = null;
                callBack.onSuccess();
            }
        });
    }
}

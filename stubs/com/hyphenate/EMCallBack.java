// Stand-in for the Hyphenate SDK (a sign-in and messaging cloud service and a camera device, not served in a form that runs here).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}

/*
 * Base activity that, on every resume, asks a server whether a newer build exists and runs the
 * update flow. The version request sends the installed version code and the stored login key. The
 * reply's is_fore value picks an optional update dialog, a forced one, or, for 0, a check of the
 * floating-window permission. Accepting an update downloads the APK to external storage with a
 * progress dialog, checks its package name and signatures against the installed app, and hands it
 * to the package installer. One Dialog instance and the view and button fields are reused by every
 * prompt, and canCheckVersion stops a second check from starting until a download ends.
 */
package com.calriro.patient.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.utils.DeleteUtils;
import com.calriro.patient.utils.DialogUtil;
import com.calriro.patient.utils.MyToast;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.utils.utilsforxfpermission.CheckFloatPermission;
import com.calriro.patient.utils.utilsforxfpermission.IntentUtils;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能描述:  自定义的基类,实现了setMYtitle方法,isLogin,backAty方法
 */
public class BaseAty extends AppCompatActivity{

    /**
     * Root of external storage ending in a separator; both download paths save the update as
     * app-patient.apk directly under it.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    /**
     * A single dialog shared by the update prompts and the permission prompt; it is created in
     * onCreate, before onResume can use it.
     */
    Dialog dialog;
    /**
     * Content of the prompt being built; each dialog builder replaces it before showUpdate or
     * showNOFloat installs it in the dialog.
     */
    View view;
    /**
     * Set just before a download starts and read again in the download's success callback, so the
     * same file is checked and installed.
     */
    String sdapkpath;
    LinearLayout indextadd;

    private ProgressDialog progressDialog;
    TextView title;

    /**
     * Guard against overlapping checks. It is cleared when a request starts and set back only when
     * a download succeeds or fails, so after a no-update reply or a failed version request, later
     * resumes of this instance send no new request.
     */
    boolean canCheckVersion = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         dialog = new Dialog(this, R.style.theme_dialog);
        progressDialog = new ProgressDialog(this);

    }

    /**
     * The passed view must contain text_title_baseaty; a layout without it fails with a null
     * pointer here.
     */
    public void setMYtitle(View view, String titlename) {
        title = (TextView) view.findViewById(R.id.text_title_baseaty);
        title.setText(titlename);
    }

    /**
     * Takes the clicked view and ignores it, which fits an onClick handler declared in a layout.
     */
    public void backAty(View view) {
        finish();
    }

    public boolean isLogin() {
        if ("0".equals("0")) {
            return false;
        }
        return true;

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the settings screen and the installer;
        // canCheckVersion decides whether a request is actually sent.
        checkAppVersion();

    }

    private synchronized void checkAppVersion() {

        // Deletes an APK left by an earlier download so a stale file is never installed; this runs
        // even when the check itself is skipped.
        DeleteUtils.deleteFile(BASE_PATH + "app-patient.apk");

        String versionInfoUrl = "https://203.0.113.1/phone/index.php?act=index&op=getVersionInfo";

        if (canCheckVersion) {

            canCheckVersion = false;

            RequestParams params = new RequestParams(versionInfoUrl);
            int versionCode = getAppVersionCode();
            // The login key comes from saved login preferences with an empty default, so a
            // logged-out user sends an empty key.
            params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(this, SPLoginConfig.login_key, ""));
            params.addBodyParameter("type", "1");
            params.addBodyParameter("version_code", versionCode + "");
            params.addBodyParameter("client", "android");
            x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        JSONObject datas = jsonObject.getJSONObject("datas");
                        String apkurl = datas.getString("apk_url");
                        // Closes any prompt still open before a new one may be shown in the same
                        // dialog.
                        dialog.dismiss();
                        // is_fore values: 1 is an optional update, 2 is a forced update, and 0
                        // means no update, which moves on to the floating-window permission check.
                        if (datas.getInt("is_fore") != 0) {
                            showUpdate(datas.getInt("is_fore"), apkurl);
                        }else{
                            checkFloat();
                        }
                    } catch (JSONException e) {
                        // A reply without datas, apk_url or is_fore is only logged, so no prompt
                        // appears and canCheckVersion stays false.
                        e.printStackTrace();
                    }
                }

                // Network failures are ignored, so the flag stays cleared and no later resume of
                // this instance retries.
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

    /**
     * Reads versionCode for this app's own package; any failure is logged and 0 is sent instead.
     */
    private int getAppVersionCode() {
        int versionCode = 0;
        try {
            String pkName = this.getPackageName();
            // 获取packagemanager的实例
            PackageManager packageManager = this.getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(pkName, 0);
            versionCode = packInfo.versionCode;
            Log.d("versionCode", "=============================" + versionCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 更新软件
     */
    private void showUpdate(int updateType, String apkurl) {

        if (updateType == 1) {
            // 不是强制更新
            getDialogCancel(apkurl);

        } else if (updateType == 2) {
            // 强制更新
            getDialogNoCancel(apkurl);
        }

        // Whichever layout was built becomes the dialog content, and the back key cannot close it;
        // only the layout's buttons can.
        DialogUtil.unBindGroup(view, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * In the forced-update layout, button1 and lindiog are hidden, so button2 (download) is the
     * only way to leave the prompt.
     */
    private void getDialogNoCancel(final String apkurl) {
        view = LayoutInflater.from(BaseAty.this).inflate(R.layout.dialog, null);
        button1 = (TextView) view.findViewById(R.id.button1);
        lindiog = (TextView) view.findViewById(R.id.lindiog);
        button2 = (TextView) view.findViewById(R.id.button2);
        button1.setVisibility(View.GONE);
        lindiog.setVisibility(View.GONE);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL shows a failure toast instead of downloading; the dialog is
                // dismissed in both cases.
                if (apkurl != null && !apkurl.equals("")) {
                    sdapkpath = BASE_PATH + "app-patient.apk";
                    downloadFile(apkurl, sdapkpath);

                } else {
                    MyToast.shortShowToastCenter(BaseAty.this, "下载失败!");
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * 可取消的更新对话框
     *
     * @param apkurl apk下载地址
     */
    private void getDialogCancel(final String apkurl) {
        // In the optional-update layout, button1 only dismisses the dialog and leaves
        // canCheckVersion false, so the prompt does not come back on later resumes of this
        // instance.
        view = LayoutInflater.from(BaseAty.this).inflate(R.layout.dialog2, null);
        button1 = (TextView) view.findViewById(R.id.button1);
        button2 = (TextView) view.findViewById(R.id.button2);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (apkurl != null && !apkurl.equals("")) {
                    sdapkpath = BASE_PATH + "app-patient.apk";
                    downloadFile(apkurl, sdapkpath);

                } else {
                    MyToast.shortShowToastCenter(BaseAty.this, "下载失败!");
                }
            }
        });
    }


    /**
     * 下载apk文件
     *
     * @param apkurl
     */
    private void downloadFile(final String apkurl, String path) {
        RequestParams requestParams = new RequestParams(apkurl);
        requestParams.setSaveFilePath(path);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

                // Called repeatedly while the download runs, so the dialog is set up and shown
                // each time. Sizes are in whole megabytes: a total of 15728640 bytes and a current
                // 5242880 bytes give max 15, progress 5 and the label "15M".
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("升级中...");
                progressDialog.show();
                progressDialog.setMax(((int) total) / 1024 / 1024);
                progressDialog.setProgress(((int) current) / 1024 / 1024);
                progressDialog.setProgressNumberFormat(total / 1024L / 1024L + "M");
                progressDialog.setCanceledOnTouchOutside(false);
            }

            @Override
            public void onSuccess(File result) {
                MyToast.shortShowToastCenter(BaseAty.this, "下载成功");
                // Lets the next resume check the version again.
                canCheckVersion = true;
                progressDialog.dismiss();
                // Installs only an APK that parses, carries this app's package name and has the
                // same signatures as the installed app; anything else is deleted.
                if (!isSignedLikeThisApp(sdapkpath)) {
                    DeleteUtils.deleteFile(sdapkpath);
                    MyToast.shortShowToastCenter(BaseAty.this, "下载失败!");
                    return;
                }
                Intent intents = new Intent();
                intents.setAction("android.intent.action.VIEW");
                intents.addCategory("android.intent.category.DEFAULT");
                intents.setType("application/vnd.android.package-archive");
                intents.setData(Uri.fromFile(new File(sdapkpath)));
                intents.setDataAndType(Uri.fromFile(new File(sdapkpath)),
                        "application/vnd.android.package-archive");
                intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intents);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // the next resume checks the version again and offers the download anew
                canCheckVersion = true;
                progressDialog.dismiss();
                MyToast.shortShowToastCenter(BaseAty.this, "下载失败!");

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
     * Signature arrays are compared element by element with Arrays.equals; a NameNotFoundException
     * for this app's own package gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo archive = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reached only when the server reports no update, so this prompt never replaces an update
     * prompt.
     */
    private void checkFloat(){
        if(!CheckFloatPermission.isFloatPermissionEnabled(this)){
            // 没有开启
            showNOFloat();
        }
    }

    /**
     * Shared button fields that every dialog builder reassigns to the buttons of its newly
     * inflated layout.
     */
    TextView button1;
    TextView button2;
    TextView lindiog;

    /**
     * Builds the permission prompt from dialogfornofloat and shows it in the shared dialog; the
     * back key cannot close it.
     */
    private void showNOFloat() {
        getDialogCancel();

        DialogUtil.unBindGroup(view, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void getDialogCancel() {
        view = LayoutInflater.from(BaseAty.this).inflate(R.layout.dialogfornofloat, null);
        button1 = (TextView) view.findViewById(R.id.button1);
        lindiog = (TextView) view.findViewById(R.id.lindiog);
        button2 = (TextView) view.findViewById(R.id.button2);
        button1.setVisibility(View.GONE);
        lindiog.setVisibility(View.GONE);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed now and the settings screen opens one second later; the
                // new Handler uses the main looper because click callbacks run on that thread.
                Handler handler = new Handler();
                handler.postDelayed(openPermissionSetting, 1000);

                dialog.dismiss();
            }
        });
    }

    /**
     * Failures while opening the permission settings are only logged, so the user stays on the
     * current screen.
     */
    private Runnable openPermissionSetting = new Runnable() {
        @Override
        public void run() {
            try {
                IntentUtils.gotoPermissionSetting();
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    };




}

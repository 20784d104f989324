/*
 * Drives the app's account screens end to end under Robolectric. Each test starts an activity,
 * fills fields with type and taps with click, then follows each started intent with next, which
 * checks the target class and starts it, so one flow can chain several screens. Outcomes are read
 * from toasts, from dialogs matched by their tv_dialog_content text, from whether the activity is
 * finishing, and from saved login preferences. Members and SMS codes come from server.store, which
 * tests seed with addMember and read back with smsCode.
 */
package com.calriro.patient.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calriro.patient.AppTest;
import com.calriro.patient.HomeActivity;
import com.calriro.patient.R;
import com.calriro.patient.activity.BrowserActivity;
import com.calriro.patient.activity.ChangePasswordAty;
import com.calriro.patient.activity.ChangePhoneAty;
import com.calriro.patient.activity.EditPhoneAty;
import com.calriro.patient.activity.EditPhoneAtyNext;
import com.calriro.patient.activity.FindDoctorAty;
import com.calriro.patient.activity.MyInfoAty;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.utils.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: log in, register, agreement, recover password, log out, profile, change phone and password. */
public class AccountJobsTest extends AppTest {

    @Test
    public void logInFromMyPageOpensHomeAndGatesLetThrough() {
        server.store.addMember("13800008101", "abc123");
        cutOff("http");
        // With no login, the my tab is expected to start Login, and next asserts that class before
        // starting it.
        Login login = next(start(HomeActivity.class, null).get(), R.id.rb_home_my, Login.class);
        // submitLogin returns once the screen finishes or a new dialog appears, so finishing here
        // means the login succeeded.
        assertTrue(submitLogin(login, "13800008101", "abc123").isFinishing());
        assertEquals("13800008101", SharedPreferencesUtils.getLoginParam(login, SPLoginConfig.login_mobile, ""));
        // Only the mobile is kept after login; the password preference is expected to stay empty.
        assertEquals("", SharedPreferencesUtils.getLoginParam(login, SPLoginConfig.login_password, ""));
        // Id 0 taps nothing and just follows the intent the finishing Login already started.
        HomeActivity home = next(login, 0, HomeActivity.class);
        // Once logged in, the find-doctor entry leads to FindDoctorAty instead of Login.
        next(home, R.id.ll_finddoctor_home, FindDoctorAty.class);
    }

    @Test
    public void logInShowsEmptyPhoneAndServerError() {
        server.store.addMember("13800008102", "abc123");
        Login login = start(Login.class, null).get();
        submitLogin(login, "", "abc123");
        // awaitDialog dismisses the dialog it matches, so the next submit is judged on a fresh
        // dialog. The expected text comes from a string resource.
        awaitDialog(login.getString(R.string.doctor_login_username_is_not_null));
        // The same Login instance is reused: a wrong password for the seeded member must bring a
        // second dialog and leave the screen open.
        submitLogin(login, "13800008102", "wrong99");
        awaitDialog("账号或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        cutOff("http");
        Register reg = next(start(Login.class, null).get(), R.id.btn_register, Register.class);
        type(reg, R.id.et_register_phone, "13800008103");
        // Sending a code must disable the button at once.
        clickForToast(reg, R.id.btn_register_sendsmsauthcode, "短信码发送成功，请接收！");
        View send = reg.findViewById(R.id.btn_register_sendsmsauthcode);
        assertFalse(send.isEnabled());
        // a tick while the button is hidden keeps the countdown going
        send.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        send.setVisibility(View.VISIBLE);
        // After 2 seconds hidden plus 60 visible the button must be enabled again, which shows the
        // hidden ticks were counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        // The code is read from server.store for this phone, so it matches what was sent.
        fillRegister(reg, "abc123", "abc123", server.store.smsCode("13800008103"));
        clickForToast(reg, R.id.btn_register_submit, "注册成功！");
        assertTrue(reg.isFinishing());
        // Registration saves no password, so the later login must type it.
        assertEquals("", SharedPreferencesUtils.getLoginParam(reg, SPLoginConfig.login_password, ""));
        assertTrue(submitLogin(start(Login.class, null).get(), "13800008103", "abc123").isFinishing());
    }

    @Test
    public void registerShowsMismatchAndWrongCode() {
        Register reg = start(Register.class, null).get();
        type(reg, R.id.et_register_phone, "13800008104");
        // The two passwords differ only in their last character, and the mismatch dialog is
        // expected.
        fillRegister(reg, "abc123", "abc124", "1234");
        click(reg, R.id.btn_register_submit);
        awaitDialog("新密码和确认密码不一致");
        // With matching passwords, the code 0000 is expected to be rejected.
        fillRegister(reg, "abc123", "abc123", "0000");
        click(reg, R.id.btn_register_submit);
        awaitDialog("验证码错误");
        assertFalse(reg.isFinishing());
        // The same valid-looking submit is repeated after cutOff of both schemes, and the expected
        // dialog changes accordingly.
        cutOff("http", "https");
        click(reg, R.id.btn_register_submit);
        awaitDialog("无法连接到服务器，请检查网络后重试");
    }

    @Test
    public void agreementLinkOpensBrowserWithUrl() {
        // The agreement link on the register screen starts BrowserActivity.
        BrowserActivity browser = next(start(Register.class, null).get(), R.id.tv_register_protocol_link, BrowserActivity.class);
        String url = browser.getIntent().getStringExtra("url");
        assertNotNull(url);
        // The url extra must exist and be exactly what the WebView loaded last.
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.wb_browser)).getLastLoadedUrl());
    }

    @Test
    public void recoverPasswordThenOnlyNewOneLogsIn() {
        server.store.addMember("13800008105", "old123");
        FindPassword find = next(start(Login.class, null).get(), R.id.btn_find_pwd, FindPassword.class);
        type(find, R.id.et_findpwd_phone, "13800008105");
        clickForToast(find, R.id.btn_findpwd_sendsmsauthcode, "短信码发送成功，请接收");
        type(find, R.id.et_findpwd_new_first_inputpwd, "new456");
        type(find, R.id.et_findpwdfindpwd_second_inputpwd, "new456");
        // The code for this phone is taken from server.store after the send toast confirms it went
        // out.
        type(find, R.id.et_sms_authcode, server.store.smsCode("13800008105"));
        clickForToast(find, R.id.btn_findpwd_submit, "更新成功！");
        // A fresh Login is started, so nothing left on the find-password screen affects the check.
        Login login = start(Login.class, null).get();
        submitLogin(login, "13800008105", "old123");
        awaitDialog("账号或密码错误");
        // After the rejected old password, the same screen must accept the new one.
        assertTrue(submitLogin(login, "13800008105", "new456").isFinishing());
    }

    @Test
    public void logOutOpensLoginAndGatesSendToLogin() {
        // login(...) leaves the member logged in, and its result is used as the start intent.
        HomeActivity home = start(HomeActivity.class, login("13800008106", "abc123")).get();
        click(home, R.id.rb_home_my);
        // On the my page of a logged-in member the logout button must be visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.bt_logout).getVisibility());
        // Logout must start Login, toast, and finish the home screen.
        next(home, R.id.bt_logout, Login.class);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        // A new HomeActivity with no login must route find-doctor to Login with a toast.
        next(start(HomeActivity.class, null).get(), R.id.ll_finddoctor_home, Login.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsMobileFetchedByMyPage() {
        MyInfoAty info = myInfo("13800008107", "abc123");
        assertEquals("13800008107", text(info, R.id.tv_mymessage_mobile_number));
    }

    @Test
    public void changeBoundPhoneThenNewPhoneLogsIn() {
        // The phone row opens the bound-number screen, whose label must end with the current
        // number.
        ChangePhoneAty bound = next(myInfo("13800008108", "abc123"), R.id.ll_myinfo_phone, ChangePhoneAty.class);
        assertTrue(text(bound, R.id.tv_bindphone).endsWith("13800008108"));
        // -1 taps the layout root's last child, the layout-onClick button that has no id used
        // here.
        EditPhoneAty verify = next(bound, -1, EditPhoneAty.class);
        // Submitting before any code is entered must show a dialog rather than move on.
        click(verify, R.id.btn_changemobile_submit2);
        awaitDialog("验证码不能为空");
        clickForToast(verify, R.id.btn_verifyphone_sendsmsauthcode, "短信码发送成功，请接收");
        type(verify, R.id.et_sms_authcode2, server.store.smsCode("13800008108"));
        // A code read from server.store for the old phone moves the flow to the second step.
        EditPhoneAtyNext step2 = next(verify, R.id.btn_changemobile_submit2, EditPhoneAtyNext.class);
        type(step2, R.id.et_bingedphone3, "13800008109");
        clickForToast(step2, R.id.btn_verifyphone_sendsmsauthcodeThird, "短信码发送成功，请接收");
        // The code for the new phone is read separately, since each phone gets its own code.
        type(step2, R.id.et_sms_authcode3, server.store.smsCode("13800008109"));
        clickForToast(step2, R.id.btn_changemobile_submit3, "验证通过");
        // After the success toast, the second step's started intent must lead to Login, where the
        // new phone logs in with the old password.
        Login login = next(step2, 0, Login.class);
        assertTrue(submitLogin(login, "13800008109", "abc123").isFinishing());
    }

    @Test
    public void changePasswordChecksConfirmationThenNewOneLogsIn() {
        ChangePasswordAty change = next(myInfo("13800008110", "abc123"), R.id.ll_myinfo_changepassword, ChangePasswordAty.class);
        cutOff("http");
        type(change, R.id.et_oldpass_change_password, "abc123");
        type(change, R.id.et_pass_change_password, "new789");
        type(change, R.id.et_surepass_change_password, "new780");
        // Null type means next only taps and checks no started activity.
        next(change, -1, null);
        assertEquals("俩次新密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_surepass_change_password, "new789");
        // The count is taken first, so the wait needs a new toast with that text rather than any
        // earlier one.
        int shown = ShadowToast.shownToastCount();
        next(change, -1, null);
        idleUntil(() -> ShadowToast.shownToastCount() > shown && "提交完成".equals(ShadowToast.getTextOfLatestToast()));
        // The new password is used on a fresh Login to prove the change took effect.
        assertTrue(submitLogin(start(Login.class, null).get(), "13800008110", "new789").isFinishing());
    }

    // ---- helpers ----

    /** Logs in, opens the my page and waits for the profile it fetches, then taps its profile row. */
    private MyInfoAty myInfo(String phone, String password) {
        final HomeActivity home = start(HomeActivity.class, login(phone, password)).get();
        click(home, R.id.rb_home_my);
        // The row is tapped only after the my page shows this phone, that is, after its fetch has
        // come back.
        idleUntil(() -> phone.equals(text(home, R.id.tv_mymessage_mobile)));
        return next(home, R.id.ll_message_my, MyInfoAty.class);
    }

    /** Taps id (0: none; -1: the screen's last, layout-onClick button) and starts the activity that asks for. */
    private static <T extends Activity> T next(Activity from, int id, Class<T> type) {
        if (id == -1) {
            // The first child of the content frame is the inflated layout root; its last child is
            // taken as the button.
            ViewGroup root = (ViewGroup) ((ViewGroup) from.findViewById(android.R.id.content)).getChildAt(0);
            root.getChildAt(root.getChildCount() - 1).performClick();
        } else if (id != 0) {
            click(from, id);
        }
        if (type == null) {
            return null;
        }
        // getNextStartedActivity takes the oldest unchecked start intent from the shadow's queue,
        // so each start is checked once. If nothing was started it is null, and the test fails on
        // getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The real intent is passed on, so any extras reach the started screen.
        return start(type, intent).get();
    }

    /**
     * Types both fields, taps login, and waits until the screen finishes or more dialogs have been
     * shown than before the tap. It returns the same Login so callers can assert on it.
     */
    private static Login submitLogin(final Login login, String phone, String password) {
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(login, R.id.btn_login);
        idleUntil(() -> login.isFinishing() || ShadowDialog.getShownDialogs().size() > dialogs);
        return login;
    }

    /**
     * The phone is not typed here; callers type it. The agreement box is ticked on each call.
     */
    private static void fillRegister(Register reg, String pass, String again, String code) {
        type(reg, R.id.et_register_first_inputpwd, pass);
        type(reg, R.id.et_register_second_inputpwd, again);
        type(reg, R.id.et_sms_authcode, code);
        ((android.widget.CheckBox) reg.findViewById(R.id.cb_register_protocal)).setChecked(true);
    }

    /**
     * Scans every shown dialog for one still showing whose tv_dialog_content equals content, then
     * dismisses it and stops waiting. Dialogs without that view are skipped.
     */
    private static void awaitDialog(final String content) {
        idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView tv = (TextView) d.findViewById(R.id.tv_dialog_content);
                if (d.isShowing() && tv != null && content.equals(tv.getText().toString())) {
                    d.dismiss();
                    return true;
                }
            }
            return false;
        });
    }

    /** Taps id and waits for a new toast showing text. */
    private static void clickForToast(Activity a, int id, final String text) {
        // Both conditions are needed: without the count, an older toast with the same text would
        // end the wait at once.
        int shown = ShadowToast.shownToastCount();
        click(a, id);
        idleUntil(() -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

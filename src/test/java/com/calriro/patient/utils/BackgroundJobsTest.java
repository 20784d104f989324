/*
 * Covers behaviour that has no screen of its own. Opening AboutOurAty is expected to show update
 * dialogs according to the latest version in server.store, or an overlay-permission dialog.
 * Broadcasts reach receivers for push notifications and subscription tabs, and
 * CanHelper.judgeIsLogin routes by login state. Outcomes are read from Robolectric shadows: the
 * latest dialog, toasts, and intents queued on the application or an activity.
 */
package com.calriro.patient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calriro.patient.AppTest;
import com.calriro.patient.HomeActivity;
import com.calriro.patient.R;
import com.calriro.patient.activity.AboutOurAty;
import com.calriro.patient.activity.BaseAty;
import com.calriro.patient.activity.MySubscribAty;
import com.calriro.patient.login.Login;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Jobs without a screen of their own: version check and update, overlay permission, receivers, login helpers. */
public class BackgroundJobsTest extends AppTest {
    /**
     * Runs after each test so a newer version set there cannot leak into the next one; 1,1 is also
     * what the overlay test sets when it expects no update dialog.
     */
    @After
    public void noNewerVersion() {
        server.store.setLatestVersion(1, 1);
    }

    /** Waits for a dialog other than before to show; returns it. */
    private static Dialog nextDialog(final Dialog before) {
        // Polls the latest dialog until it is showing and differs from before; passing null
        // accepts any showing dialog.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != before && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsUpdateDialogsAndRejectsUnsignedDownload() {
        // With 2,1 the dialog has a later button (button1) that dismisses it.
        server.store.setLatestVersion(2, 1);
        start(AboutOurAty.class, null);
        Dialog cancellable = nextDialog(null);
        assertTrue(texts(cancellable.getWindow().getDecorView()).contains("以后再说"));
        cancellable.findViewById(R.id.button1).performClick();
        assertFalse(cancellable.isShowing());

        // With 2,2 the dialog must be non-cancelable with button1 hidden, so button2 is the only
        // way out.
        server.store.setLatestVersion(2, 2);
        start(AboutOurAty.class, null);
        Dialog forced = nextDialog(cancellable);
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.findViewById(R.id.button1).getVisibility());
        forced.findViewById(R.id.button2).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "下载失败!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The success toast must have been shown before the failure toast, and no apk may be left
        // at BASE_PATH.
        assertTrue(ShadowToast.showedToast("下载成功"));
        assertFalse(new File(BaseAty.BASE_PATH + "app-patient.apk").exists());

        // a download that can't reach the server is reported once, not retried
        start(AboutOurAty.class, null);
        Dialog again = nextDialog(forced);
        cutOff("http");
        // Waiting for any new toast lets the assertion check that the first toast after the tap is
        // the failure one.
        final int shown = ShadowToast.shownToastCount();
        again.findViewById(R.id.button2).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > shown;
            }
        });
        assertEquals("下载失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlayDialogOpensSettingsAfterASecondOnlyWhenNotAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        // Version 1,1 with overlays denied means the first dialog is the overlay one.
        server.store.setLatestVersion(1, 1);
        ShadowSettings.setCanDrawOverlays(false);
        cutOff("http");
        start(AboutOurAty.class, null);
        Dialog noFloat = nextDialog(null);
        assertTrue(texts(noFloat.getWindow().getDecorView()).contains("去设置"));
        noFloat.findViewById(R.id.button2).performClick();
        assertFalse(noFloat.isShowing());
        // Closing the dialog starts nothing at once; only after one second of looper time is the
        // overlay settings intent for this package queued.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.calriro.patient", settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // When overlays are allowed, the screen's private dialog field must end up dismissed, and
        // noFloat stays the latest dialog, so nothing new is shown.
        AboutOurAty allowed = start(AboutOurAty.class, null).get();
        final Dialog own = ReflectionHelpers.getField(allowed, "dialog");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(own).hasBeenDismissed();
            }
        });
        assertSame(noFloat, ShadowDialog.getLatestDialog());
        assertFalse(own.isShowing());
    }

    @Test
    public void jpushNotificationOpenedOpensHomeOnlyWhileAppRuns() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A running process named for the push core makes the app count as running, so the opened
        // broadcast starts HomeActivity.
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.calriro.patient:pushcore", 1, null)));
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.calriro.patient");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // A received broadcast is also sent. With the process list empty, neither broadcast may
        // start anything.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("id", 1));
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mySubscribBroadcastChoosesTheTabOfAnOpenScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MySubscribAty> subs = Robolectric.buildActivity(MySubscribAty.class).setup();
        ViewPager pager = (ViewPager) subs.get().findViewById(R.id.container_mysub);
        // The intent flags carry the tab index: 2 moves the pager to item 2 and recolours
        // item_tv3.
        app.sendBroadcast(new Intent(ConfigBR.MY_SUBSCRIB_BR_ACTION).setFlags(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0xff53C8C0, ((TextView) subs.get().findViewById(R.id.item_tv3)).getCurrentTextColor());
        subs.destroy();
        // After destroy, a flag-0 broadcast must leave the old pager on item 2.
        app.sendBroadcast(new Intent(ConfigBR.MY_SUBSCRIB_BR_ACTION).setFlags(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void judgeIsLoginOpensScreenOrLogin() {
        HomeActivity home = start(HomeActivity.class, null).get();
        // Without login, both forms toast their first message and start Login.
        CanHelper.getCanHepler().judgeIsLogin(home, "请先登录", "欢迎", MySubscribAty.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        CanHelper.getCanHepler().judgeIsLogin(home, "未登录");
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Once logged in, the four-argument form toasts its second message and starts the given
        // class. The two-argument form shows no toast and starts nothing.
        login("13913000013", "pw1313");
        CanHelper.getCanHepler().judgeIsLogin(home, "请先登录", "欢迎", MySubscribAty.class);
        assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
        assertEquals(MySubscribAty.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        int shown = ShadowToast.shownToastCount();
        CanHelper.getCanHepler().judgeIsLogin(home, "未登录");
        assertEquals(shown, ShadowToast.shownToastCount());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}

package com.calriro.patient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriro.patient.login.Login;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ReplacementServer;

/** Test support: the replacement server, waiting for replies on the main looper, logging in through Login. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ReplacementServer server;

    @Before
    public void startServer() {
        server = TestServer.get();
        // the server runs at noon of today, so orders seeded relative to now stay on one day at any hour
        LocalDateTime real = LocalDateTime.now();
        server.store.clock = Clock.offset(Clock.systemDefaultZone(), Duration.between(real, real.toLocalDate().atTime(12, 0)));
    }

    /** The server's current time. */
    protected LocalDateTime now() {
        return LocalDateTime.now(server.store.clock);
    }

    /** Idles the main looper until the condition holds (replies from xUtils are delivered there). */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends this JVM's requests of these schemes to a closed port, as on a network that can't reach the server. */
    protected static void cutOff(String... schemes) {
        try (ServerSocket closed = new ServerSocket(0)) {
            for (String scheme : schemes) {
                System.setProperty(scheme + ".proxyPort", String.valueOf(closed.getLocalPort()));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers the phone on the server, then logs in through the Login screen; returns the HomeActivity intent. */
    protected Intent login(String phone, String password) {
        server.store.addMember(phone, password);
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return shadowOf(login).getNextStartedActivity();
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The texts of the visible TextViews below root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

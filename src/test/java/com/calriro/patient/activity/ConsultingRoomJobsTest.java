/*
 * Drives the consulting-room screens through Robolectric against the test server's store, which
 * each test seeds with a patient and a booking before acting on the UI. The helpers do the shared
 * setup in order: home logs in and books doctor 5 a given number of seconds from now, keeping the
 * booking id in order, then enter taps the home shortcut and keeps the started room in room. field
 * reaches into the store's orders by reflection to read or change that one booking, and started
 * pops the next activity each screen starts. leaveRoom runs after every test so the chat login
 * does not carry into the next one.
 */
package com.calriro.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calriro.patient.AppTest;
import com.calriro.patient.HomeActivity;
import com.calriro.patient.R;
import com.calriro.patient.videocall.CallManager;
import com.calriro.patient.videocall.VideoCallActivity;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Jobs of the consulting room: entering the consulting room, its pages, the countdown, the video call, the timeout, leaving. */
public class ConsultingRoomJobsTest extends AppTest {
    /**
     * Id of the latest booking the test made; field matches the store's orders against it, so it
     * must be set before field is called.
     */
    private String order;
    /**
     * Room opened by enter; it stays null in tests that never enter, and leaveRoom then does
     * nothing.
     */
    private ConsultingRoomAty room;

    @Test
    public void homeShortcutAndAppointmentRowEnterOnlyWithTodaysPaidAuthorisedOrder() {
        String phone = "13800011001";
        HomeActivity home = start(HomeActivity.class, login(phone, "secret1")).get();
        View shortcut = home.findViewById(R.id.ll_mycare_home);
        String patient = server.store.addPatient(phone, "张三", "男", "30");
        // Neither booking qualifies: the first is today but unpaid, the second is paid but
        // tomorrow, so the shortcut only shows the no-appointment toast.
        server.store.addOrder(phone, patient, "6", now().plusMinutes(1), false);
        server.store.addOrder(phone, patient, "6", now().plusDays(1), true);
        assertEquals("您今天没有预约医生无法进入哦！快去预约医生吧！", toastAfter(shortcut));

        // This booking is today and paid, but with room authorisation turned off the shortcut
        // opens a dialog instead of the room.
        order = server.store.addOrder(phone, patient, "7", now().plusMinutes(1), true);
        server.store.setRoomAuthorised(phone, false);
        shortcut.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("亲，您的账号未取得医疗室授权，您暂时无法进入医疗室哦！"));

        server.store.setRoomAuthorised(phone, true);
        shortcut.performClick();
        // Once authorised, the room intent carries the booking, the patient's phone and the chat
        // id expected for doctor 7.
        Intent enter = started(home);
        assertEquals(ConsultingRoomAty.class.getName(), enter.getComponent().getClassName());
        assertEquals(order, enter.getStringExtra("order_id"));
        assertEquals(phone, enter.getStringExtra("patient_mobile"));
        assertEquals("13900000007", enter.getStringExtra("doctoridforhuanxin"));

        // The list holds all three bookings; only the qualifying row's button carries the
        // enter-room label, so clicking every such button should start the room for order.
        MySubscribAty list = start(MySubscribAty.class, null).get();
        idleUntil(() -> list.findViewById(R.id.lv_sub_all) != null && ((AdapterView<?>) list.findViewById(R.id.lv_sub_all)).getAdapter() != null
                && ((AdapterView<?>) list.findViewById(R.id.lv_sub_all)).getAdapter().getCount() == 3);
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.lv_sub_all);
        for (int i = 0; i < 3; i++) {
            TextView button = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.bt1_fragment_my_subscrib_all);
            if (button.getText().toString().equals("进入医疗室")) {
                button.performClick();
            }
        }
        assertEquals(order, started(list).getStringExtra("order_id"));
    }

    @Test
    public void roomLogsEntrySignsInToChatAndShowsTheOrdersFivePages() throws Exception {
        // Booked 60 seconds ago, so the consultation is already under way when the room opens.
        HomeActivity home = home("13800011002", -60);
        // Leading and trailing spaces let the description page prove it trims the text.
        field("caseRes", " 头痛三天 ");
        field("historyRes", "青霉素过敏");
        // One check image gives the check-list page one row, so its empty view must be hidden.
        server.store.addCheckImage(order, "http://203.0.113.10/img/check" + order + ".png");
        enter(home);
        idleUntil(() -> ((TextView) room.findViewById(R.id.tv_room_doctorname)).getText().toString().equals("王建国"));
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        assertSame(room, ConsultingRoomAty.getInstance());
        assertTrue(texts(room.findViewById(R.id.bv_home_text)).containsAll(Arrays.asList("王建国", "主任医师", "心血管内科")));
        // Waits until the store has filled the booking's in field, so the page checks below run
        // after the entry is logged.
        idleUntil(() -> field("in", null) != null);

        ViewPager pager = (ViewPager) room.findViewById(R.id.viewpager_consulting);
        assertEquals(5, pager.getAdapter().getCount());
        // The chat page receives the doctor's chat user id, with its prefix, as its userId
        // argument.
        assertEquals("calriro13900000005", ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getArguments().getString("userId"));
        assertEquals(View.VISIBLE, page(1, R.id.ll_nozixunhistorylist).getVisibility());
        assertEquals("头痛三天", ((TextView) page(2, R.id.tv_roomdisease_description)).getText().toString());
        assertEquals("青霉素过敏", ((TextView) page(3, R.id.tv_room_disease_bingshiandguominshi)).getText().toString());
        AdapterView<?> checks = (AdapterView<?>) page(4, R.id.lv_my_room_checklist_fragment);
        idleUntil(() -> checks.getAdapter() != null && checks.getAdapter().getCount() == 1);
        assertEquals(View.GONE, room.findViewById(R.id.ll_room_nochecklist).getVisibility());
        // Tapping tab 4 last leaves the pager on page 4, so tabs and pages stay in step.
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void countdownShowsCanBeClosedAndStartsOneCallWhenItRunsOut() throws Exception {
        // Booked 5 seconds ahead, the countdown shows under ten seconds left, hence the prefix
        // ending in a zero tens digit.
        enter(home("13800011003", 5));
        TextView countdown = (TextView) room.findViewById(R.id.timerTextView);
        View close = room.findViewById(R.id.iv_closetimer);
        idleUntil(() -> countdown.getVisibility() == View.VISIBLE);
        assertTrue(countdown.getText().toString().startsWith("距问诊开始 00:00:0"));
        assertEquals(View.VISIBLE, close.getVisibility());
        // Closing the countdown must hide it without stopping it from starting the call.
        close.performClick();
        // Runs the main looper for a second so the close tap settles before the sleep.
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        // the countdown runs out while the main looper waits, then its message is handled
        Thread.sleep(5000);
        idleUntil(() -> countdown.getVisibility() == View.GONE && close.getVisibility() == View.GONE);
        // The null from the second peek proves that running out started the call only once.
        assertEquals(VideoCallActivity.class.getName(), started(room).getComponent().getClassName());
        assertNull(shadowOf(room).peekNextStartedActivity());

        // that booking is cancelled and a later one today comes next: back in the room, its countdown runs
        field("cancelled", true);
        order = server.store.addOrder("13800011003", server.store.addPatient("13800011003", "李四", "女", "20"), "5", now().plusSeconds(5), true);
        room.getOrder();
        idleUntil(() -> countdown.getVisibility() == View.VISIBLE);
        Thread.sleep(5000);
        assertEquals(VideoCallActivity.class.getName(), started(room).getComponent().getClassName());
    }

    @Test
    public void videoCallCallsTheDoctorReportsItsStatesAndHangsUp() {
        String phone = "13800011004";
        // Runs with plain http cut off; the call must still connect and its state still be logged.
        cutOff("http");
        enter(home(phone, -60));
        // Booked a minute ago, so entering starts the call straight away.
        Intent intent = started(room);
        assertEquals(VideoCallActivity.class.getName(), intent.getComponent().getClassName());
        VideoCallActivity call = start(VideoCallActivity.class, intent).get();
        TextView state = (TextView) call.findViewById(R.id.tv_call_state);
        idleUntil(() -> state.getText().toString().equals("通话中"));
        // The store's call log must gain a row naming the order, the phone and the connected
        // state; logged matches only the end of each row.
        idleUntil(() -> logged("订单" + order + " " + phone + " 视频通话: 视频通话已接通"));
        // Hanging up finishes the call screen and sets its state text to the ended message.
        call.findViewById(R.id.btn_hangup).performClick();
        idleUntil(call::isFinishing);
        assertEquals("通话已结束", state.getText().toString());

        // An incoming-call broadcast from the doctor's chat id makes the room start the call
        // screen, with the call manager marking it incoming from that id.
        room.sendBroadcast(new Intent(EMClient.getInstance().callManager().getIncomingCallBroadcastAction())
                .putExtra("from", "calriro13900000005").putExtra("type", "video"));
        assertEquals(VideoCallActivity.class.getName(), started(room).getComponent().getClassName());
        assertTrue(CallManager.getInstance().isInComingCall());
        assertEquals("calriro13900000005", CallManager.getInstance().getChatId());
    }

    @Test
    public void orderPastItsEndShowsTheTimeout() {
        // Booked 1860 seconds, that is 31 minutes, ago: entering shows the timeout toast and
        // starts no call.
        HomeActivity home = home("13800011005", -1860);
        // Counting toasts first keeps an older toast from passing the wait.
        int shown = ShadowToast.shownToastCount();
        enter(home);
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("当前订单时间超时，请从预约医生并新下单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(room).peekNextStartedActivity());
    }

    @Test
    public void titleBackLogsTheExitEndsTheCallLogsOutAndCloses() {
        enter(home("13800011006", -60));
        VideoCallActivity call = start(VideoCallActivity.class, started(room)).get();
        // A back key press alone must not close the room.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(room.isFinishing());
        room.findViewById(R.id.ll_room_title_back).performClick();
        // Title back must finish both the room and the open call, fill the booking's out field and
        // sign out of chat.
        idleUntil(() -> room.isFinishing() && call.isFinishing() && field("out", null) != null);
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    /** Leaves the room the user's way, so chat is signed out before the next test. */
    @After
    public void leaveRoom() {
        // Skips tests that never entered the room or already closed it.
        if (room != null && !room.isFinishing()) {
            room.findViewById(R.id.ll_room_title_back).performClick();
            idleUntil(room::isFinishing);
        }
    }

    /** Logs in and books doctor 5 (paid) starting that many seconds from now; returns the home screen. */
    private HomeActivity home(String phone, int seconds) {
        // Seconds may be negative for a booking that has already begun; each call overwrites
        // order.
        HomeActivity home = start(HomeActivity.class, login(phone, "secret1")).get();
        String patient = server.store.addPatient(phone, "张三", "男", "30");
        order = server.store.addOrder(phone, patient, "5", now().plusSeconds(seconds), true);
        return home;
    }

    /** With camera and microphone allowed, taps the home page's room shortcut and opens the room it starts. */
    private void enter(HomeActivity home) {
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.ll_mycare_home).performClick();
        // The room is started from the intent the shortcut produced, so it gets the same extras.
        room = start(ConsultingRoomAty.class, started(home)).get();
    }

    /** Taps the room's tab i and returns the view id of the page it shows. */
    private View page(int i, int id) {
        ((RadioGroup) room.findViewById(R.id.radio_group_consuling)).getChildAt(i).performClick();
        // Waits until the page's view is in the room's hierarchy before returning it.
        idleUntil(() -> room.findViewById(id) != null);
        return room.findViewById(id);
    }

    private static Intent started(Activity from) {
        // Waits for a start, then pops it, so successive calls return successive starts.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static String toastAfter(View click) {
        // Counts toasts before the click so the wait needs a new toast, not a leftover one.
        int shown = ShadowToast.shownToastCount();
        click.performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean logged(String row) {
        // Reads callLogs under the store's lock, the same monitor field takes.
        synchronized (server.store) {
            for (String r : server.store.callLogs) {
                // endsWith ignores whatever each row begins with.
                if (r.endsWith(row)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Reads (or, with a value, sets) a field of this test's order in the server's store. */
    private Object field(String name, Object value) throws Exception {
        synchronized (server.store) {
            // The orders list and each order's fields are private, so they are reached by
            // reflection.
            Field orders = server.store.getClass().getDeclaredField("orders");
            orders.setAccessible(true);
            for (Object o : (List<?>) orders.get(server.store)) {
                Field id = o.getClass().getDeclaredField("id");
                Field f = o.getClass().getDeclaredField(name);
                id.setAccessible(true);
                f.setAccessible(true);
                if (order.equals(id.get(o))) {
                    // A null value means read only, so a field cannot be set to null through this
                    // helper.
                    if (value != null) {
                        f.set(o, value);
                    }
                    return f.get(o);
                }
            }
            // Returns null when no order has the current id.
            return null;
        }
    }
}

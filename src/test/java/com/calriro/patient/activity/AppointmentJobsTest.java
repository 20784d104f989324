/*
 * Tests of a member's appointment screens, run against the replacement server. Each test logs in
 * its own phone number and seeds patients and orders straight into the server's store. It then
 * drives MySubscribAty, PaintDatilsAty or the three list fragments, waiting on the main looper
 * with helpers from AppTest and BookingJobsTest. Order times are built from now(), so each order
 * lands in a fixed tab and row. Started screens are read back from Robolectric's queue of started
 * intents, and each read consumes one intent.
 */
package com.calriro.patient.activity;

import static com.calriro.patient.activity.BookingJobsTest.awaitText;
import static com.calriro.patient.activity.BookingJobsTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.calriro.patient.AppTest;
import com.calriro.patient.R;
import com.calriro.patient.bean.entity.EntityMyBooking;
import com.calriro.patient.fragment.mysubscribaty.AllFragment;
import com.calriro.patient.fragment.mysubscribaty.CancelFragment;
import com.calriro.patient.fragment.mysubscribaty.EndFragment;
import com.calriro.patient.fragment.mysubscribaty.PaintDatilsAty;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs of my appointments: the three tabs, cancel, pay, the doctor, the consultation record, the list fragments. */
public class AppointmentJobsTest extends AppTest {

    @Test
    public void threeTabsShowCancelPayAndOpenDoctor() {
        // A separate number per test keeps this member's patients and orders apart from those of
        // other tests on the same server.
        String phone = "13710100011";
        login(phone, "abc123");
        String pt = server.store.addPatient(phone, "钱一", "女", "33");
        // Seconds and nanos are zeroed so that LocalDateTime.toString, which omits zero seconds,
        // gives the minute-precision form yyyy-MM-ddTHH:mm that the record screen shows.
        LocalDateTime now = now().withSecond(0).withNano(0);
        // Four orders for one patient: doctor 5 a day ago, doctor 6 a minute ago, doctor 7 in two
        // days and doctor 8 in three days. The two with false as the last argument are the rows
        // expected to offer 去支付.
        String past = server.store.addOrder(phone, pt, "5", now.minusDays(1), true);
        server.store.addCheckImage(past, "http://203.0.113.10/img/check" + past + ".png");
        String due = server.store.addOrder(phone, pt, "6", now.minusMinutes(1), false);
        String later = server.store.addOrder(phone, pt, "7", now.plusDays(2), true);
        String unpaidLater = server.store.addOrder(phone, pt, "8", now.plusDays(3), false);
        final MySubscribAty subs = start(MySubscribAty.class, new Intent()).get();
        ListView all = list(subs, R.id.lv_sub_all, 4);
        // The rows are expected latest first. Row 0 is unpaidLater, row 1 is later (so it can be
        // cancelled), row 2 is due (still payable though its time has just passed), and row 3 is
        // past.
        String[] buttons = {"去支付", "取消订单", "去支付", "已过期"};
        for (int i = 0; i < 4; i++) {
            assertTrue(texts(row(all, i)).contains(buttons[i]));
        }
        assertTrue(texts(row(all, 3)).contains("医生:王建国  患者:钱一"));
        // a row view reused for another booking shows what a new one would
        for (int i : new int[] {2, 3}) {
            // Recycling row 1, which shows the cancel button, into positions 2 and 3 must give the
            // same texts as a fresh row, so getView has to reset every label it may have set for
            // another state.
            assertEquals(texts(row(all, i)), texts(all.getAdapter().getView(i, row(all, 1), all)));
        }
        // the unpaid ones, due or later, go to payment; the expired one opens its doctor
        row(all, 0).findViewById(R.id.bt1_fragment_my_subscrib_all).performClick();
        assertEquals(unpaidLater, opened(subs, OrderDoctorAtyThird.class).getStringExtra("order_id"));
        row(all, 2).findViewById(R.id.bt1_fragment_my_subscrib_all).performClick();
        Intent pay = shadowOf(subs).getNextStartedActivity();
        assertEquals(OrderDoctorAtyThird.class.getName(), pay.getComponent().getClassName());
        assertEquals(due, pay.getStringExtra("order_id"));
        row(all, 3).findViewById(R.id.bt2_fragment_my_subscrib_all).performClick();
        // On the expired row the second button opens that order's doctor, doctor 5.
        assertEquals("5", opened(subs, DoctorAty.class).getStringExtra("id"));
        // cancel, then it shows under cancelled
        row(all, 1).findViewById(R.id.bt1_fragment_my_subscrib_all).performClick();
        // Confirming sends the cancel; the all tab must then reload with three rows, without the
        // cancelled order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(subs, R.id.lv_sub_all, 3);
        // item_tv3 is the cancelled tab. Its single row is the order just cancelled, with doctor
        // 7.
        subs.findViewById(R.id.item_tv3).performClick();
        ListView cancelled = list(subs, R.id.lv_sub_cancle, 1);
        row(cancelled, 0).findViewById(R.id.bt_fragment_my_subscrib_cancel).performClick();
        assertEquals("7", opened(subs, DoctorAty.class).getStringExtra("id"));
        // Tapping the row body opens the record screen with the order id under the extra id.
        row(cancelled, 0).findViewById(R.id.ll_subscribe_home).performClick();
        assertEquals(later, opened(subs, PaintDatilsAty.class).getStringExtra("id"));
        // finished: 去评价 toasts, 再次预约 opens its doctor, the row opens the record
        subs.findViewById(R.id.item_tv2).performClick();
        ListView end = list(subs, R.id.lv_sub_end, 1);
        row(end, 0).findViewById(R.id.bt1_fragment_my_subscrib_end).performClick();
        // The toast must read exactly 去评价0, the label followed by the digit.
        assertEquals("去评价0", ShadowToast.getTextOfLatestToast());
        row(end, 0).findViewById(R.id.bt2_fragment_my_subscrib_end).performClick();
        assertEquals("5", opened(subs, DoctorAty.class).getStringExtra("id"));
        row(end, 0).findViewById(R.id.ll_subscribe_home).performClick();
        // Robolectric only records started intents, so the record screen is started by hand from
        // the captured one.
        PaintDatilsAty record = start(PaintDatilsAty.class, opened(subs, PaintDatilsAty.class)).get();
        awaitText(record, R.id.tv_patient_details_name, "姓名：钱一");
        // The visit time replaces the T of LocalDateTime.toString with a space and is shown to the
        // minute, because now was truncated.
        assertTrue(texts(record.getWindow().getDecorView()).contains("就诊时间：" + now.minusDays(1).toString().replace('T', ' ')));
        assertEquals(past, record.getIntent().getStringExtra("id"));
        // item_tv4 is the check list tab. The one image seeded for this order fills the list and
        // hides the empty-state layout.
        record.findViewById(R.id.item_tv4_paintdatils).performClick();
        list(record, R.id.lv_my_checklist_fragment, 1);
        assertEquals(View.GONE, record.findViewById(R.id.ll_nochecklist).getVisibility());
    }

    @Test
    public void consultationRecordShowsWhatWasEnteredAtBooking() {
        String phone = "13710100012";
        login(phone, "abc123");
        server.store.addPatient(phone, "孙二", "男", "45");
        // Books through the real screens, from the doctor page to the payment intent, so the
        // illness and history typed in OrderDoctorAtyTwo are stored by the app rather than seeded.
        OrderDoctorAty choose = start(OrderDoctorAty.class, BookingJobsTest.fromDoctorPage("10")).get();
        BookingJobsTest.book(choose, list(choose, R.id.lv_my_patients, 1), "胸闷两周", "无过敏史");
        MySubscribAty subs = start(MySubscribAty.class, new Intent()).get();
        row(list(subs, R.id.lv_sub_all, 1), 0).findViewById(R.id.ll_subscribe_home).performClick();
        final PaintDatilsAty record = start(PaintDatilsAty.class, opened(subs, PaintDatilsAty.class)).get();
        awaitText(record, R.id.tv_patient_details_name, "姓名：孙二");
        List<String> header = texts(record.findViewById(R.id.ll_aty_paint_datils));
        assertTrue(header.contains("性别：男") && header.contains("年龄：45"));
        assertEquals(View.VISIBLE, record.findViewById(R.id.ll_nozixunhistorylist).getVisibility());
        // Tabs 2 and 3 must show the illness and history entered at booking. Idling the looper
        // after each tap lets the tab switch run before the texts are read.
        int[] tabs = {R.id.item_tv2_paintdatils, R.id.item_tv3_paintdatils};
        String[] shown = {"胸闷两周", "无过敏史"};
        for (int i = 0; i < 2; i++) {
            record.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(record.getWindow().getDecorView()).contains(shown[i]));
        }
        // No check image exists for this order, so the check list tab shows its empty-state
        // layout.
        record.findViewById(R.id.item_tv4_paintdatils).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, record.findViewById(R.id.ll_nochecklist).getVisibility());
    }

    @Test
    public void checkListOpenedBeforeTheRecordArrivesShowsItsImagesLater() {
        String phone = "13710100014";
        login(phone, "abc123");
        String past = server.store.addOrder(phone, server.store.addPatient(phone, "周四", "女", "50"), "5", now().minusDays(1), true);
        server.store.addCheckImage(past, "http://203.0.113.10/img/check" + past + ".png");
        PaintDatilsAty record;
        // While this thread holds the store's monitor, the check list tab is opened and drawn with
        // no record data. The record arrives only after the block ends.
        synchronized (server.store) { // the record's reply waits until the check list page is open
            record = start(PaintDatilsAty.class, new Intent().putExtra("id", past)).get();
            record.findViewById(R.id.item_tv4_paintdatils).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the late reply, switching to tab 3 and back to tab 4 must show the image and hide
        // the empty-state layout.
        awaitText(record, R.id.tv_patient_details_name, "姓名：周四");
        record.findViewById(R.id.item_tv3_paintdatils).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        record.findViewById(R.id.item_tv4_paintdatils).performClick();
        list(record, R.id.lv_my_checklist_fragment, 1);
        assertEquals(View.GONE, record.findViewById(R.id.ll_nochecklist).getVisibility());
    }

    @Test
    public void fragmentsShowHandedBookingsOrNoData() {
        String phone = "13710100013";
        login(phone, "abc123");
        String pt = server.store.addPatient(phone, "李三", "男", "20");
        LocalDateTime now = now();
        // One paid order before now and one after. Type 0 returns both, type 1 only the past one
        // and type 2 none, matching counts.
        server.store.addOrder(phone, pt, "5", now.minusDays(1), true);
        server.store.addOrder(phone, pt, "6", now.plusDays(1), true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment[] frags = {new AllFragment(), new EndFragment(), new CancelFragment()};
        int[] lists = {R.id.lv_fragment_my_subscrib_all, R.id.lv_fragment_my_subscrib_end, R.id.lv_fragment_my_subscrib_cancel};
        int[] noData = {R.id.ll_suball_nodata, R.id.ll_subend_nodata, R.id.ll_subcancle_nodata};
        int[] counts = {2, 1, 0};
        for (int i = 0; i < 3; i++) {
            // commitNow runs the replace at once, so getView() on the next line already returns
            // the fragment's view.
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, frags[i]).commitNow();
            View v = frags[i].getView();
            // Fetches the bookings of type "0", "1" or "2" from the server for this fragment.
            EntityMyBooking b = bookings(host, String.valueOf(i));
            // Each fragment gets b and then null. The asserts check that the rows from b stay in
            // the adapter while the no-data layout is shown.
            if (i == 0) {
                ((AllFragment) frags[i]).dataChange(b);
                ((AllFragment) frags[i]).dataChange(null);
            } else if (i == 1) {
                ((EndFragment) frags[i]).dataChange(b);
                ((EndFragment) frags[i]).dataChange(null);
            } else {
                ((CancelFragment) frags[i]).dataChange(b);
                ((CancelFragment) frags[i]).dataChange(null);
            }
            assertEquals(counts[i], ((ListView) v.findViewById(lists[i])).getAdapter().getCount());
            assertEquals(View.VISIBLE, v.findViewById(noData[i]).getVisibility());
        }
    }

    /**
     * Calls myBooking and idles the main looper until getEntity has stored the reply. The
     * one-element array lets the anonymous callback hand back a result, and idleUntil fails after
     * 15 seconds if none arrives.
     */
    private static EntityMyBooking bookings(FragmentActivity host, String type) {
        final EntityMyBooking[] got = new EntityMyBooking[1];
        NetUtills.getInstance().myBooking(host, type, new MyNetCallback<EntityMyBooking>(host, "test", new EntityMyBooking()) {
            @Override
            public void getEntity(EntityMyBooking b) {
                got[0] = b;
            }
        });
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
        return got[0];
    }

    /**
     * A null convertView makes the adapter inflate a new row for position i, whether or not the
     * ListView has laid that position out.
     */
    private static View row(ListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    /**
     * Pops the next started intent and asserts it targets screen. Each call consumes one intent,
     * so calls must follow the order in which the taps opened screens.
     */
    private static Intent opened(android.app.Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }
}

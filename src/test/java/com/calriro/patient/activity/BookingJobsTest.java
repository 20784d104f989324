/*
 * Tests of booking and patient management against the replacement server. Each test logs in a
 * fresh phone number, seeds patients or balance in the server's store, then drives the screens and
 * reads the intents they start. The screens are the doctor page, the patient chooser
 * OrderDoctorAty, the description screen OrderDoctorAtyTwo, the payment screen
 * OrderDoctorAtyThird, the WeChat Pay result screen and patient management. The static helpers at
 * the end wait on the main looper for lists, texts, dialogs and toasts. Two of them,
 * fromDoctorPage and book, walk the whole booking flow and are reused by AppointmentJobsTest.
 */
package com.calriro.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calriro.patient.AppTest;
import com.calriro.patient.HomeActivity;
import com.calriro.patient.R;
import com.calriro.patient.constants.Constants;
import com.calriro.patient.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Jobs of booking: patients, the booking itself, payment and the WeChat Pay result. */
public class BookingJobsTest extends AppTest {

    @Test
    public void choosePatientThenBookingOpensPayment() {
        login("13710100001", "abc123");
        server.store.addPatient("13710100001", "王五", "男", "40");
        ActivityController<OrderDoctorAty> c = start(OrderDoctorAty.class, fromDoctorPage("10"));
        final OrderDoctorAty choose = c.get();
        // With the seeded patient listed but none ticked, next must only toast and start no
        // screen.
        ListView patients = list(choose, R.id.lv_my_patients, 1);
        choose.findViewById(R.id.button_next).performClick();
        assertEquals("请选择预约的患者", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(choose).getNextStartedActivity());
        // The doctor id chosen on the doctor page must pass through the chooser and the
        // description screen into the payment intent, along with a new order id.
        Intent payment = book(choose, patients, "咳嗽三天", "青霉素过敏");
        assertEquals(OrderDoctorAtyThird.class.getName(), payment.getComponent().getClassName());
        assertEquals("10", payment.getStringExtra("doctor_id"));
        assertNotNull(payment.getStringExtra("order_id"));

        // back on the chooser the list is fresh: with nothing checked, next books no one
        final Object before = patients.getAdapter();
        c.pause().resume();
        idleUntil(() -> patients.getAdapter() != before);
        choose.findViewById(R.id.button_next).performClick();
        assertEquals("请选择预约的患者", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(choose).getNextStartedActivity());
    }

    @Test
    public void scrolledPatientListBooksTheTickedPatient() {
        String phone = "13710100008";
        login(phone, "abc123");
        String last = null;
        // Twelve patients are more than the list shows at once, so it can scroll. last keeps the
        // id of the twelfth.
        for (int i = 0; i < 12; i++) {
            last = server.store.addPatient(phone, "病人" + i, "男", "30");
        }
        OrderDoctorAty choose = start(OrderDoctorAty.class, fromDoctorPage("10")).get();
        ListView patients = list(choose, R.id.lv_my_patients, 12);
        // Selecting position 11 and idling 100 ms lets layout run. A first visible position above
        // 0 proves that child indices no longer equal adapter positions.
        patients.setSelection(11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(patients.getFirstVisiblePosition() > 0);
        // The last child on screen holds position 11. The id extra must therefore be the last
        // patient added, not the patient at that child's index.
        patients.getChildAt(patients.getChildCount() - 1).findViewById(R.id.rb_item).performClick();
        choose.findViewById(R.id.button_next).performClick();
        assertEquals(last, shadowOf(choose).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void addEditAndDeletePatientFromChooser() {
        login("13710100002", "abc123");
        // From here on, every request this JVM makes over plain http goes to a closed port and
        // fails. The steps below therefore pass only through requests that do not use http.
        cutOff("http");
        ActivityController<OrderDoctorAty> c = start(OrderDoctorAty.class, new Intent());
        final OrderDoctorAty choose = c.get();
        choose.findViewById(R.id.bt_add).performClick();
        MyPatientAddAty add = start(MyPatientAddAty.class, shadowOf(choose).getNextStartedActivity()).get();
        // Saving with an empty name must show a dialog containing 姓名不能为空.
        add.findViewById(R.id.tv_save).performClick();
        assertTrue(dialogTexts().contains("姓名不能为空"));
        save(add, "赵六", "35", "添加成功");
        // Resuming reloads the chooser. The test waits for one row and then for the list to become
        // visible.
        c.pause().resume();
        final ListView l = list(choose, R.id.lv_my_patients, 1);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return l.getVisibility() == View.VISIBLE;
            }
        });
        // The row must show the saved name, the sex ticked in save and the age.
        assertTrue(texts(l.getChildAt(0)).containsAll(Arrays.asList("赵六", "男", "35")));
        l.getChildAt(0).findViewById(R.id.bt_edit_paint_manage_aty).performClick();
        // The edit button starts its screen from the application rather than the activity, so the
        // intent is read from the application's shadow. It carries the patient's current name.
        Intent edit = shadowOf(choose.getApplication()).getNextStartedActivity();
        assertEquals("赵六", edit.getStringExtra("name"));
        save(start(MyPatientAddAty.class, edit).get(), "赵小六", "36", "修改成功");
        c.pause().resume();
        final ListView l2 = list(choose, R.id.lv_my_patients, 1);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(l2.getChildAt(0)).containsAll(Arrays.asList("赵小六", "36"));
            }
        });
        // Delete must bring the list to zero rows. A newly started chooser must also load zero,
        // which shows the deletion reached the server.
        l2.getChildAt(0).findViewById(R.id.bt_dell_paint_manage_aty).performClick();
        list(choose, R.id.lv_my_patients, 0);
        list(start(OrderDoctorAty.class, new Intent()).get(), R.id.lv_my_patients, 0);
    }

    @Test
    public void twoQuickDeletesDropThoseTwoAndUntickTheChoice() throws Exception {
        String phone = "13710100007";
        login(phone, "abc123");
        for (String name : new String[] {"甲", "乙", "丙", "丁"}) {
            server.store.addPatient(phone, name, "男", "30");
        }
        OrderDoctorAty choose = start(OrderDoctorAty.class, new Intent()).get();
        // Ticks 乙 at position 1, then builds the rows for 甲 and 丙 before any delete. The second
        // delete is therefore tapped on a row built from the old list.
        ListView l = list(choose, R.id.lv_my_patients, 4);
        l.getAdapter().getView(1, null, l).findViewById(R.id.rb_item).performClick();
        View first = l.getAdapter().getView(0, null, l), third = l.getAdapter().getView(2, null, l);
        // the second tap comes after the first reply, before the list is drawn again
        first.findViewById(R.id.bt_dell_paint_manage_aty).performClick();
        // Polls the store directly every 20 ms, for at most 750 tries (about 15 s), with a request
        // on a new key for this member. The loop ends once 甲 is gone from the reply, so the first
        // delete has reached the server.
        Map<String, String> p = new HashMap<>();
        p.put("act", "invalid");
        p.put("op", "index");
        p.put("key", server.store.newKey(phone));
        for (int i = 0; i < 750 && server.store.handle(p).contains("甲"); i++) {
            Thread.sleep(20);
        }
        // The extra 300 ms gives the app time to get the first reply. The main looper is not
        // idled, so the screen still holds the old rows when 丙's stale row is tapped.
        Thread.sleep(300);
        third.findViewById(R.id.bt_dell_paint_manage_aty).performClick();
        // The stale row must still delete 丙, leaving 乙 and 丁 in that order, and the tick on 乙 must
        // be cleared.
        list(choose, R.id.lv_my_patients, 2);
        for (int i = 0; i < 2; i++) {
            View row = l.getAdapter().getView(i, null, l);
            assertEquals(new String[] {"乙", "丁"}[i], ((TextView) row.findViewById(R.id.tv_name_paint_manage)).getText().toString());
            assertTrue(!((RadioButton) row.findViewById(R.id.rb_item)).isChecked());
        }
    }

    @Test
    public void quickEditDialogWritesPatientIntoScreen() {
        login("13710100003", "abc123");
        OrderDoctorAty choose = start(OrderDoctorAty.class, new Intent()).get();
        ((View) choose.findViewById(R.id.tv_name_paint_manage).getParent()).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_paint_manager_diolog)).setText("孙七");
        ((EditText) d.findViewById(R.id.et_age_paint_manager_diolog)).setText("8");
        // Confirming writes the name and age into the screen's labels. No sex was chosen, yet the
        // label must read 女, and the dialog must close.
        d.findViewById(R.id.dialog_sure).performClick();
        assertEquals("孙七", text(choose, R.id.tv_name_paint_manage));
        assertEquals("女", text(choose, R.id.tv_sex_paint_manage));
        assertEquals("8", text(choose, R.id.tv_age_paint_manage));
        assertTrue(!d.isShowing());
    }

    @Test
    public void payFromBalanceThenAppointmentShowsPaid() {
        String phone = "13710100004";
        login(phone, "abc123");
        // A balance of 100 against the fee of 60 shown for doctor 8.
        server.store.topUp(phone, "100");
        server.store.addPatient(phone, "周八", "女", "28");
        OrderDoctorAty choose = start(OrderDoctorAty.class, fromDoctorPage("8")).get();
        final OrderDoctorAtyThird pay = start(OrderDoctorAtyThird.class, book(choose, list(choose, R.id.lv_my_patients, 1), "", "")).get();
        // Waits for ¥100.00 in tv_totalmoney and ¥60.00 in tv_yfjenumber. The balance box then
        // starts checked, and tv_hjje, the amount left to pay, is ¥0.00.
        awaitText(pay, R.id.tv_totalmoney, "¥100.00");
        awaitText(pay, R.id.tv_yfjenumber, "¥60.00");
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_syye_checkbox)).isChecked());
        assertEquals("¥0.00", text(pay, R.id.tv_hjje));
        // With the balance covering the fee, bt_wxpay pays from balance alone: the screen finishes
        // and opens MySubscribAty.
        pay.findViewById(R.id.bt_wxpay).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pay.isFinishing();
            }
        });
        assertEquals(MySubscribAty.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // The order now offers 取消订单. The account shows 100 − 60 = 40.00 and one trade record of
        // type 预约挂号.
        ListView all = list(start(MySubscribAty.class, new Intent()).get(), R.id.lv_sub_all, 1);
        assertTrue(texts(all.getChildAt(0)).contains("取消订单"));
        Activity account = start(MyAccountAty.class, new Intent()).get();
        awaitText(account, R.id.tv_money_mycount, "40.00");
        ListView trades = list(account, R.id.lv_trading_record_my_count_my_count, 1);
        assertTrue(texts(trades.getChildAt(0)).contains("预约挂号"));
    }

    @Test
    public void shortBalanceSendsWeChatRequestAndStaysUnpaid() {
        String phone = "13710100005";
        login(phone, "abc123");
        // A balance of 10 is below the fee of 60. The balance box starts unchecked, and tv_hjje
        // shows -¥60.0 with one decimal.
        server.store.topUp(phone, "10");
        server.store.addPatient(phone, "吴九", "男", "50");
        OrderDoctorAty choose = start(OrderDoctorAty.class, fromDoctorPage("8")).get();
        final OrderDoctorAtyThird pay = start(OrderDoctorAtyThird.class, book(choose, list(choose, R.id.lv_my_patients, 1), "", "")).get();
        awaitText(pay, R.id.tv_hjje, "-¥60.0");
        assertTrue(!((CheckBox) pay.findViewById(R.id.cb_syye_checkbox)).isChecked());
        // FLAGFORRETURNFORWXPAY is static and survives between tests. It is reset to 0 so that
        // only this tap, which sets it to 1, ends the wait.
        Constants.FLAGFORRETURNFORWXPAY = 0;
        pay.findViewById(R.id.bt_wxpay).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Constants.FLAGFORRETURNFORWXPAY == 1;
            }
        });
        // With no WeChat reply the screen stays open, the order still offers 去支付 and the balance
        // remains 10.00.
        assertTrue(!pay.isFinishing());
        ListView all = list(start(MySubscribAty.class, new Intent()).get(), R.id.lv_sub_all, 1);
        assertTrue(texts(all.getChildAt(0)).contains("去支付"));
        awaitText(start(MyAccountAty.class, new Intent()).get(), R.id.tv_money_mycount, "10.00");
    }

    @Test
    public void weChatPayResultToasts() {
        // onResp is called directly with a built PayResp, with the flag at 1 as the pay path
        // leaves it.
        Constants.FLAGFORRETURNFORWXPAY = 1;
        WXPayEntryActivity wx = start(WXPayEntryActivity.class, new Intent()).get();
        // errCode 0 toasts 支付成功, finishes the screen and opens MySubscribAty.
        wx.onResp(resp(0));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertEquals(MySubscribAty.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
        String[] toasts = {"支付失败，请重试", "取消"};
        for (int i = 0; i < 2; i++) {
            wx = start(WXPayEntryActivity.class, new Intent()).get();
            // i = 0 gives errCode -1 and the failure toast; i = 1 gives -2 and 取消. Both finish the
            // screen without starting another.
            wx.onResp(resp(-1 - i));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(wx.isFinishing());
            assertEquals(null, shadowOf(wx).getNextStartedActivity());
        }
    }

    @Test
    public void patientManagementListsEditsAndDeletes() {
        String phone = "13710100006";
        // login returns the intent Login started, which opens HomeActivity here. The patient is
        // added after login, which has already registered the phone.
        HomeActivity home = start(HomeActivity.class, login(phone, "abc123")).get();
        server.store.addPatient(phone, "郑十", "男", "60");
        cutOff("http");
        // rb_home_my and then ll_case_control_my make HomeActivity start PaintManageAty.
        home.findViewById(R.id.rb_home_my).performClick();
        home.findViewById(R.id.ll_case_control_my).performClick();
        PaintManageAty manage = start(PaintManageAty.class, shadowOf(home).getNextStartedActivity()).get();
        ListView l = list(manage, R.id.lv_paint_manage, 1);
        View row = l.getChildAt(0);
        assertTrue(texts(row).containsAll(Arrays.asList("郑十", "男", "60")));
        ((CheckBox) row.findViewById(R.id.cb_paint_manage)).setChecked(true);
        // Edit is tapped with the row's check box ticked. It starts MyPatientAddAty from the
        // application, carrying the patient's age.
        row.findViewById(R.id.bt_edit_paint_manage_aty).performClick();
        Intent edit = shadowOf(manage.getApplication()).getNextStartedActivity();
        assertEquals(MyPatientAddAty.class.getName(), edit.getComponent().getClassName());
        assertEquals("60", edit.getStringExtra("age"));
        row.findViewById(R.id.bt_dell_paint_manage_aty).performClick();
        // Delete empties the list, and a fresh PaintManageAty loads no patients either.
        list(manage, R.id.lv_paint_manage, 0);
        list(start(PaintManageAty.class, new Intent()).get(), R.id.lv_paint_manage, 0);
    }

    // ---- helpers ----

    /** The doctor page of this doctor: tomorrow, its first free time, then "next"; returns what that opens. */
    static Intent fromDoctorPage(String doctorId) {
        final DoctorAty doctor = start(DoctorAty.class, new Intent().putExtra("id", doctorId)).get();
        // Waiting for 可预约 ensures the schedule has loaded before its parent cell is tapped.
        // performItemClick then passes a null view with position 0.
        awaitText(doctor, R.id.tv_sub2, "可预约");
        ((View) doctor.findViewById(R.id.tv_sub2).getParent()).performClick();
        AdapterView<?> grid = (AdapterView<?>) doctor.findViewById(R.id.gv_doctor_time_chose);
        grid.performItemClick(null, 0, 0);
        byText(doctor.getWindow().getDecorView(), "下一步").performClick();
        return shadowOf(doctor).getNextStartedActivity();
    }

    /** Checks the first patient, "next", types the illness and history, "next": returns the payment intent. */
    static Intent book(final OrderDoctorAty choose, ListView patients, String caseRes, String historyRes) {
        // The first child on screen is position 0 only while the list is not scrolled.
        patients.getChildAt(0).findViewById(R.id.rb_item).performClick();
        choose.findViewById(R.id.button_next).performClick();
        Intent two = shadowOf(choose).getNextStartedActivity();
        assertEquals(OrderDoctorAtyTwo.class.getName(), two.getComponent().getClassName());
        final OrderDoctorAtyTwo describe = start(OrderDoctorAtyTwo.class, two).get();
        ((EditText) describe.findViewById(R.id.et_case_res)).setText(caseRes);
        ((EditText) describe.findViewById(R.id.et_history_res)).setText(historyRes);
        describe.findViewById(R.id.bt_next_order_two).performClick();
        // The move to payment follows a server reply, so the started intent is polled.
        // getNextStartedActivity removes what it returns, so the intent is kept in an array the
        // anonymous class can write.
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(describe).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * Fills name and age, ticks male and saves, then waits for a dialog containing done. The null
     * check keeps dialogTexts from failing before any dialog exists.
     */
    private static void save(final MyPatientAddAty add, String name, String age, String done) {
        ((EditText) add.findViewById(R.id.et_paint_inputname)).setText(name);
        ((EditText) add.findViewById(R.id.et_paint_inputage)).setText(age);
        ((RadioButton) add.findViewById(R.id.rb_sex_paint_man)).setChecked(true);
        add.findViewById(R.id.tv_save).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && dialogTexts().contains(done);
            }
        });
        // the screen closes half a second after the dialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms of looper time the screen must be finishing.
        assertTrue(add.isFinishing());
    }

    private static PayResp resp(int code) {
        PayResp r = new PayResp();
        r.errCode = code;
        return r;
    }

    static List<String> dialogTexts() {
        // Fails with an exception if no dialog has been shown yet.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Waits for an adapter with exactly count rows, so it also waits for a list to shrink after a
     * delete or reload.
     */
    static ListView list(final Activity a, final int id, final int count) {
        final ListView l = (ListView) a.findViewById(id);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return l.getAdapter() != null && l.getAdapter().getCount() == count;
            }
        });
        return l;
    }

    /**
     * Compares the whole text, so the wait ends only when the label matches exactly.
     */
    static void awaitText(final Activity a, final int id, final String text) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    /**
     * Waits until the latest toast's text equals text.
     */
    static void awaitToast(final String text) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the view with id in a is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks a view before its children. It returns the first view whose
     * whole text equals label, or null if none does.
     */
    static View byText(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

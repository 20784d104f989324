/*
 * Exercises the find-doctor screens (home page, search, browsing by hospital, office and day, the
 * doctor page with its schedule, following, and two static screens) against the doctors, hospitals
 * and offices seeded in the test server. Each test starts an activity directly, acts on it, pops
 * the intent it started and starts the next screen from that intent, so a flow spans several
 * activities. loaded waits until a list has at least one row, next pops a started intent without
 * waiting and fails if there is none, and doctorsListed opens a doctor list from an intent and
 * returns its row count. text, button and waitToast read views and toasts for the assertions.
 */
package com.calriro.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calriro.patient.AppTest;
import com.calriro.patient.DoctorListAty;
import com.calriro.patient.HomeActivity;
import com.calriro.patient.R;
import com.calriro.patient.adapter.FDByOfficeAdapter;
import com.calriro.patient.bean.entity.EntityFindDoctorByOffice;
import com.calriro.patient.login.Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs of finding a doctor: home page, finding a doctor, the doctor page, following, and the two unreached doctor screens. */
public class FindDoctorJobsTest extends AppTest {

    @Test
    public void homePageShowsServerDataAndGatesShortcutsOnLogin() {
        // Started with no login, so every shortcut below is gated.
        HomeActivity home = start(HomeActivity.class, null).get();
        AbsListView grid = loaded(home, R.id.gv_doctor_zhuanjia);
        AbsListView hospitals = loaded(home, R.id.doctor_hospital);
        // Seeded home data: six experts, three hospitals and four banner pages; the banner's first
        // child is its pager.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(3, hospitals.getAdapter().getCount());
        assertTrue(texts(hospitals.getAdapter().getView(0, null, hospitals)).contains("中日友好医院"));
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.bv_home_body);
        assertEquals(4, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // Each gated control, tapped while logged out, must show the login toast and start Login.
        int[] gated = {R.id.et_title_search, R.id.iv_title_home, R.id.ll_finddoctor_home, R.id.ll_subscribe_home, R.id.ll_mycare_home};
        for (int id : gated) {
            home.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertEquals(Login.class.getName(), next(home).getComponent().getClassName());
        }

        // Logged in, gated[i] must start targets[i] for the first four controls; the last one, the
        // room shortcut, is not checked here.
        home = start(HomeActivity.class, login("13800009001", "secret1")).get();
        loaded(home, R.id.doctor_hospital);
        Class<?>[] targets = {FindDoctorAty.class, MyAnnounceAty.class, FindDoctorAty.class, MySubscribAty.class};
        for (int i = 0; i < targets.length; i++) {
            home.findViewById(gated[i]).performClick();
            assertEquals(targets[i].getName(), next(home).getComponent().getClassName());
        }
        grid = loaded(home, R.id.gv_doctor_zhuanjia);
        // The first expert card's button opens the doctor page with a doctor id.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.bt_subscribe_famousexpert).performClick();
        Intent doctor = next(home);
        assertEquals(DoctorAty.class.getName(), doctor.getComponent().getClassName());
        assertNotNull(doctor.getStringExtra("id"));
    }

    @Test
    public void searchByNameListsMatchesAndOpensDoctor() {
        login("13800009002", "secret1");
        FindDoctorAty find = start(FindDoctorAty.class, null).get();
        ((SearchView) find.findViewById(R.id.sv_find_doctor)).setQuery("王建国", true);
        // The submitted query starts the doctor list with the query as its search extra.
        Intent search = next(find);
        assertEquals("王建国", search.getStringExtra("search"));
        DoctorListAty list = start(DoctorListAty.class, search).get();
        AbsListView rows = loaded(list, R.id.lv_doctor_list);
        assertEquals(1, rows.getAdapter().getCount());
        // The single match must be doctor 5.
        rows.performItemClick(null, 0, 0);
        assertEquals("5", next(list).getStringExtra("id"));

        // A name with no match: loaded would wait for a row that never comes, so this waits only
        // for an adapter and expects zero rows.
        final DoctorListAty none = start(DoctorListAty.class, new Intent().putExtra("search", "无此人")).get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((AdapterView<?>) none.findViewById(R.id.lv_doctor_list)).getAdapter() != null;
            }
        });
        assertEquals(0, ((AdapterView<?>) none.findViewById(R.id.lv_doctor_list)).getAdapter().getCount());
    }

    @Test
    public void findByHospitalOfficeAndDateListsThatDoctors() {
        login("13800009003", "secret1");
        FindDoctorAty find = start(FindDoctorAty.class, null).get();
        AbsListView hospitals = loaded(find, R.id.lv_frag_fdby_hospital);
        assertEquals(3, hospitals.getAdapter().getCount());
        // The first hospital's list is searched by its name and holds two doctors.
        hospitals.performItemClick(null, 0, 0);
        assertEquals(2, doctorsListed(next(find), "中日友好医院"));

        // The second tab shows eight offices; position 4 searches by its office name and lists one
        // doctor.
        find.findViewById(R.id.item_tv2).performClick();
        AbsListView offices = loaded(find, R.id.gv_frag_fdby_office);
        assertEquals(8, offices.getAdapter().getCount());
        offices.performItemClick(null, 4, 4);
        assertEquals(1, doctorsListed(next(find), "妇产科"));

        // The third tab lists seven days; position 1 is tomorrow, sent in the yyyy-MM-dd form
        // LocalDate.toString gives, with at least two doctors working.
        find.findViewById(R.id.item_tv3).performClick();
        AbsListView days = loaded(find, R.id.lv_fragment_fdby_time);
        assertEquals(7, days.getAdapter().getCount());
        days.performItemClick(null, 1, 1);
        Intent byDate = next(find);
        assertEquals(now().toLocalDate().plusDays(1).toString(), byDate.getStringExtra("search"));
        assertTrue(doctorsListed(byDate, null) >= 2);
        // more offices than pictures
        List<EntityFindDoctorByOffice.DatasBean.ListBean> rows = ((FDByOfficeAdapter) offices.getAdapter()).getDatas();
        while (rows.size() < 28) {
            rows.add(rows.get(0));
        }
        assertTrue(texts(offices.getAdapter().getView(27, null, offices)).contains(rows.get(0).getName()));
    }

    @Test
    public void hospitalRowOpensProfileAndBackClosesIt() {
        HomeActivity home = start(HomeActivity.class, null).get();
        AbsListView hospitals = loaded(home, R.id.doctor_hospital);
        // The row is built from the adapter and clicked directly.
        View row = hospitals.getAdapter().getView(0, null, hospitals);
        assertTrue(texts(row).contains("中日友好医院"));
        row.performClick();
        Intent profile = next(home);
        assertEquals(HospitalItemActivity.class.getName(), profile.getComponent().getClassName());
        HospitalItemActivity page = start(HospitalItemActivity.class, profile).get();
        // The shadow keeps the last loadDataWithBaseURL call on the profile's WebView, whose data
        // must name the hospital.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wb_xieyi)).getLastLoadDataWithBaseURL().data.contains("中日友好医院"));
        // The back icon must finish the page.
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void doctorPageShowsDaysSlotsAndBooksNext() {
        login("13800009005", "secret1");
        final DoctorAty aty = start(DoctorAty.class, new Intent().putExtra("id", "5")).get();
        // Waits until both the doctor's name and the seventh day's label are filled.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(aty, R.id.tv_doctor_name).length() > 0 && text(aty, R.id.tv_date7).length() > 0;
            }
        });
        assertEquals("王建国(主任医师)", text(aty, R.id.tv_doctor_name));
        assertEquals("中日友好医院(心血管内科)", text(aty, R.id.tv_hospital_address));
        assertTrue(text(aty, R.id.tv_doctor_good).contains("高血压"));
        assertTrue(text(aty, R.id.tv_doctor_sketch).contains("心血管"));
        // Next with no slot chosen must only toast.
        Button next = button(aty, "下一步");
        next.performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

        // Seven day labels; each label's parent is the tappable day cell.
        int[] subs = {R.id.tv_sub1, R.id.tv_sub2, R.id.tv_sub3, R.id.tv_sub4, R.id.tv_sub5, R.id.tv_sub6, R.id.tv_sub7};
        View freeDay = null;
        View fullDay = null;
        // freeDay ends as the last bookable day and fullDay as the last other one; the test needs
        // at least one of each.
        for (int sub : subs) {
            View day = (View) aty.findViewById(sub).getParent();
            if ("可预约".equals(text(aty, sub))) {
                freeDay = day;
            } else {
                fullDay = day;
            }
        }
        fullDay.performClick();
        // A full day must show the no-time notice.
        assertEquals(View.VISIBLE, aty.findViewById(R.id.tv_notime).getVisibility());
        freeDay.performClick();
        AdapterView<?> slots = (AdapterView<?>) aty.findViewById(R.id.gv_doctor_time_chose);
        assertEquals(View.VISIBLE, slots.getVisibility());
        // The first slot's text is read before picking it so the hint can be checked for it.
        String hhmm = ((TextView) slots.getAdapter().getView(0, null, slots)).getText().toString();
        slots.performItemClick(null, 0, 0);
        assertTrue(text(aty, R.id.tv_tishi).contains(hhmm));
        // another day drops the time picked on this one
        fullDay.performClick();
        // With the pick dropped, Next toasts again and starts nothing.
        next.performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(aty).peekNextStartedActivity());
        freeDay.performClick();
        slots.performItemClick(null, 0, 0);
        next.performClick();
        // The order screen gets doctor id 5 and a schedule-slot id starting with that id and a
        // dash.
        Intent order = next(aty);
        assertEquals(OrderDoctorAty.class.getName(), order.getComponent().getClassName());
        assertEquals("5", order.getStringExtra("doctor_id"));
        assertTrue(order.getStringExtra("sch_list_id").startsWith("5-"));
    }

    @Test
    public void doctorPageOfflineLeavesTappedDaysEmpty() {
        login("13800009007", "secret1");
        // Both http and https are cut, so the schedule cannot load.
        cutOff("http", "https");
        DoctorAty aty = start(DoctorAty.class, new Intent().putExtra("id", "5")).get();
        // Runs the looper for a second so the failed requests settle before the tap.
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        ((View) aty.findViewById(R.id.tv_sub2).getParent()).performClick();
        // The tapped day keeps its no-slot label and the no-time notice stays hidden.
        assertEquals("无号", text(aty, R.id.tv_sub2));
        assertEquals(View.GONE, aty.findViewById(R.id.tv_notime).getVisibility());
    }

    @Test
    public void followShowsInCareAndCollectAndUnfollowRemoves() {
        // login returns the intent for the home screen, reused below.
        Intent homeIntent = login("13800009006", "secret1");
        DoctorAty aty = start(DoctorAty.class, new Intent().putExtra("id", "7")).get();
        // The first follow succeeds; the second must report the doctor as already followed.
        button(aty, "关注医生").performClick();
        waitToast("关注成功");
        button(aty, "关注医生").performClick();
        waitToast("您已关注该医生");

        HomeActivity home = start(HomeActivity.class, homeIntent).get();
        ((RadioGroup) home.findViewById(R.id.rg_home)).check(R.id.rb_home_my);
        // The my tab is checked just before, so its care and collect rows can be tapped.
        home.findViewById(R.id.ll_care_my).performClick();
        // The care list's first row must show the followed doctor.
        AbsListView care = loaded(start(MyCareAty.class, next(home)).get(), R.id.lv_my_care_fragment);
        assertTrue(texts(care.getAdapter().getView(0, null, care)).contains("张明"));

        home.findViewById(R.id.ll_collect_my).performClick();
        MyCollect collect = start(MyCollect.class, next(home)).get();
        final AbsListView list = loaded(collect, R.id.lv_my_care_fragment);
        // In the collect list the row's button unfollows; the list empties and a fresh care screen
        // shows its no-data view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.bt_subscribe_famousexpert).performClick();
        waitToast("已取消关注");
        assertEquals(0, list.getAdapter().getCount());
        final MyCareAty again = start(MyCareAty.class, null).get();
        // Waits only for an adapter, since the expected list is empty.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((AdapterView<?>) again.findViewById(R.id.lv_my_care_fragment)).getAdapter() != null;
            }
        });
        assertEquals(0, ((AdapterView<?>) again.findViewById(R.id.lv_my_care_fragment)).getAdapter().getCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_mycare_list_nodata).getVisibility());
    }

    @Test
    public void doctorIntroAndInfoOpenByIntentWithTitles() {
        // Both screens open with no extras and must show their titles.
        assertTrue(texts(start(DoctorExplianAty.class, null).get().getWindow().getDecorView()).contains("医生介绍"));
        assertTrue(texts(start(DoctorSubAty.class, null).get().getWindow().getDecorView()).contains("医生信息"));
    }

    private static int doctorsListed(Intent intent, String search) {
        assertEquals(DoctorListAty.class.getName(), intent.getComponent().getClassName());
        // A null search skips the extra check, as the by-date list does.
        if (search != null) {
            assertEquals(search, intent.getStringExtra("search"));
        }
        // Counts once at least one row has loaded, so a result of zero would never return.
        return loaded(start(DoctorListAty.class, intent).get(), R.id.lv_doctor_list).getAdapter().getCount();
    }

    private static AbsListView loaded(final Activity activity, final int id) {
        // Waits for a non-empty adapter, then looks the view up again to return it.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                AbsListView v = (AbsListView) activity.findViewById(id);
                return v != null && v.getAdapter() != null && v.getAdapter().getCount() > 0;
            }
        });
        return (AbsListView) activity.findViewById(id);
    }

    private static Intent next(Activity activity) {
        // Does not wait: the start must already have happened when this runs, and each call pops
        // one start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Button button(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case; the
        // first Button among the matches is returned.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                return (Button) v;
            }
        }
        // Fails the test when no matching view is a Button.
        throw new AssertionError("no button " + label);
    }

    private static void waitToast(final String text) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Compares only the latest toast, so the wait ends once that toast has the text.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}

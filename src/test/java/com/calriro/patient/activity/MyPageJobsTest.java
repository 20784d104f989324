/*
 * Covers the screens reached from the home page's "my" tab: profile and red dot, account balance
 * and its three record tabs, withdraw, recharge, bank card, red packets, promotion, messages and
 * about. Most tests log in through myTab, seed money, orders or cards in the test server's store,
 * then open a screen from the intent the my page starts and wait on its text or list counts. seed
 * builds an act/op request with a fresh login key and passes it to the store's own handler,
 * failing if the answer mentions an error. list waits for an exact row count, so it can also
 * confirm an empty list, and next checks the class of each started screen.
 */
package com.calriro.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calriro.patient.AppTest;
import com.calriro.patient.HomeActivity;
import com.calriro.patient.R;
import com.calriro.patient.bean.spbean.SPMyMessage;
import com.calriro.patient.constants.Constants;
import com.calriro.patient.login.Login;
import com.calriro.patient.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Jobs of the "my" tab: profile, account and records, withdraw, recharge, bank card, red packets, promotion, messages, about. */
public class MyPageJobsTest extends AppTest {

    @Test
    public void myPageShowsProfileAndDotAndOpensEachRow() {
        // not logged in yet: the my tab sends to Login
        HomeActivity out = start(HomeActivity.class, null).get();
        // Logged out, the my tab must toast, start Login and leave the logout button hidden.
        out.findViewById(R.id.rb_home_my).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, out.findViewById(R.id.bt_logout).getVisibility());
        ActivityController<HomeActivity> c = myTab("13900120001");
        final HomeActivity home = c.get();
        // Logged in, waits for the mobile to show and the red dot to appear.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "13900120001".equals(text(home, R.id.tv_mymessage_mobile))
                        && home.findViewById(R.id.iv_my_reddot).getVisibility() == View.VISIBLE;
            }
        });
        // The mobile must also be stored in the app's shared preferences.
        assertEquals("13900120001", SharedPreferencesUtils.getMyMessageParam(home, SPMyMessage.my_message_mobile, ""));
        // rows[i] must start screens[i]; opened keeps the last start, the red packet screen,
        // reused below.
        int[] rows = {R.id.ll_message_my, R.id.ll_subscribe_my, R.id.ll_care_my, R.id.ll_collect_my, R.id.ll_accont_my,
                R.id.ll_case_control_my, R.id.ll_about_my, R.id.ll_redpacket_my};
        Class<?>[] screens = {MyInfoAty.class, MySubscribAty.class, MyCareAty.class, MyCollect.class, MyAccountAty.class,
                PaintManageAty.class, AboutOurAty.class, MyRedPacketAty.class};
        Intent opened = null;
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        // The promotion row is hidden and the marketing row only toasts.
        assertEquals(View.GONE, home.findViewById(R.id.ll_popularize_my).getVisibility());
        home.findViewById(R.id.ll_marketing_my).performClick();
        assertEquals("推介朋友", ShadowToast.getTextOfLatestToast());
        // seeing the usable red packets clears the server's "new" flag: back on the my page the dot goes
        list(start(MyRedPacketAty.class, opened).get(), R.id.lv_redpak_canuse, 1);
        // Pausing and resuming runs the home screen's resume path again, after which the dot must
        // be gone.
        c.pause().resume();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.iv_my_reddot).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void accountShowsBalanceAndThreeRecordTabs() {
        String phone = "13900120002";
        HomeActivity home = myTab(phone).get();
        // 100 is topped up and the unpaid booking is then paid from the balance through seed, so
        // the 70.00 left means a 30.00 fee.
        server.store.topUp(phone, "100");
        String order = server.store.addOrder(phone, server.store.addPatient(phone, "张三", "男", "30"), "6", now().plusDays(1), false);
        seed(phone, "weixinbackpay", "accountBalanceZero", "order_id", order, "account_balance", "true");
        Activity account = account(home, "70.00");
        // Trade records show the booking, top-up records the 100.00, and the third tab, opened by
        // item_tv3, has no rows yet.
        ListView trades = list(account, R.id.lv_trading_record_my_count_my_count, 1);
        assertTrue(texts(trades.getAdapter().getView(0, null, trades)).contains("预约挂号"));
        ListView topUps = list(account, R.id.lv_trading_record_my_count_my_count2, 1);
        assertTrue(texts(topUps.getAdapter().getView(0, null, topUps)).contains("100.00"));
        account.findViewById(R.id.item_tv3).performClick();
        list(account, R.id.lv_trading_record_my_count_my_count3, 0);
    }

    @Test
    public void withdrawNeedsCardThenEmptiesBalanceIntoARecord() {
        String phone = "13900120003";
        HomeActivity home = myTab(phone).get();
        server.store.topUp(phone, "100");
        Activity account = account(home, "100.00");
        // With no card on file, withdraw only asks for one.
        account.findViewById(R.id.bt_withdraw).performClick();
        awaitToast("请先绑定银行卡");
        // Stores a card through the store's bank-edit call.
        seed(phone, "income", "editbank", "brank_name", "李四", "brank_type", "招商银行", "brank_card", "6225880112345678");
        account.findViewById(R.id.bt_withdraw).performClick();
        // The whole 100.00 is withdrawn; the third tab then lists a record naming the bank and the
        // balance drops to 0.00.
        awaitToast("提现申请已提交：¥100.00");
        account.findViewById(R.id.item_tv3).performClick();
        ListView l = list(account, R.id.lv_trading_record_my_count_my_count3, 1);
        assertTrue(texts(l.getAdapter().getView(0, null, l)).contains("招商银行"));
        awaitText(start(MyAccountAty.class, null).get(), R.id.tv_money_mycount, "0.00");
    }

    @Test
    public void rechargeAsksForTopUpButWeChatDoesNotPay() {
        Activity account = account(myTab("13900120004").get(), "0.00");
        account.findViewById(R.id.bt_recharge).performClick();
        final Activity recharge = start(MyAccountRechargeAty.class, next(account, MyAccountRechargeAty.class)).get();
        awaitText(recharge, R.id.tv_money_mycountrecharge, "0.00");
        // Resets the static pay flag; the test only waits for it to reach 2 after the tap.
        Constants.FLAGFORRETURNFORWXPAY = 0;
        click(recharge, "100元");
        // the pay request is built from the server's prepay answer and handed to the SDK; no WeChat app takes it
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Constants.FLAGFORRETURNFORWXPAY == 2;
            }
        });
        // The unpaid top-up must leave the balance at 0.00 and add no top-up record.
        Activity after = start(MyAccountAty.class, null).get();
        awaitText(after, R.id.tv_money_mycount, "0.00");
        list(after, R.id.lv_trading_record_my_count_my_count2, 0);
    }

    @Test
    public void bankCardChecksThenSavesAndLoadsNextTime() {
        Activity account = account(myTab("13900120005").get(), "0.00");
        account.findViewById(R.id.bt_accountinfo).performClick();
        Intent intent = next(account, MyBankCardAty.class);
        // Plain http is cut only after the account screen has loaded.
        cutOff("http");
        final MyBankCardAty card = start(MyBankCardAty.class, intent).get();
        final View submit = card.findViewById(R.id.btn_changecardinfo);
        // no card yet: once the (empty) stored card has loaded, typing a holder makes the button tappable
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                type(card, R.id.et_cardmaster, "王");
                return submit.isClickable();
            }
        });
        // Clearing the holder keeps the button clickable, and submitting must show the
        // empty-holder dialog.
        type(card, R.id.et_cardmaster, "");
        assertTrue(submit.isClickable());
        submit.performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("户名不能为空"));
        type(card, R.id.et_cardmaster, "王五");
        type(card, R.id.et_cardtype, "工商银行");
        // Fifteen digits are rejected with the 16-digit dialog; sixteen are then accepted.
        type(card, R.id.et_cardnumber, "622202123456789");
        submit.performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("银行卡16位数字卡号"));
        type(card, R.id.et_cardnumber, "6222021234567890");
        assertTrue(submit.isClickable());
        submit.performClick();
        // A save toasts and finishes the screen; reopening fills all three fields from the store.
        awaitToast("修改成功");
        assertTrue(card.isFinishing());
        MyBankCardAty again = start(MyBankCardAty.class, intent).get();
        awaitText(again, R.id.et_cardnumber, "6222021234567890");
        assertEquals("王五", text(again, R.id.et_cardmaster));
        assertEquals("工商银行", text(again, R.id.et_cardtype));
        // a new card number alone can be submitted
        type(again, R.id.et_cardnumber, "6222021234567891");
        assertTrue(again.findViewById(R.id.btn_changecardinfo).isClickable());

        // With https cut too, opening the screen must show the cannot-connect dialog; the
        // controller is not kept.
        cutOff("http", "https");
        start(MyBankCardAty.class, intent);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("无法连接到服务器，请检查网络后重试"));
    }

    @Test
    public void redPacketTabsShowUsableUsedExpired() {
        HomeActivity home = myTab("13900120006").get();
        home.findViewById(R.id.ll_redpacket_my).performClick();
        Activity packets = start(MyRedPacketAty.class, next(home, MyRedPacketAty.class)).get();
        // One usable 10.00 packet, one used 5.00 packet, and the third tab must be empty.
        ListView usable = list(packets, R.id.lv_redpak_canuse, 1);
        assertTrue(texts(usable.getAdapter().getView(0, null, usable)).contains("¥10.00"));
        ListView used = list(packets, R.id.lv_redpak_used, 1);
        assertTrue(texts(used.getAdapter().getView(0, null, used)).contains("¥5.00"));
        packets.findViewById(R.id.item_tv3).performClick();
        list(packets, R.id.lv_redpak_noused, 0);
    }

    @Test
    public void promotionOpensWithThreeTabs() {
        // Opened with an empty intent; the tab strip holds three labels and the first list has an
        // adapter.
        Activity p = start(MyPopularizeAty.class, new Intent()).get();
        assertTrue(texts(p.findViewById(R.id.tab_my_count)).containsAll(Arrays.asList("推广记录", "提现信息", "账户信息")));
        assertTrue(((ListView) p.findViewById(R.id.lv_my_poplarize_aty_one)).getAdapter() != null);
        p.findViewById(R.id.item_tv3).performClick();
        // A single idle of the main looper must be enough for the third tab's no-account text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(p.getWindow().getDecorView()).contains("暂无账户信息"));
    }

    @Test
    public void messagesFromBellDeleteUntilEmptyView() {
        HomeActivity home = start(HomeActivity.class, login("13900120008", "abc123")).get();
        server.store.addMessage("13900120008", "登录时出现 error 提示的问题已修复");
        cutOff("http");
        home.findViewById(R.id.iv_title_home).performClick();
        Intent bell = next(home, MyAnnounceAty.class);
        Activity msgs = start(MyAnnounceAty.class, bell).get();
        // Three messages: the one added here and two more the store already holds for this user.
        final ListView l = list(msgs, R.id.lv_my_annnounce_fragment, 3);
        assertEquals(View.VISIBLE, l.getVisibility());
        // Deleting row 0 three times brings the count down through 2, 1 and 0, waiting at each
        // step.
        for (final int left : new int[] {2, 1, 0}) {
            l.getAdapter().getView(0, null, l).findViewById(R.id.bt_del_announce).performClick();
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return l.getAdapter().getCount() == left;
                }
            });
        }
        // A fresh screen from the same intent must show the no-messages view.
        final Activity none = start(MyAnnounceAty.class, bell).get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return none.findViewById(R.id.ll_noannounce).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aboutShowsItsText() {
        Activity about = start(AboutOurAty.class, null).get();
        // The about text must contain the expected name, and the screen stays open.
        assertTrue(text(about, R.id.tv_jianjie).contains("寻医社"));
        assertFalse(about.isFinishing());
    }

    // ---- helpers ----

    private ActivityController<HomeActivity> myTab(String phone) {
        // Returns the controller so callers can pause and resume the home screen.
        ActivityController<HomeActivity> c = start(HomeActivity.class, login(phone, "abc123"));
        c.get().findViewById(R.id.rb_home_my).performClick();
        return c;
    }

    /** Opens the my tab's account row and waits for the balance. */
    private Activity account(HomeActivity home, String balance) {
        home.findViewById(R.id.ll_accont_my).performClick();
        Activity a = start(MyAccountAty.class, next(home, MyAccountAty.class)).get();
        awaitText(a, R.id.tv_money_mycount, balance);
        return a;
    }

    /** Seeds through the store's own call (with a fresh login key of the phone). */
    private void seed(String phone, String act, String op, String... kv) {
        Map<String, String> p = new HashMap<>();
        p.put("act", act);
        p.put("op", op);
        // A fresh login key is taken for each request.
        p.put("key", server.store.newKey(phone));
        // kv holds name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        String answer = server.store.handle(p);
        // The answer doubles as the failure message if it mentions an error.
        assertFalse(answer, answer.contains("error"));
    }

    private static Intent next(Activity from, Class<?> type) {
        // Pops the next start and checks its class; with no start, the null intent throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static ListView list(final Activity a, final int id, final int count) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView l = (ListView) a.findViewById(id);
                // Exact count, so a count of zero waits for an attached but empty adapter.
                return l != null && l.getAdapter() != null && l.getAdapter().getCount() == count;
            }
        });
        return (ListView) a.findViewById(id);
    }

    private static void awaitText(final Activity a, final int id, final String text) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    private static void awaitToast(final String text) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, String label) {
        // getTouchables lists the touchable views; the first TextView whose text equals the label
        // exactly is clicked.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        // Fails the test when no such view exists.
        throw new AssertionError("no " + label);
    }
}

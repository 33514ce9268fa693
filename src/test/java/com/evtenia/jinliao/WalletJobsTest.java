/*
 * Tests the wallet against the in-process backend, starting from a fresh member that member()
 * registers and logs in before each test, keeping the home intent and Member_ID. Tests fund the
 * member with Backend.credit and go from the home screen to the wallet, top-up, withdrawal, bill
 * list and YeePay screens, or call DoHttp directly where a screen is not the point. Balances are
 * confirmed with getinfo using the token stored in preferences. Package-visible static helpers
 * build started screens, lay out XListView and feed it touches by hand.
 */
package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import com.evtenia.jinliao.UI.GetMoneyActivity;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.UI.MoneyActivity;
import com.evtenia.jinliao.UI.MoneyDetailAcitivity;
import com.evtenia.jinliao.UI.PayMoneyActivity;
import com.evtenia.jinliao.UI.RealNameActivity;
import com.evtenia.jinliao.UI.WebViewActivity;
import com.evtenia.jinliao.UI.YeePayActivity;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.xlist.XListView;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The wallet: balance, top-ups that stay unpaid, withdrawal, bills, the YeePay screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * The logged-in member's Member_ID as a String, read from preferences after login.
     */
    private String uid;
    /**
     * The intent the login screen started; each wallet() call builds a new MainActivity from it.
     */
    private Intent home;

    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    @Before
    public void member() throws Exception {
        // Switches SPUtils to this test's App before login, so the stored token and UID land where
        // the test reads them.
        TestEnv.freshPrefs();
        // TestEnv.login throws an AssertionError with the latest toast when MainActivity is not
        // started.
        home = TestEnv.login(TestEnv.register("钱包"), "123456");
        // Appending "" turns whatever type was stored into a String.
        uid = SPUtils.get(Contant.UID, "") + "";
    }

    /** Starts what the click on view id of from started, as Android would. */
    static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        from.findViewById(id).performClick();
        // If the click started nothing, next is null and the test fails on the following line.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void realName(Activity from, int button) throws Exception {
        RealNameActivity rn = open(from, button, RealNameActivity.class);
        ((EditText) rn.findViewById(R.id.ed_name)).setText("张三");
        ((EditText) rn.findViewById(R.id.ed_number)).setText("11010119900307001X");
        rn.findViewById(R.id.btn_real).performClick();
        // Waits for the screen to finish, which follows the verification reply.
        TestEnv.idleUntil(rn::isFinishing, 10_000);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
    }

    /** The home screen after login, once the IM kit has connected, the tabs are built and 我 has its getinfo. */
    static MainActivity home(Intent intent) throws Exception {
        // Grants the permissions listed in Contant.perms before the home screen is created.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Contant.perms);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits until the wallet row exists and the name field has text, that is until the tabs
        // are built and getinfo has answered.
        TestEnv.idleUntil(() -> main.findViewById(R.id.rl_mon) != null
                && ((TextView) main.findViewById(R.id.tv_name)).length() > 0, 10_000);
        // Gives the main looper another 100 ms of clock time for delayed work posted while the
        // home screen came up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return main;
    }

    private MoneyActivity wallet() throws Exception {
        return open(home(home), R.id.rl_mon, MoneyActivity.class);
    }

    private double balance() throws Exception {
        return ((com.evtenia.jinliao.Entity.MyDataEntity) TestEnv.request(DoHttp::GetMyinfo,
                "type", "getinfo", "membertoken", SPUtils.get(Contant.BASE64, "") + "").getData()).getInfo()
                .getMember_Money();
    }

    private String token() {
        return SPUtils.get(Contant.BASE64, "") + "";
    }

    /** Real-name verification as RealNameActivity sends it; the wallet caches the name on its next getinfo. */
    private MoneyActivity verifiedWallet() throws Exception {
        TestEnv.request(DoHttp::Realverify, "type", "realverify", "membertoken", token(), "realname", "张三",
                "certno", "11010119900307001X");
        MoneyActivity money = wallet();
        // The wallet caches the real name in preferences on its getinfo; waiting for it makes the
        // later screens see the member as verified.
        TestEnv.idleUntil(() -> !SPUtils.get(Contant.RealName, "").equals(""), 10_000);
        return money;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void walletShowsBalanceAndAsksForRealNameFirst() throws Exception {
        Backend.credit(uid, 100);
        MoneyActivity money = wallet();
        // The wallet shows the balance with one decimal, so 100 reads as ¥100.0.
        TestEnv.idleUntil(() -> text(money, R.id.tv_money).equals("¥100.0"), 10_000);
        assertEquals("¥100.0", text(money, R.id.tv_money));
        money.findViewById(R.id.btn_up).performClick();
        // Before verification, top-up leads to the real-name screen instead of paying.
        assertEquals(RealNameActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
        realName(money, R.id.btn_get);
        // Resuming the wallet makes it ask getinfo again, which caches the verified name.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(money);
        TestEnv.idleUntil(() -> !SPUtils.get(Contant.RealName, "").equals(""), 10_000);
        GetMoneyActivity get = open(money, R.id.btn_get, GetMoneyActivity.class);
        assertEquals("张三", text(get, R.id.ed_name));
        // The most that can be withdrawn is the whole balance of 100.
        assertEquals("*本次最多可提现¥100.0元", text(get, R.id.tv_get_money));
    }

    @Test
    public void weChatTopUpReachesTheSdkAndCreditsNothing() throws Exception {
        PayMoneyActivity pay = open(verifiedWallet(), R.id.btn_up, PayMoneyActivity.class);
        assertEquals("*微信充值每人每天限额5000", text(pay, R.id.tv_limit));
        ((EditText) pay.findViewById(R.id.ed_money)).setText("10");
        pay.findViewById(R.id.btn_up).performClick();
        // The payment SDK call is detected by a log line under tag "Aj" that starts with "appid".
        java.util.function.BooleanSupplier sent = () -> ShadowLog.getLogsForTag("Aj").stream().anyMatch(l -> l.msg.startsWith("appid"));
        TestEnv.idleUntil(sent, 10_000);
        assertTrue(sent.getAsBoolean());
        // Nothing is paid, so the balance stays at 0.
        assertEquals(0.0, balance(), 0);
    }

    @Test
    public void aliPayTopUpIsNotPaidAndCreditsNothing() throws Exception {
        PayMoneyActivity pay = open(verifiedWallet(), R.id.btn_ali_pay, PayMoneyActivity.class);
        assertEquals("*支付宝充值每人每天限额5000", text(pay, R.id.tv_limit));
        ((EditText) pay.findViewById(R.id.ed_money)).setText("10");
        pay.findViewById(R.id.btn_up).performClick();
        // Waits up to 30 seconds, and either the failure or the cancel toast is accepted.
        TestEnv.idleUntil(() -> toast() != null, 30_000);
        assertTrue(toast().equals("充值失败") || toast().equals("取消充值"));
        assertFalse(pay.isFinishing());
        assertEquals(0.0, balance(), 0);
    }

    @Test
    public void aliPayResultBranches() throws Exception {
        // payMethod 1 picks the Alipay mode without a login.
        PayMoneyActivity pay = Robolectric.buildActivity(PayMoneyActivity.class,
                new Intent().putExtra("payMethod", 1)).setup().get();
        // The screen's private handler is reached by reflection to feed it result maps of the form
        // the pay SDK returns.
        java.lang.reflect.Field f = PayMoneyActivity.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        Handler handler = (Handler) f.get(pay);
        // Each case is {resultStatus, expected toast, whether the screen closes}.
        String[][] cases = {{"6001", "取消充值", "open"}, {"4000", "充值失败", "open"}, {"8000", "等待充值结果", "closed"},
                {"9000", "充值成功", "closed"}};
        for (String[] c : cases) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", c[0]);
            result.put("memo", "");
            handler.sendMessage(Message.obtain(handler, 1, result));
            // Advances the looper clock by 2 seconds so delayed work after the message also runs.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertEquals(c[1], toast());
            // The status code is the assert message, naming the failing case; once finished, the
            // screen stays finishing.
            assertEquals(c[0], c[2].equals("closed"), pay.isFinishing());
        }
    }

    @Test
    public void withdrawShowsTheFeeClampsToTheBalanceAndTakesTheMoney() throws Exception {
        Backend.credit(uid, 100);
        MoneyActivity money = verifiedWallet();
        TestEnv.idleUntil(() -> text(money, R.id.tv_money).equals("¥100.0"), 10_000);
        GetMoneyActivity get = open(money, R.id.btn_get, GetMoneyActivity.class);
        EditText amount = get.findViewById(R.id.ed_money);
        amount.setText("50");
        // Fee = 50 × 0.5% + 2.0 = 0.25 + 2.0 = 2.25.
        assertEquals("手续费： ¥2.25(手续费=提现金额*0.5%+2.0元", text(get, R.id.tv_tip));
        amount.setText("1000");
        // 1000 is clamped to the balance of 100.0, and the fee follows: 100 × 0.5% + 2.0 = 2.5.
        assertEquals("100.0", amount.getText().toString());
        assertEquals("手续费： ¥2.5(手续费=提现金额*0.5%+2.0元", text(get, R.id.tv_tip));
        ((EditText) get.findViewById(R.id.ed_card)).setText("6222020200112233445");
        get.findViewById(R.id.btn_get).performClick();
        TestEnv.idleUntil(get::isFinishing, 10_000);
        assertEquals("已提交申请", toast());
        // The whole 100 asked for leaves the balance, giving 0.
        assertEquals(0.0, balance(), 0);
    }

    @Test
    public void billsComeByMonthInPagesOfTwenty() throws Exception {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger on the screen
        String friend = TestEnv.register("收款人");
        // Finds the friend's Member_ID by phone, as the personal gifts need a userid.
        String friendId = ((com.evtenia.jinliao.Entity.SearchInfoEntity) TestEnv.request(DoHttp::Searchmember,
                "type", "searchmember", "membertoken", token(), "phone", friend).getData()).getInfo().getMember_ID() + "";
        // 21 credits of 10 give 210 of income and 21 bills.
        for (int i = 0; i < 21; i++) {
            Backend.credit(uid, 10);
        }
        MoneyActivity money = verifiedWallet();
        for (String remark : new String[]{"恭喜发财，大吉大利", "转账"}) {
            // Two personal gifts of 5; the one remarked 转账 is billed under the same name as the
            // red packet.
            assertTrue(TestEnv.request(DoHttp::Sendpersonalgift, "type", "sendpersonalgift", "membertoken", token(),
                    "userid", friendId, "money", "5", "remark", remark, "tradepwd", "654321").isSuccess());
        }
        // With the 20 withdrawn, spending is 5 + 5 + 20 = 30.
        assertTrue(TestEnv.request(DoHttp::Withdraw, "type", "withdraw", "membertoken", token(), "money", "20",
                "bankaccount", "6222020200112233445", "realname", "张三").isSuccess());
        MoneyDetailAcitivity bills = open(money, R.id.tv_mon_detail, MoneyDetailAcitivity.class);
        XListView list = bills.findViewById(R.id.lv_mon_detail);
        TestEnv.idleUntil(() -> list.getAdapter() != null, 10_000);
        // The month header shows today's month in this format.
        String month = new java.text.SimpleDateFormat("yyyy年MM月").format(new java.util.Date());
        // The first page is 20 bills, newest first, plus the month header row at position 0.
        assertEquals(21, rows(list).getCount());
        assertEquals(month, rows(list).getItem(0).getMonthname());
        assertEquals("提现", rows(list).getItem(1).getBill_Name());
        assertEquals("发给收款人", rows(list).getItem(2).getBill_Name());
        assertEquals("发给收款人", rows(list).getItem(3).getBill_Name());
        // Makes the list create its child views so their texts can be read.
        shadowOf(list).populateItems();
        assertTrue(TestEnv.texts(list).contains("收入：¥210\n支出：¥30"));
        more(list);
        TestEnv.idleUntil(() -> rows(list).getCount() > 21, 10_000);
        // The 24 bills are 21 credits, 2 gifts and 1 withdrawal; the second page adds the 4 left
        // over the first 20, so 21 + 4 = 25 rows with the oldest credit last.
        assertEquals(25, rows(list).getCount());
        assertEquals("余额入账", rows(list).getItem(24).getBill_Name());
        pullToRefresh(list);
        TestEnv.idleUntil(() -> rows(list).getCount() == 21, 10_000);
        // A refresh reloads only the first page, back to 21 rows.
        assertEquals(21, rows(list).getCount());
    }

    /** The refresh bar takes no room until pulled; a pull shows 下拉刷新, one past the bar's height reloads. */
    static void pullToRefresh(XListView list) {
        layOut(list);
        assertEquals(0, list.getFirstVisiblePosition());
        // The refresh header is the first child and has no height until pulled.
        assertEquals(0, list.getChildAt(0).getHeight());
        // The first row starts just past the divider, so the header takes no room.
        assertEquals(list.getDividerHeight(), list.getChildAt(1).getTop());
        touch(list, MotionEvent.ACTION_DOWN, 100);
        // A 50 px drag down gives the header some height and its pull text.
        touch(list, MotionEvent.ACTION_MOVE, 150);
        layOut(list);
        assertTrue(list.getChildAt(0).getHeight() > 0);
        assertEquals("下拉刷新\n", TestEnv.texts(list.getChildAt(0)));
        // Dragging on to 500 and releasing passes the bar's height, which starts the reload.
        touch(list, MotionEvent.ACTION_MOVE, 500);
        touch(list, MotionEvent.ACTION_UP, 500);
    }

    static void layOut(View v) {
        // Measures exactly 360 × 600, since the list is not attached to a laid-out window here.
        v.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 360, 600);
    }

    static void touch(View v, int action, int y) {
        // A single-pointer event at x 50 and the given y, timestamped now so the list accepts it
        // as current.
        v.onTouchEvent(MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    /** Taps the list's footer (查看更多), which asks for the next page. */
    static void more(ListView list) {
        // The footer is the adapter's last position, as the list's header and footer are part of
        // its adapter.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("查看更多", ((TextView) footer).getText().toString());
        footer.performClick();
    }

    private static com.evtenia.jinliao.Adapter.MoneyDetailAdapter rows(ListView list) {
        // The header and footer wrap the list's adapter in a HeaderViewListAdapter; the rows live
        // in the wrapped MoneyDetailAdapter.
        return (com.evtenia.jinliao.Adapter.MoneyDetailAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter();
    }

    @Test
    public void yeePayShowsTheBalanceAndOpensThePayoutPage() throws Exception {
        // The YeePay screen reads the balance itself, with no wallet screen in between.
        Backend.credit(uid, 30);
        YeePayActivity yee = Robolectric.buildActivity(YeePayActivity.class).setup().get();
        // Shown here with two decimals, unlike the wallet's ¥100.0.
        TestEnv.idleUntil(() -> text(yee, R.id.tv_money).equals("¥30.00"), 10_000);
        assertEquals(View.GONE, yee.findViewById(R.id.btn_up).getVisibility());
        yee.findViewById(R.id.btn_get).performClick();
        java.util.concurrent.atomic.AtomicReference<Intent> page = new java.util.concurrent.atomic.AtomicReference<>();
        // getNextStartedActivity removes the intent, so updateAndGet keeps the first non-null one
        // it returns.
        TestEnv.idleUntil(() -> page.updateAndGet(p -> p != null ? p : shadowOf(yee).getNextStartedActivity()) != null, 10_000);
        assertEquals(WebViewActivity.class.getName(), page.get().getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page.get()).setup().get();
        WebView wv = web.findViewById(R.id.wb);
        assertEquals(page.get().getStringExtra("url"), shadowOf(wv).getLastLoadedUrl());
        // The web view's user agent carries the app's suffix.
        assertTrue(wv.getSettings().getUserAgentString().endsWith("; android_app/1.0.0"));
        Object bridge = shadowOf(wv).getJavascriptInterface("Android");
        // Reflection is used because the bridge's class is not typed here; calling comeBack with
        // an empty string finishes the web screen.
        bridge.getClass().getMethod("comeBack", String.class).invoke(bridge, "");
        assertTrue(web.isFinishing());
    }
}

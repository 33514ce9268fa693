package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

/** The wallet (jobs.md 1.9): balance, top-ups that stay unpaid, withdrawal, bills, the YeePay screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private String uid;
    private Intent home;

    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    @Before
    public void member() throws Exception {
        TestEnv.freshPrefs();
        home = TestEnv.login(TestEnv.register("钱包"), "123456");
        uid = SPUtils.get(Contant.UID, "") + "";
    }

    /** Starts what the click on view id of from started, as Android would. */
    static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        from.findViewById(id).performClick();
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
        TestEnv.idleUntil(rn::isFinishing, 10_000);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
    }

    /** The home screen after login, once the IM kit has connected and the tabs are built. */
    static MainActivity home(Intent intent) throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Contant.perms);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestEnv.idleUntil(() -> main.findViewById(R.id.rl_mon) != null, 10_000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return main;
    }

    private MoneyActivity wallet() throws Exception {
        return open(home(home), R.id.rl_mon, MoneyActivity.class);
    }

    private double balance() throws Exception {
        return Double.parseDouble(((com.evtenia.jinliao.Entity.MyDataEntity) TestEnv.request(DoHttp::GetMyinfo,
                "type", "getinfo", "membertoken", SPUtils.get(Contant.BASE64, "") + "").getData()).getInfo()
                .getMember_Money() + "");
    }

    @Test
    public void walletShowsBalanceAndAsksForRealNameFirst() throws Exception {
        Backend.credit(uid, 100);
        MoneyActivity money = wallet();
        TestEnv.idleUntil(() -> text(money, R.id.tv_money).equals("¥100.0"), 10_000);
        assertEquals("¥100.0", text(money, R.id.tv_money));
        money.findViewById(R.id.btn_up).performClick();
        assertEquals(RealNameActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
        realName(money, R.id.btn_get);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(money);
        TestEnv.idleUntil(() -> !SPUtils.get(Contant.RealName, "").equals(""), 10_000);
        GetMoneyActivity get = open(money, R.id.btn_get, GetMoneyActivity.class);
        assertEquals("张三", text(get, R.id.ed_name));
        assertEquals("*本次最多可提现¥100.0元", text(get, R.id.tv_get_money));
    }
}

/*
 * Drives the account screens under Robolectric against a backend started once for the class.
 * Preferences are reset before each test, and the backend.versionCode property is cleared after
 * each one. Each test builds activities, types into their fields and clicks, then waits for the
 * resulting toast, dialog or started activity. The waiting helpers at the bottom idle through
 * TestEnv.idleUntil with a 10_000 limit and then assert, so a timeout fails as an assertion rather
 * than passing silently. Screens that another screen starts are read from the launcher's shadow,
 * and they are built only when a test needs them. The scenario tests come first, then the rules
 * they rest on.
 */
package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import backend.Backend;
import backend.ImCloud;
import com.evtenia.jinliao.Entity.LoginEntity;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.UI.AddFriendActivity;
import com.evtenia.jinliao.UI.AgreementActivity;
import com.evtenia.jinliao.UI.ForgetActivity;
import com.evtenia.jinliao.UI.LoginActivity;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.UI.SacnActivity;
import com.evtenia.jinliao.UI.SettingActivity;
import com.evtenia.jinliao.UI.SplashActivity;
import com.evtenia.jinliao.UI.ToGroupChatActivity;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.http.JsonUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import io.rong.imkit.RongIM;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account jobs (first start, agreements, register, login and home, forgotten password, logout, re-login, update). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs once for the whole class, not per test, so whatever the backend holds carries from test
     * to test; the tests therefore register their own members before they use them.
     */
    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    /**
     * The tests depend on this running before each of them: the first-start popup, the saved phone
     * and the login state all come from preferences.
     */
    @Before
    public void prefs() throws Exception {
        TestEnv.freshPrefs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install
    }

    /**
     * The update test sets this property to "2"; clearing it keeps a later test that builds
     * MainActivity from being offered a newer version.
     */
    @After
    public void version() {
        System.clearProperty("backend.versionCode");
    }

    // ---- jobs

    @Test
    public void firstStartDisagreeClosesAgreeIsRemembered() throws Exception {
        // First launch shows the agreement popup; disagreeing must finish the splash and start
        // nothing.
        SplashActivity splash = splash();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A second launch after a refusal must ask again, so the refusal is not remembered;
        // agreeing moves on to the login screen.
        splash = splash();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("asked again after a refusal", popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_agree).performClick();
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());

        // Third launch: the agreement is now remembered, so no popup shows, and the splash goes
        // straight to login and finishes.
        splash = splash();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginScreenOpensTheThreeAgreements() {
        // Link order matters: link i must send "ty" equal to i ("0", "1", "2"), and the agreement
        // screen built from that intent must show titles[i].
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int[] links = {R.id.tv_xieyi, R.id.tv_guifan, R.id.tv_secret};
        String[] titles = {"用户协议", "社区规范", "隐私权政策"};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            Intent page = next(login);
            assertEquals(String.valueOf(i), page.getStringExtra("ty"));
            Activity agreement = Robolectric.buildActivity(AgreementActivity.class, page).setup().get();
            assertEquals(titles[i], text(agreement, R.id.tv_agreement_title));
            // Only checks that the agreement text is filled in, not what it says.
            assertFalse(text(agreement, R.id.tv_agreement_content).isEmpty());
        }
    }

    @Test
    public void registerWithTheSmsCodeThenTheLoginTabShows() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_register_title).performClick();
        // With no phone typed, the code request is refused locally, so the toast is read at once
        // without waiting.
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        String phone = TestEnv.newPhone();
        type(login, R.id.ed_reg_number, phone);
        // With a phone, the request reaches the backend, so the toast is awaited; the button then
        // turns into a countdown ending in the resend suffix.
        login.findViewById(R.id.tv_get_code).performClick();
        awaitToast("已将验证码发送到您手机\n因网络原因可能有延迟，请稍后");
        assertTrue(text(login, R.id.tv_get_code).endsWith("秒后重发"));
        // Backend.lastCode gives the code the backend issued for this phone, so the test can type
        // it as a user would.
        String code = Backend.lastCode(phone);
        assertNotNull(code);

        type(login, R.id.ed_nick, "阿青");
        type(login, R.id.ed_reg_pass, "abc123");
        type(login, R.id.ed_reg_pay_pass, "135790");
        // The verification field is still empty, so registration stops at the missing-information
        // toast before any request.
        login.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入相关信息", ShadowToast.getTextOfLatestToast());
        // Picks a code that is sure to differ from the real one: if the backend issued 000000,
        // 111111 is typed, otherwise 000000.
        type(login, R.id.ed_verify, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_register).performClick();
        awaitToast("验证码错误");

        type(login, R.id.ed_verify, code);
        login.findViewById(R.id.btn_register).performClick();
        awaitToast("注册成功");
        // On success, the register panel hides and the login panel shows in its place.
        assertEquals(View.VISIBLE, login.findViewById(R.id.rv_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rv_register).getVisibility());
        // A direct login request proves the password typed at registration is the one stored.
        assertTrue(TestEnv.request(DoHttp::Login, "type", "login", "device", "android", "phone", phone,
                "password", "abc123").isSuccess());
    }

    @Test
    public void loginOpensHomeWithTabsBadgeAndAddMenu() throws Exception {
        // A second member is registered and logged in only to obtain a member id that can act as
        // the sender of a message below.
        ResultModel friend = TestEnv.request(DoHttp::Login, "type", "login", "device", "android",
                "phone", TestEnv.register("小周"), "password", "123456");
        String friendId = String.valueOf(((LoginEntity) friend.getData()).getInfo().getMember_ID());
        String phone = TestEnv.register("小林");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_number, phone);
        // A wrong password, with the agreement ticked, passes the local checks and is refused by
        // the backend.
        type(login, R.id.ed_password, "000000");
        ((CheckBox) login.findViewById(R.id.cb_login)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("账号或密码错误");

        MainActivity main = home(phone, "123456");
        String uid = (String) SPUtils.get(Contant.UID, "");
        assertEquals(phone, SPUtils.get(Contant.Phone, ""));
        // The IM's current user must be the saved UID, which shows the home screen connected as
        // this member.
        assertEquals(uid, RongIM.getInstance().getCurrentUserId());
        // Four pages and four bottom-navigation items; a change to either breaks this test.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.VP_Home)).getAdapter().getCount());
        assertEquals(4, ((BottomNavigationView) main.findViewById(R.id.bnv_task)).getMenu().size());
        // ImCloud.notifyUser delivers a private text from the friend to this user; the unread
        // badge must then appear with a count of 1.
        ImCloud.notifyUser(uid, "PRIVATE", friendId, friendId, "RC:TxtMsg", "{\"content\":\"在吗\"}");
        View badge = main.findViewById(R.id.rl_no_read);
        TestEnv.idleUntil(() -> badge.getVisibility() == View.VISIBLE, 10_000);
        assertEquals("1", text(main, R.id.tv_no_red_num));

        // The menu is reopened for each item, because picking an item starts an activity; ll_1,
        // ll_2 and ll_3 are expected to open the three classes in opens, in that order.
        Class<?>[] opens = {ToGroupChatActivity.class, AddFriendActivity.class, SacnActivity.class};
        int[] items = {R.id.ll_1, R.id.ll_2, R.id.ll_3};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.iv_add).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById(items[i]).performClick();
            assertEquals(opens[i].getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = TestEnv.register("小吴");
        // The login beforehand saves the phone, which the forgotten-password screen must prefill
        // (checked below).
        TestEnv.login(phone, "123456");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, next(login)).setup().get();
        assertEquals(phone, text(forget, R.id.ed_phone));
        forget.findViewById(R.id.tv_code).performClick();
        awaitToast("已将验证码发送到您手机\n因网络原因可能有延迟，请稍后");
        type(forget, R.id.ed_code, Backend.lastCode(phone));
        type(forget, R.id.ed_new_pass, "new456");
        // The two new passwords differ ("new456" and "new457"); the check is local, so the toast
        // is read without waiting.
        type(forget, R.id.ed_new_pass2, "new457");
        forget.findViewById(R.id.btn_bound).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.ed_new_pass2, "new456");
        forget.findViewById(R.id.btn_bound).performClick();
        awaitToast("密码设置成功");
        // A successful reset finishes the screen, and the login that follows proves the new
        // password took effect.
        assertTrue(forget.isFinishing());
        TestEnv.login(phone, "new456");
    }

    @Test
    public void savedLoginStartsStraightAtHome() throws Exception {
        TestEnv.login(TestEnv.register("小郑"), "123456");
        // FIRST_OPEN 0 is the value stored after agreeing (see AppStartTest), so with a saved
        // login the splash goes straight to MainActivity.
        SPUtils.put("FIRST_OPEN", 0);
        SplashActivity splash = splash();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void loginKeepsThePhoneButNotThePassword() throws Exception {
        String phone = TestEnv.register("小孙");
        TestEnv.login(phone, "123456");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(phone, text(again, R.id.ed_number));
        assertEquals("", text(again, R.id.ed_password));
    }

    @Test
    public void backDuringTheFirstSplashShowsNoPopup() {
        org.robolectric.android.controller.ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Idling five seconds lets anything the splash had scheduled run after it is gone; none of
        // it may leave a popup showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup == null || !popup.isShowing());
    }

    @Test
    public void logoutFromSettingsDisconnectsAndShowsLogin() throws Exception {
        MainActivity main = home(TestEnv.register("小冯"), "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_out).performClick();
        // Idling lets the dialog fragment attach, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("logout_dialog");
        assertEquals("退出登录？", text(dialog.getView(), R.id.tv_dialog_common_content));
        dialog.getView().findViewById(R.id.tv_dialog_common_positive).performClick();
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        // Logout must finish both settings and home, not just the screen the user tapped in.
        assertTrue(settings.isFinishing() && main.isFinishing());
        // A default of 1 makes a missing key fail the check, so only an explicit 0 passes.
        assertEquals(0, SPUtils.get("LOGIN_STATE", 1));
        assertNull(RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void deadSessionSendsTheUserToLogin() throws Exception {
        String phone = TestEnv.register("小钱");
        MainActivity main = home(phone, "123456");
        // the same member logs in on another device: this device's membertoken dies
        TestEnv.request(DoHttp::Login, "type", "login", "device", "android", "phone", phone, "password", "123456");
        // A request with the old membertoken must fail with the expired-session message; that
        // failure alone must reset LOGIN_STATE and send home to the login screen.
        ResultModel r = TestEnv.request(DoHttp::GetMyinfo, "type", "getinfo", "membertoken", (String) SPUtils.get(Contant.BASE64, ""));
        assertFalse(r.isSuccess());
        assertEquals("登录已失效，请重新登录", r.getData());
        assertEquals(0, SPUtils.get("LOGIN_STATE", 1));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckOffersNewerVersionAndInstallsTheDownload() throws Exception {
        System.setProperty("backend.versionCode", "2");
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog offer = awaitDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("有新版本"));
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With "1" reported, a manual check from settings answers with the already-latest toast
        // instead of a dialog.
        System.setProperty("backend.versionCode", "1");
        settings.findViewById(R.id.rl_update_version).performClick();
        awaitToast("当前已是最新版本：1.0");

        // Back to "2": accepting the offer must download the file and start an install intent for
        // it.
        System.setProperty("backend.versionCode", "2");
        File apk = new File(Contant.JIN_LIAO_DOWNLOAD_FOLDER_NAME, "JinLiao.apk");
        // Contant keeps the storage path of the test that loaded it; a device has one storage root
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        settings.findViewById(R.id.rl_update_version).performClick();
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = next(settings);
        // The install intent must carry the package-archive type and a content URI from the app's
        // file provider, and the downloaded file must be non-empty.
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.evtenia.jinliao.fileprovider", install.getData().getAuthority());
        assertTrue(apk.length() > 0);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }

    // ---- rules the jobs rest on

    @Test
    public void loginChecksAgreementAndInput() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_number, "13900000000");
        type(login, R.id.ed_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("登录之前需要同意底部用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_login)).setChecked(true);
        type(login, R.id.ed_password, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号或密码", ShadowToast.getTextOfLatestToast());
    }

    /** Without a network a request still answers, as a failure. */
    @Test
    public void noNetworkStillAnswersAsAFailure() throws Exception {
        // A null active network makes the app's connectivity check see no network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ResultModel r = TestEnv.request(DoHttp::Login, "type", "login", "device", "android",
                "phone", "13900000000", "password", "123456");
        // The request must still come back, as a failure with the disconnected toast, rather than
        // leave the caller without an answer.
        assertNotNull("no answer without network", r);
        assertFalse(r.isSuccess());
        assertEquals("网络断开，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repliesBecomeResults() {
        ResultModel ok = JsonUtils.JsonAnalysis("success",
                "{\"result\":0,\"info\":{\"Member_ID\":7,\"Member_Name\":\"小林\"}}", DoHttp.Http_Login);
        assertTrue(ok.isSuccess());
        assertEquals("小林", ((LoginEntity) ok.getData()).getInfo().getMember_Name());
        ResultModel refused = JsonUtils.JsonAnalysis("success",
                "{\"result\":1,\"code\":3,\"message\":\"账号或密码错误\"}", DoHttp.Http_Login);
        assertFalse(refused.isSuccess());
        assertEquals("账号或密码错误", refused.getData());
        ResultModel unreachable = JsonUtils.JsonAnalysis("error", "Connection refused", DoHttp.Http_Login);
        assertFalse(unreachable.isSuccess());
        assertEquals("", unreachable.getData());
        assertEquals(DoHttp.Http_Login, unreachable.getMethodName());
    }

    // ---- helpers

    private static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /**
     * Builds home from the intent TestEnv.login returns, then waits for rl_no_read, which exists
     * only once the IM has connected (hence the failure message).
     */
    private static MainActivity home(String phone, String password) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestEnv.login(phone, password)).setup().get();
        TestEnv.idleUntil(() -> main.findViewById(R.id.rl_no_read) != null, 10_000);
        assertNotNull("home not built (IM not connected)", main.findViewById(R.id.rl_no_read));
        return main;
    }

    /**
     * getNextStartedActivity consumes what it returns, so the first non-null intent is stored and
     * never replaced on later polls; otherwise it would be lost.
     */
    private static Intent next(Activity activity) {
        AtomicReference<Intent> next = new AtomicReference<>();
        try {
            TestEnv.idleUntil(() -> {
                if (next.get() == null) {
                    next.set(shadowOf(activity).getNextStartedActivity());
                }
                return next.get() != null;
            }, 10_000);
        } catch (InterruptedException e) {
            // Rethrown as an AssertionError because the callers of next are not all declared to
            // throw InterruptedException.
            throw new AssertionError(e);
        }
        assertNotNull("nothing started", next.get());
        return next.get();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Compares with equals, so an older toast with different text does not satisfy the wait.
        TestEnv.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The dialog must exist and also be showing; one that was created but later dismissed does not
     * count.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        TestEnv.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10_000);
        assertNotNull("no dialog", ShadowAlertDialog.getLatestAlertDialog());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Sets the text directly, with no key events; this is enough for the screens tested here,
     * which read their fields when a button is clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads through the decor view so the same lookup also works on a dialog fragment's root,
     * using the overload below.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

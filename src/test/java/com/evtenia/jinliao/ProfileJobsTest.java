/*
 * Robolectric tests that drive the profile, QR code, real-name, settings and security screens
 * against a backend started once for the class. Every test first makes a new member through
 * member(), which clears stored preferences, registers and logs in, so the screens find that
 * member's UID and token in SPUtils. Screens are opened with open(), and navigation is checked
 * with started(), which reads the intent a click recorded. Input goes through type(), answer() and
 * click(). Asynchronous results are awaited with TestEnv.idleUntil, on a toast, on view text, or
 * on the Rong current user info that several screens update.
 */
package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import backend.Backend;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.UI.AboutActivity;
import com.evtenia.jinliao.UI.BlackListActivity;
import com.evtenia.jinliao.UI.ChangePayActivity;
import com.evtenia.jinliao.UI.ChangePhoneActivty;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.UI.ModifyLoginPasswordActivity;
import com.evtenia.jinliao.UI.MyCodeActivity;
import com.evtenia.jinliao.UI.MyDataActivity;
import com.evtenia.jinliao.UI.RealNameActivity;
import com.evtenia.jinliao.UI.SafeActivity;
import com.evtenia.jinliao.UI.SettingActivity;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.CircleImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My card and profile, QR code, real name, settings, security, each job run by a new member. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    /**
     * Runs once before any test, so all tests share one backend; that is why each test registers
     * its own member instead of reusing state.
     */
    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    /** A new member logged in on the login screen; returns the phone. */
    static String member(String name) throws Exception {
        // Preferences are cleared first so a UID or token left by an earlier test cannot leak in;
        // the fixed password "123456" is what the password and phone tests later rely on.
        TestEnv.freshPrefs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // at install
        String phone = TestEnv.register(name);
        TestEnv.login(phone, "123456");
        return phone;
    }

    /** The main screen of a new member, its "我" tab loaded. */
    static ActivityController<MainActivity> main(String name) throws Exception {
        member(name);
        // setup() runs create, start and resume; the 20 s wait ends only when tv_name shows the
        // new name, meaning the "我" tab has loaded the card from the server.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TestEnv.idleUntil(() -> text(c.get(), R.id.tv_name).equals(name), 20_000);
        return c;
    }

    /**
     * The intent may be null, as the tests pass for screens that need no extras; setup() leaves
     * the activity resumed.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen a click in from started, checked to be of class screen. */
    static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity consumes the recorded intent, so two calls after one click see
        // different intents; if nothing was started, i is null and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // A missing view yields "" instead of throwing, so idleUntil predicates can poll before
        // the layout holds the view.
        return v == null ? "" : v.getText().toString();
    }

    /**
     * The view must be an EditText, otherwise the cast throws ClassCastException.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Clicks and waits for a toast; returns it. */
    static String click(Activity a, int id) throws InterruptedException {
        // Resetting first keeps a toast from an earlier step from satisfying the wait; if no toast
        // appears within 10 s the result depends on how idleUntil ends.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestEnv.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first, pre-order search that counts the view itself and returns the first match, or
     * null when none is found.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Types into the text dialog the click opened and presses 确定. */
    static void answer(Activity a, int row, String value) {
        // Assumes the row's click shows a dialog that becomes the latest one, holding an EditText
        // and an androidx AlertDialog positive button.
        a.findViewById(row).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), EditText.class).setText(value);
        ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String uid() {
        // Concatenating with "" gives the stored UID as a String, or "" when none is stored.
        return "" + SPUtils.get(Contant.UID, "");
    }

    static byte[] get(String url) throws Exception {
        // try-with-resources closes the stream; the whole response body is read into memory.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void myTabShowsCardFromServer() throws Exception {
        // A new member's "我" tab shows the name, "今聊号：" plus the stored pay code, and an avatar
        // image.
        MainActivity main = main("小明").get();
        assertEquals("小明", text(main, R.id.tv_name));
        assertEquals("今聊号：" + SPUtils.get(Contant.Member_PayCode, ""), text(main, R.id.tv_id));
        ImageView avatar = main.findViewById(R.id.iv_pic);
        // The avatar is loaded asynchronously, so its drawable is awaited before the assertion.
        TestEnv.idleUntil(() -> avatar.getDrawable() != null, 10_000);
        assertTrue(avatar.getDrawable() != null);
        // rl_yee_pay is visible while no real name is set; realNameVerification expects it to
        // become GONE afterwards.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_yee_pay).getVisibility());
        main.findViewById(R.id.rl_my).performClick();
        started(main, MyDataActivity.class);
    }

    @Test
    public void editNicknameAndGender() throws Exception {
        String phone = member("旧名");
        MyDataActivity data = open(MyDataActivity.class, null);
        // Waiting for the nickname ensures the profile has loaded before tv_phone is compared with
        // the registered phone.
        TestEnv.idleUntil(() -> text(data, R.id.tv_nick).equals("旧名"), 10_000);
        assertEquals(phone, text(data, R.id.tv_phone));
        answer(data, R.id.rl_name, "新名字");
        TestEnv.idleUntil(() -> text(data, R.id.tv_nick).equals("新名字"), 10_000);
        assertEquals("新名字", text(data, R.id.tv_nick));
        // A rename must also update Rong's current user info, with the member's UID as user id.
        assertEquals("新名字", RongContext.getInstance().getCurrentUserInfo().getName());
        assertEquals(uid(), RongContext.getInstance().getCurrentUserInfo().getUserId());
        answer(data, R.id.rl_gendle, "女");
        TestEnv.idleUntil(() -> text(data, R.id.tv_type).equals("女"), 10_000);
        assertEquals("女", text(data, R.id.tv_type));
        // an empty nickname is refused by the server, its message shown
        ShadowToast.reset();
        answer(data, R.id.rl_name, "");
        TestEnv.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // After the server refuses the empty nickname, the displayed name stays at the last
        // accepted value.
        assertEquals("新名字", text(data, R.id.tv_nick));
    }

    @Test
    public void changeAvatarFromGalleryCrop() throws Exception {
        member("头像");
        MyDataActivity data = open(MyDataActivity.class, null);
        // Waiting for Rong user info makes sure `before` is not read from a null object.
        TestEnv.idleUntil(() -> RongContext.getInstance().getCurrentUserInfo() != null, 10_000);
        String before = RongContext.getInstance().getCurrentUserInfo().getPortraitUri().toString();
        data.findViewById(R.id.rl_pic).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(data).getNextStartedActivityForResult();
        // The avatar row must start an activity for result, with request code 188.
        assertEquals(188, gallery.requestCode);

        // The same 120×120 square is written as a JPEG "original" and as a PNG "crop"; the files'
        // bytes differ, so the comparison below shows which one was uploaded.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File original = new File(dir, "photo.jpg"), cut = new File(dir, "photo_crop.png");
        Bitmap square = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xFF3366CC);
        try (FileOutputStream o = new FileOutputStream(original); FileOutputStream c = new FileOutputStream(cut)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, o);
            square.compress(Bitmap.CompressFormat.PNG, 100, c);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(original.getPath());
        picked.setCut(true);
        picked.setCutPath(cut.getPath());
        picked.setMimeType("image/jpeg");
        // putIntentResult packs the list the way the picker returns it, and receiveResult delivers
        // it to the activity's result handler for the gallery request.
        Intent result = PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked)));
        shadowOf(data).receiveResult(gallery.intent, Activity.RESULT_OK, result);

        // The upload is done once Rong's portrait URI differs from the one read before picking.
        TestEnv.idleUntil(() -> !before.equals(RongContext.getInstance().getCurrentUserInfo().getPortraitUri().toString()),
                10_000);
        String url = RongContext.getInstance().getCurrentUserInfo().getPortraitUri().toString();
        assertTrue(url, url.contains("/upload/"));
        // The served bytes must equal the crop file exactly, so the cropped image, not the
        // original, is what gets uploaded.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(cut.toPath()), get(url)));
        data.findViewById(R.id.rl_code).performClick();
        // MyCodeActivity receives the new avatar URL in its "image" extra.
        assertEquals(url, started(data, MyCodeActivity.class).getStringExtra("image"));
    }

    @Test
    public void myQrCode() throws Exception {
        member("二维码");
        MyDataActivity data = open(MyDataActivity.class, null);
        TestEnv.idleUntil(() -> text(data, R.id.tv_nick).equals("二维码"), 10_000);
        data.findViewById(R.id.rl_code).performClick();
        Intent intent = started(data, MyCodeActivity.class);
        // The "code" extra points at a QR image whose name is "m" followed by the member's UID.
        assertTrue(intent.getStringExtra("code").endsWith("/qr/m" + uid() + ".png"));
        MyCodeActivity code = open(MyCodeActivity.class, intent);
        assertEquals("二维码", text(code, R.id.tv_name));
        assertTrue(code.findViewById(R.id.iv_head) instanceof CircleImageView);
        ImageView qr = code.findViewById(R.id.iv_pic);
        TestEnv.idleUntil(() -> qr.getDrawable() != null, 10_000);
        assertTrue(qr.getDrawable() != null);
    }

    @Test
    public void realNameVerification() throws Exception {
        ActivityController<MainActivity> c = main("实名");
        MainActivity main = c.get();
        main.findViewById(R.id.rl_yee_pay).performClick();
        RealNameActivity real = open(RealNameActivity.class, started(main, RealNameActivity.class));
        // Validation order: empty fields give one toast, then a malformed ID number another, and
        // on both the screen stays open.
        assertEquals("请填入相关信息", click(real, R.id.btn_real));
        type(real, R.id.ed_name, "张三");
        type(real, R.id.ed_number, "12345");
        assertEquals("身份证号格式不正确", click(real, R.id.btn_real));
        assertFalse(real.isFinishing());
        // An 18-character number ending in X is accepted, and the screen finishes on success.
        type(real, R.id.ed_number, "11010519491231002X");
        assertEquals("实名认证成功", click(real, R.id.btn_real));
        assertTrue(real.isFinishing());
        // Pausing and resuming the main screen makes it refresh, after which rl_yee_pay is hidden
        // and the real name is stored in preferences.
        c.pause().resume();
        TestEnv.idleUntil(() -> main.findViewById(R.id.rl_yee_pay).getVisibility() == View.GONE, 10_000);
        assertEquals(View.GONE, main.findViewById(R.id.rl_yee_pay).getVisibility());
        assertEquals("张三", SPUtils.get(Contant.RealName, ""));
    }

    @Test
    public void settingsScreen() throws Exception {
        String phone = member("设置");
        SettingActivity set = open(SettingActivity.class, null);
        // The version name is read the same way the screen reads it, so both the settings and
        // about texts can be compared with prefixes.
        String version = com.evtenia.jinliao.Utils.CommonUtil.getVersionName(set);
        assertEquals("当前版本：" + version, text(set, R.id.tv_version));
        set.findViewById(R.id.rl_about).performClick();
        assertEquals("版本 " + version, text(open(AboutActivity.class, started(set, AboutActivity.class)),
                R.id.tv_about_version));
        set.findViewById(R.id.rl_black_list).performClick();
        started(set, BlackListActivity.class);
        set.findViewById(R.id.rl_safe).performClick();
        assertEquals(phone, text(open(SafeActivity.class, started(set, SafeActivity.class)), R.id.tv_phone));

        set.findViewById(R.id.rl_clear_cache).performClick();
        // The clear-cache prompt is a DialogFragment tagged "clear_cache" that is shown
        // asynchronously, so it is awaited before its views are read.
        TestEnv.idleUntil(() -> set.getSupportFragmentManager().findFragmentByTag("clear_cache") != null, 5_000);
        View dialog = ((androidx.fragment.app.DialogFragment) set.getSupportFragmentManager()
                .findFragmentByTag("clear_cache")).getDialog().getWindow().getDecorView();
        assertEquals("是否清除缓存?", ((TextView) dialog.findViewById(R.id.tv_dialog_common_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_common_positive).performClick();
        // The toast is read without waiting, so the test expects it to be shown synchronously by
        // the positive click.
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeLoginPassword() throws Exception {
        String phone = member("改密");
        SafeActivity safe = open(SafeActivity.class, null);
        safe.findViewById(R.id.rl_psd).performClick();
        ModifyLoginPasswordActivity m = open(ModifyLoginPasswordActivity.class,
                started(safe, ModifyLoginPasswordActivity.class));
        assertEquals(phone, text(m, R.id.ed_phone));
        // Checks run in order: empty fields, mismatched new passwords, a wrong old password judged
        // by the server, then success.
        assertEquals("请输入相关信息", click(m, R.id.btn_bound));
        type(m, R.id.ed_old_pwd, "000000");
        type(m, R.id.ed_new_pass, "abc789");
        type(m, R.id.ed_new_pass2, "abc788");
        assertEquals("两次输入密码不一致", click(m, R.id.btn_bound));
        type(m, R.id.ed_new_pass2, "abc789");
        assertEquals("原密码错误", click(m, R.id.btn_bound));
        assertFalse(m.isFinishing());
        type(m, R.id.ed_old_pwd, "123456");
        assertEquals("修改密码成功", click(m, R.id.btn_bound));
        assertTrue(m.isFinishing());
        // Logging in with "abc789" confirms the server stored the new password.
        TestEnv.login(phone, "abc789");
    }

    @Test
    public void changeBoundPhone() throws Exception {
        String phone = member("换号");
        SafeActivity safe = open(SafeActivity.class, null);
        safe.findViewById(R.id.rl_change_phone).performClick();
        ChangePhoneActivty c = open(ChangePhoneActivty.class, started(safe, ChangePhoneActivty.class));
        assertEquals(phone, text(c, R.id.tv_phone));
        // The new phone's code is refused while ed_psd is empty; the old phone's code is requested
        // first.
        assertEquals("请填写手机号码", click(c, R.id.tv_code2));
        assertEquals("获取验证码成功", click(c, R.id.tv_code));
        String newPhone = TestEnv.newPhone();
        type(c, R.id.ed_psd, newPhone);
        assertEquals("获取新手机验证码成功", click(c, R.id.tv_code2));
        assertEquals("请填写相关信息", click(c, R.id.btn_bound));
        type(c, R.id.ed_code, Backend.lastCode(phone));
        // The deliberately wrong code must differ from the one issued, so "111111" is used when
        // the backend happened to issue "000000".
        type(c, R.id.ed_new_code, "000000".equals(Backend.lastCode(newPhone)) ? "111111" : "000000");
        assertEquals("验证码错误", click(c, R.id.btn_bound));
        type(c, R.id.ed_new_code, Backend.lastCode(newPhone));
        assertEquals("修改手机号码成功", click(c, R.id.btn_bound));
        // The member now logs in with the new phone and the unchanged password "123456".
        TestEnv.login(newPhone, "123456");
    }

    @Test
    public void resetPayPassword() throws Exception {
        // The recipient is registered and logged in before member(), whose cleared preferences and
        // login then leave the payer's UID and token in SPUtils.
        String other = TestEnv.register("收款人");
        String otherId = "" + ((com.evtenia.jinliao.Entity.LoginEntity) TestEnv.request(DoHttp::Login, "type", "login",
                "device", "android", "password", "123456", "phone", other).getData()).getInfo().getMember_ID();
        String phone = member("支付");
        SafeActivity safe = open(SafeActivity.class, null);
        safe.findViewById(R.id.rl_change_pay).performClick();
        ChangePayActivity pay = open(ChangePayActivity.class, started(safe, ChangePayActivity.class));
        assertEquals(phone, text(pay, R.id.ed_phone));
        assertEquals("获取验证码成功", click(pay, R.id.tv_code));
        type(pay, R.id.ed_code, Backend.lastCode(phone));
        type(pay, R.id.ed_new_pass, "135790");
        type(pay, R.id.ed_new_pass2, "135791");
        assertEquals("两次输入密码不一致", click(pay, R.id.btn_bound));
        type(pay, R.id.ed_new_pass2, "135790");
        assertEquals("重置密码成功", click(pay, R.id.btn_bound));
        assertTrue(pay.isFinishing());

        // 50 is credited so the balance cannot block a 5 gift; a wrong trade password must fail
        // with "支付密码错误", and the new one must succeed.
        Backend.credit(uid(), 50);
        String token = "" + SPUtils.get(Contant.BASE64, "");
        ResultModel old = TestEnv.request(DoHttp::Sendpersonalgift, "type", "sendpersonalgift", "membertoken", token,
                "userid", otherId, "money", "5", "remark", "红包", "tradepwd", "654321");
        assertEquals("支付密码错误", old.getData());
        ResultModel now = TestEnv.request(DoHttp::Sendpersonalgift, "type", "sendpersonalgift", "membertoken", token,
                "userid", otherId, "money", "5", "remark", "红包", "tradepwd", "135790");
        assertTrue("" + now.getData(), now.isSuccess());
    }

    @Test
    public void clearAllChatHistory() throws Exception {
        MainActivity main = main("清空").get();
        // Sending requires the Rong client to be connected, shown by a non-null current user id.
        TestEnv.idleUntil(() -> RongIMClient.getInstance().getCurrentUserId() != null, 10_000);
        // One private and one group message, so the list holds exactly two conversations before
        // clearing.
        for (Message m : new Message[] {Message.obtain("1", Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好")),
                Message.obtain("g_1", Conversation.ConversationType.GROUP, TextMessage.obtain("大家好"))}) {
            RongIM.getInstance().sendMessage(m, null, null, null);
        }
        TestEnv.idleUntil(() -> RongIMClient.getInstance().getConversationList().size() == 2, 10_000);
        assertEquals(2, RongIMClient.getInstance().getConversationList().size());
        // The help row asks for confirmation in a platform AlertDialog; confirming must empty the
        // whole conversation list.
        main.findViewById(R.id.rl_help).performClick();
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idleUntil(() -> RongIMClient.getInstance().getConversationList().isEmpty(), 10_000);
        assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
    }
}

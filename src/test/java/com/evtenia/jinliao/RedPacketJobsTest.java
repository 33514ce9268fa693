/*
 * Runs the red-packet and transfer jobs end to end under Robolectric against the in-process
 * backend, with real members registered and logged in through DoHttp and funded with
 * Backend.credit. Each test acts through the real chat, plugin board, pay dialog, popup and
 * details screens. Switching user always goes through chat(), which closes the previous user's
 * screens kept in the static session list and logs the next member in on the login screen. chat()
 * also leaves that member's membertoken in the static token field. Helpers wait by idling the main
 * looper with TestEnv.idleUntil, read screens through TestEnv.texts and check balances with
 * getinfo requests made as a given token.
 */
package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evtenia.jinliao.Entity.GetRedPacketEntity;
import com.evtenia.jinliao.Entity.JoingroupsEntity;
import com.evtenia.jinliao.Entity.LoginEntity;
import com.evtenia.jinliao.Entity.MyDataEntity;
import com.evtenia.jinliao.Entity.RedPacketEntity;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.UI.ConversationActivity;
import com.evtenia.jinliao.UI.GetRedPacketActivity;
import com.evtenia.jinliao.UI.GetTransferActivity;
import com.evtenia.jinliao.UI.GroupRedPacketActivity;
import com.evtenia.jinliao.UI.LoginActivity;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.UI.RedPacketActivity;
import com.evtenia.jinliao.UI.TransferActivity;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.Utils_base64;
import com.evtenia.jinliao.http.DoHttp;
import backend.Backend;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Red packets and transfers, between members registered here, with money from Backend.credit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RedPacketJobsTest {

    @BeforeClass
    public static void backend() {
        // TestEnv.startBackend starts the server only while its port is still 0, so every class
        // shares one backend per process and only the system properties are set again.
        TestEnv.startBackend();
    }

    @Before
    public void prefs() throws Exception {
        // Points SPUtils at this test's new App preferences; without it SPUtils would keep reading
        // the preferences of the first App it saw.
        TestEnv.freshPrefs();
        session.clear(); // screens of an earlier test belong to its own App
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET, // granted at install
                android.Manifest.permission.RECORD_AUDIO); // allowed the first time the chat asked
    }

    /** The membertoken of the member logged in last on the login screen. */
    private static String token;
    /**
     * Controllers of the screens opened for the current user, the conversation screen first and
     * then the home screen; chat() destroys them all before the next login.
     */
    private static final List<ActivityController<?>> session = new ArrayList<>();

    /** A new member: {phone, Member_ID, membertoken of a login through DoHttp}. */
    private static String[] member(String name) throws Exception {
        // TestEnv.register creates the member with password 123456 and pay password 654321 and
        // returns the new phone number.
        String phone = TestEnv.register(name);
        // Logs in through DoHttp rather than the login screen, so this member's token can be used
        // for API calls even while another member is the one on screen.
        LoginEntity in = (LoginEntity) TestEnv.request(DoHttp::Login, "type", "login", "phone", phone,
                "password", "123456", "device", "android").getData();
        String id = in.getInfo().getMember_ID() + "";
        // The membertoken is Base64 of Member_ID, "android" and Member_AndroidCode joined by '#'.
        // For Member_ID 42 the encoded text is "42#android#" followed by the code.
        return new String[]{phone, id, Utils_base64.base64(id + "#android#" + in.getInfo().getMember_AndroidCode())};
    }

    /** Logs in on the login screen, waits for the IM connection and opens the chat with target. */
    private static ConversationActivity chat(String[] me, Conversation.ConversationType type, String target)
            throws Exception {
        for (ActivityController<?> open : session) { // the last user's screens close, as when one logs out
            open.pause().stop().destroy();
        }
        // Cleared so the destroyed controllers are not driven through their lifecycle a second
        // time at the next switch.
        session.clear();
        // setup() takes the login screen through create, start and resume before its fields are
        // filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_number)).setText(me[0]);
        ((EditText) login.findViewById(R.id.ed_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cb_login)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick(); // as TestEnv.login, with time for a loaded machine
        // peekNextStartedActivity leaves the intent in place so the next line can take it. The
        // wait allows up to 60 seconds for the login request and the screen's reply.
        TestEnv.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 60_000);
        Intent in = shadowOf(login).getNextStartedActivity();
        // MainActivity is built from the intent the login screen started, as Android would start
        // it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, in).setup();
        MainActivity main = home.get();
        // Waits until the IM client reports this member's Member_ID as the current user. The
        // assert below turns a timeout into a clear failure here instead of a later one in the
        // chat.
        TestEnv.idleUntil(() -> me[1].equals(RongIMClient.getInstance().getCurrentUserId()), 20_000);
        assertEquals(me[1], RongIMClient.getInstance().getCurrentUserId());
        // startConversation only asks for the conversation screen; Robolectric records the intent,
        // which is then built by hand.
        RongIM.getInstance().startConversation(main, type, target, "");
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<ConversationActivity> screen = Robolectric.buildActivity(ConversationActivity.class, open).setup();
        // Kept in this order so the next chat() closes the conversation before the home screen.
        session.add(screen);
        session.add(home);
        ConversationActivity chat = screen.get();
        // The condition never holds, so this only runs the main looper for about 300 ms to let
        // work posted by the new chat settle.
        TestEnv.idleUntil(() -> false, 300);
        // The login screen stored the token in preferences, so it belongs to the member just
        // logged in. Tests that need an earlier member's token copy it before calling chat()
        // again, as aToken does.
        token = (String) SPUtils.get(Contant.BASE64, "");
        return chat;
    }

    /** Taps a plugin of the "+" board; returns the screen it asks for. */
    private static Intent plugin(Activity chat, String title) {
        // tapPlugin opens the "+" board if it is closed and clicks each grid item whose texts
        // contain title. If nothing matches, no screen is started and null is returned.
        TestEnv.tapPlugin(chat, title);
        return shadowOf(chat).getNextStartedActivity();
    }

    /** The content view of the last message bubble drawn in the chat that shows text. */
    private static View bubble(Activity chat, String text) throws Exception {
        ListView list = chat.findViewById(io.rong.imkit.R.id.rc_list);
        // A one-element array, because the lambda can only write through an effectively final
        // reference.
        View[] found = new View[1];
        TestEnv.idleUntil(() -> {
            // Each round rescans every child and keeps the last match, so when several bubbles
            // show the text the lowest one in the list wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = ((FrameLayout) list.getChildAt(i).findViewById(io.rong.imkit.R.id.rc_content)).getChildAt(0);
                found[0] = v != null && TestEnv.texts(v).contains(text) ? v : found[0];
            }
            return found[0] != null;
        }, 10_000);
        // On a timeout the failure message lists every text the list shows, to tell what was drawn
        // instead.
        assertNotNull(text + " not in:\n" + TestEnv.texts(list), found[0]);
        return found[0];
    }

    /** Taps a red-packet bubble; returns the popup it shows. */
    private static PopupWindow popup(View bubble) throws Exception {
        bubble.performClick();
        // Waits for the application's latest popup window to be showing. Robolectric tracks only
        // the latest one, which is why the test closes a popup before tapping again.
        TestEnv.idleUntil(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        }, 10_000);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The next screen an activity started, checked by class. */
    private static Intent started(Activity from, Class<?> screen) throws Exception {
        // The peek leaves the intent queued; getNextStartedActivity below removes it, so a later
        // call sees the following screen.
        TestEnv.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Compares class names, so a different screen started by the tap fails here.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Makes x and y friends through the app's requests (accepting by Member_ID, as the contact match does). */
    private static void friends(String[] x, String[] y) throws Exception {
        // Each side agrees with its own token and the other's Member_ID, making the friendship
        // mutual.
        TestEnv.request(DoHttp::AgreeFriend, "type", "agreefriendship", "membertoken", x[2], "friendid", y[1]);
        TestEnv.request(DoHttp::AgreeFriend, "type", "agreefriendship", "membertoken", y[2], "friendid", x[1]);
    }

    /** A group of owner and others; returns its IM target id "g_" + Groups_ID. */
    private static String group(String[] owner, String[]... others) throws Exception {
        // The ids are joined with a trailing comma, for example "17,18," for two others; the owner
        // is not in the list.
        String ids = "";
        for (String[] o : others) {
            friends(owner, o);
            ids += o[1] + ",";
        }
        ResultModel r = TestEnv.request(DoHttp::Joingroups, "type", "joingroups", "membertoken", owner[2], "userIdlist", ids);
        // A Groups_ID of 5 gives the target "g_5"; the share test strips the prefix again with
        // substring(2).
        return "g_" + ((JoingroupsEntity) r.getData()).getGroups().getGroups_ID();
    }

    private static ResultModel grab(String token, String giftId) throws Exception {
        // The reply's data is a GetRedPacketEntity when the share is granted, and a message string
        // when it is refused.
        return TestEnv.request(DoHttp::Sharegift, "type", "sharegift", "membertoken", token, "giftid", giftId);
    }

    /** The pay-password dialog after a tap: types the password. */
    private static void pay(String pwd) {
        // Idles first so the dialog created by the tap exists before ShadowDialog is asked for the
        // latest one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_pay_pwd_input)).setText(pwd);
    }

    private static double balance(String token) throws Exception {
        // Asks getinfo as the given token, so any member's balance can be read whoever is on
        // screen.
        ResultModel r = TestEnv.request(DoHttp::GetMyinfo, "type", "getinfo", "membertoken", token);
        return ((MyDataEntity) r.getData()).getInfo().getMember_Money();
    }

    private static String toastAfter(long ms) throws Exception {
        // Reset first so a toast from an earlier step cannot satisfy the wait. The result is null
        // if no toast appears within ms.
        ShadowToast.reset();
        TestEnv.idleUntil(() -> ShadowToast.getLatestToast() != null, ms);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void personalRedPacketIsSentOpenedAndDetailed() throws Exception {
        String[] a = member("阿红"), b = member("阿绿");
        // a starts with 100, which makes the 200 amount below too much and 12.5 affordable.
        Backend.credit(a[1], 100);
        ConversationActivity chat = chat(a, Conversation.ConversationType.PRIVATE, b[1]);
        Intent send = plugin(chat, "红包");
        RedPacketActivity screen = Robolectric.buildActivity(RedPacketActivity.class, send).setup().get();
        EditText money = screen.findViewById(R.id.ed_money);
        money.setText("250");
        // Typing 250 leaves 200.00 in the field: the field caps the amount at 200 and formats it
        // with two decimals.
        assertEquals("200.00", money.getText().toString());
        screen.findViewById(R.id.btn_red).performClick();
        // A wrong pay password; the amount is not charged.
        pay("111111");
        assertEquals("支付密码错误", toastAfter(10_000));
        screen.findViewById(R.id.btn_red).performClick();
        // The right pay password, but 200 is more than the balance of 100.
        pay("654321");
        assertEquals("余额不足", toastAfter(10_000));
        money.setText("12.5");
        screen.findViewById(R.id.btn_red).performClick();
        pay("654321");
        TestEnv.idleUntil(screen::isFinishing, 10_000);
        // Hands the screen's result back to the chat as Android would deliver it; the chat then
        // sends the red-packet message.
        shadowOf(chat).receiveResult(send, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        View mine = bubble(chat, "恭喜发财，大吉大利");
        assertTrue(TestEnv.texts(mine).contains("个人红包"));
        // 100 - 12.5 = 87.5 left for a, whose token is still the current one.
        assertEquals(87.5, balance(token), 0.001);
        mine.performClick(); // the sender goes straight to the details
        started(chat, GetRedPacketActivity.class);

        // From here token is b's, so the balances below are b's.
        ConversationActivity other = chat(b, Conversation.ConversationType.PRIVATE, a[1]);
        PopupWindow popup = popup(bubble(other, "恭喜发财，大吉大利"));
        assertTrue(TestEnv.texts(popup.getContentView()).contains("阿红的红包\n恭喜发财，大吉大利"));
        popup.getContentView().findViewById(R.id.iv_open).performClick();
        Intent details = started(other, GetRedPacketActivity.class);
        assertFalse(popup.isShowing());
        // An opened bubble is dimmed to alpha 0.4.
        assertEquals(0.4f, bubble(other, "个人红包").findViewById(R.id.rl_top).getAlpha(), 0.01);
        // b started at 0, so the whole 12.5 arrived.
        assertEquals(12.5, balance(token), 0.001);

        GetRedPacketActivity shown = Robolectric.buildActivity(GetRedPacketActivity.class, details).setup().get();
        TextView count = shown.findViewById(R.id.tv_count);
        TestEnv.idleUntil(() -> count.length() > 0, 10_000);
        // One of one share taken, 12.50 of 12.50.
        assertEquals("已领取:1/1,共12.50/12.50 元", count.getText().toString());
        assertEquals("12.50", ((TextView) shown.findViewById(R.id.tv_money)).getText().toString());
        assertTrue(TestEnv.texts(shown.findViewById(R.id.rl_mon)).contains("阿绿\n"));
        bubble(other, "个人红包").performClick(); // opened once: the details again, no popup
        started(other, GetRedPacketActivity.class);
    }

    @Test
    public void groupRedPacketIsSentEmptiedAndToldToTheSender() throws Exception {
        String[] a = member("群主"), b = member("小二"), c = member("小三");
        // b and c become friends of a before the group is made.
        String gid = group(a, b, c);
        Backend.credit(a[1], 10);
        ConversationActivity chat = chat(a, Conversation.ConversationType.GROUP, gid);
        // Kept because chat(b) below replaces the static token with b's.
        String aToken = token;
        Intent send = plugin(chat, "红包");
        GroupRedPacketActivity screen = Robolectric.buildActivity(GroupRedPacketActivity.class, send).setup().get();
        EditText money = screen.findViewById(R.id.edt_money), count = screen.findViewById(R.id.edt_count);
        // Random mode is the default: 0.05 over 10 shares is 0.005 each, below the 0.01 minimum,
        // so nothing is paid.
        money.setText("0.05");
        count.setText("10");
        screen.findViewById(R.id.btn_red).performClick();
        assertEquals("每个红包至少要0.01元", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_change_red).performClick(); // fixed: the amount is each packet's
        money.setText("1.5");
        count.setText("3");
        screen.findViewById(R.id.btn_red).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // In fixed mode the pay dialog asks for 1.5 × 3 = 4.50.
        assertEquals("¥4.50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_pwd_amount)).getText());
        // Closes the pay dialog without paying, so the balance stays at 10.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_pay_pwd_close).performClick();
        screen.findViewById(R.id.tv_change_red).performClick(); // random: the amount is the total
        money.setText("1");
        count.setText("2");
        screen.findViewById(R.id.btn_red).performClick();
        pay("654321");
        TestEnv.idleUntil(screen::isFinishing, 10_000);
        assertEquals("群聊发送成功", ShadowToast.getTextOfLatestToast());
        shadowOf(chat).receiveResult(send, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        bubble(chat, "随机红包");
        // 10 - 1 = 9; the closed fixed attempt cost nothing.
        assertEquals(9.0, balance(aToken), 0.001);
        // The screen's result carries the sent gift as JSON under "isTrue", whose Gift_ID lets the
        // API grab it directly.
        String giftId = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("isTrue")).getString("Gift_ID");

        // B sees the popup, but C and A take both shares before B taps 开
        ConversationActivity other = chat(b, Conversation.ConversationType.GROUP, gid);
        PopupWindow popup = popup(bubble(other, "随机红包"));
        // c and a take both shares straight through the API, so none is left when b taps open.
        assertTrue(grab(c[2], giftId).isSuccess());
        assertTrue(grab(aToken, giftId).isSuccess());
        View open = popup.getContentView().findViewById(R.id.iv_open);
        open.performClick();
        // The open button is hidden once the reply to b's tap has arrived.
        TestEnv.idleUntil(() -> open.getVisibility() == View.GONE, 10_000);
        assertTrue(TestEnv.texts(popup.getContentView()).contains("手慢了，红包派完了"));
        // The bubble is dimmed even though b got nothing.
        assertEquals(0.4f, bubble(other, "随机红包").findViewById(R.id.rl_top).getAlpha(), 0.01);
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        popup = popup(bubble(other, "随机红包")); // a later tap: still empty, with the details link
        // The popup's texts are the assert message, to show what it held instead.
        assertTrue(TestEnv.texts(popup.getContentView()), TestEnv.texts(popup.getContentView()).contains("手慢了，红包派完了\n查看领取详情"));

        // the sender hears of C's grab (not of its own) and sees who had the best luck
        chat = chat(a, Conversation.ConversationType.GROUP, gid);
        assertTrue(TestEnv.texts(bubble(chat, "领取了你的红包")).contains("小三领取了你的红包"));
        // Splitting on the phrase gives one more piece than it has occurrences, so exactly one
        // notice is shown: c's, not a's own grab.
        assertEquals(1, TestEnv.texts(chat.findViewById(io.rong.imkit.R.id.rc_list)).split("领取了你的红包").length - 1);
        bubble(chat, "随机红包").performClick();
        GetRedPacketActivity shown = Robolectric.buildActivity(GetRedPacketActivity.class,
                started(chat, GetRedPacketActivity.class)).setup().get();
        TextView counted = shown.findViewById(R.id.tv_count);
        TestEnv.idleUntil(() -> counted.length() > 0, 10_000);
        // Two of two shares taken, 1.00 of 1.00.
        assertEquals("已领取:2/2,共1.00/1.00 元", counted.getText().toString());
        RecyclerView rows = shown.findViewById(R.id.rl_mon);
        TestEnv.idleUntil(() -> rows.getChildCount() == 2, 5_000);
        assertEquals(2, rows.getChildCount());
        int best = 0;
        for (int i = 0; i < 2; i++) {
            // Counts the rows whose best-luck mark is visible; exactly one of the two must have
            // it.
            best += rows.getChildAt(i).findViewById(R.id.tv_best).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, best);
    }

    @Test
    public void transferIsRemindedThenReceived() throws Exception {
        String[] a = member("付款人"), b = member("收款人");
        // a starts with 50, so the transfer of 20 leaves 30.
        Backend.credit(a[1], 50);
        ConversationActivity chat = chat(a, Conversation.ConversationType.PRIVATE, b[1]);
        Intent send = plugin(chat, "转账");
        TransferActivity screen = Robolectric.buildActivity(TransferActivity.class, send).setup().get();
        // Waits until the screen has loaded the receiver's name before typing.
        TestEnv.idleUntil(() -> TestEnv.texts(screen.findViewById(R.id.tv_name)).contains("收款人"), 10_000);
        ((EditText) screen.findViewById(R.id.ed_money)).setText("20");
        screen.findViewById(R.id.btn_tran).performClick();
        pay("654321");
        TestEnv.idleUntil(screen::isFinishing, 10_000);
        shadowOf(chat).receiveResult(send, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(TestEnv.texts(bubble(chat, "转账给对方")).contains("¥20.00"));
        assertEquals(30.0, balance(token), 0.001);

        // unconfirmed: the sender reminds
        bubble(chat, "转账给对方").performClick();
        GetTransferActivity mine = Robolectric.buildActivity(GetTransferActivity.class,
                started(chat, GetTransferActivity.class)).setup().get();
        // The reminder row appears for the sender while the receiver has not confirmed.
        TestEnv.idleUntil(() -> mine.findViewById(R.id.ll_transfer_reminder).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("待收款人确认收款", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        mine.findViewById(R.id.tv_transfer_reminder).performClick();
        // The reminder link opens a popup whose send button posts the reminder to the chat and
        // finishes the screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_send_reminder).performClick();
        TestEnv.idleUntil(mine::isFinishing, 10_000);
        assertTrue(mine.isFinishing());
        View reminder = bubble(chat, "[转账提醒]") ;
        // The reminder bubble's link opens the transfer details for the same gift id as the
        // original bubble.
        reminder.findViewById(R.id.tv_transfer).performClick();
        assertEquals(mine.getIntent().getStringExtra("giftid"),
                started(chat, GetTransferActivity.class).getStringExtra("giftid"));

        // the receiver confirms; the receipt goes back
        ConversationActivity other = chat(b, Conversation.ConversationType.PRIVATE, a[1]);
        // b is the receiver, so the bubble reads as money sent to b.
        bubble(other, "转账给你").performClick();
        GetTransferActivity get = Robolectric.buildActivity(GetTransferActivity.class,
                started(other, GetTransferActivity.class)).setup().get();
        View cash = get.findViewById(R.id.btn_cash);
        // The confirm button shows only once the details have loaded for the receiver.
        TestEnv.idleUntil(() -> cash.getVisibility() == View.VISIBLE, 10_000);
        assertEquals("待确认收款", ((TextView) get.findViewById(R.id.tv_name)).getText().toString());
        cash.performClick();
        TestEnv.idleUntil(get::isFinishing, 10_000);
        assertTrue(TestEnv.texts(bubble(other, "已收款")).contains("¥20.00"));
        // b started at 0 and token is b's, so the 20 arrived.
        assertEquals(20.0, balance(token), 0.001);
    }

    @Test
    public void amountFieldTakesTwoDecimalsAndRefusesZero() throws Exception {
        // Built directly with an id extra and no login; only the input rules and the local check
        // are exercised.
        RedPacketActivity screen = Robolectric.buildActivity(RedPacketActivity.class, new Intent().putExtra("id", "1"))
                .setup().get();
        EditText money = screen.findViewById(R.id.ed_money);
        // Appending one character at a time lets the field's filtering see each keystroke, as
        // typing would. Trace: "0" kept, "1" refused after a leading 0, "." kept, "2" and "3"
        // kept, "4" refused as a third decimal, giving 0.23.
        for (char ch : "01.234".toCharArray()) {
            money.getText().append(ch);
        }
        assertEquals("0.23", money.getText().toString()); // after a leading 0 only the point; two decimals
        assertEquals("¥0.23", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        money.setText("0.00");
        // A zero amount is refused locally with a toast, before any pay dialog.
        screen.findViewById(R.id.btn_red).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesSplitRandomOrFixedEachGrabbedOnceUntilEmpty() throws Exception {
        String[] a = member("甲"), b = member("乙"), c = member("丙");
        // Sendgroupgift takes the bare Groups_ID, so the "g_" prefix is dropped.
        String gid = group(a, b, c).substring(2);
        // 5 covers both gifts: 0.3 + 0.05 = 0.35.
        Backend.credit(a[1], 5);
        String[] fixed = {"0", "0.3"}, random = {"1", "0.05"};
        double[] got = new double[2];
        for (String[] kind : new String[][]{fixed, random}) {
            // average is chosen by which array is in hand, "1" for the fixed gift and "0" for the
            // random one; money is the gift's total.
            ResultModel sent = TestEnv.request(DoHttp::Sendgroupgift, "type", "sendgroupgift", "membertoken", a[2],
                    "groupId", gid, "count", "2", "money", kind[1], "remark", "", "tradepwd", "654321",
                    "average", kind == fixed ? "1" : "0");
            String id = ((RedPacketEntity) sent.getData()).getGift().getGift_ID() + "";
            ResultModel first = grab(b[2], id), second = grab(c[2], id);
            got[0] = ((GetRedPacketEntity) first.getData()).getMoney();
            got[1] = ((GetRedPacketEntity) second.getData()).getMoney();
            // The two shares add up to the total sent; for the fixed 0.3 that means 0.15 each.
            assertEquals(Double.parseDouble(kind[1]), got[0] + got[1], 0.001);
            // Each share is at least 0.01, and only fixed gifts must split evenly; random compares
            // by identity with the array in hand.
            assertTrue(got[0] >= 0.01 && got[1] >= 0.01 && (kind == random || got[0] == got[1]));
            // A second grab by the same member is refused.
            assertEquals("你已经领取过了", grab(b[2], id).getData());
            // a never grabbed, but both shares are gone.
            assertEquals("手慢了，红包派完了", grab(a[2], id).getData());
        }
    }
}

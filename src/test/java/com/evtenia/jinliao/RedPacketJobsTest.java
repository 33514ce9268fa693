package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.evtenia.jinliao.Entity.LoginEntity;
import com.evtenia.jinliao.Entity.MyDataEntity;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.UI.ConversationActivity;
import com.evtenia.jinliao.UI.GetRedPacketActivity;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.UI.RedPacketActivity;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.Utils_base64;
import com.evtenia.jinliao.http.DoHttp;
import backend.Backend;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Red packets and transfers (jobs.md 1.7-1.8), between members registered here, with money from Backend.credit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RedPacketJobsTest {

    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    @Before
    public void prefs() throws Exception {
        TestEnv.freshPrefs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET); // granted at install
    }

    /** A new member: {phone, Member_ID, membertoken of a login through DoHttp}. */
    private static String[] member(String name) throws Exception {
        String phone = TestEnv.register(name);
        LoginEntity in = (LoginEntity) TestEnv.request(DoHttp::Login, "type", "login", "phone", phone,
                "password", "123456", "device", "android").getData();
        String id = in.getInfo().getMember_ID() + "";
        return new String[]{phone, id, Utils_base64.base64(id + "#android#" + in.getInfo().getMember_AndroidCode())};
    }

    /** Logs in on the login screen, waits for the IM connection and opens the chat with target. */
    private static ConversationActivity chat(String[] me, Conversation.ConversationType type, String target)
            throws Exception {
        long t = System.currentTimeMillis();
        com.evtenia.jinliao.UI.LoginActivity login = Robolectric.buildActivity(com.evtenia.jinliao.UI.LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_number)).setText(me[0]);
        ((EditText) login.findViewById(R.id.ed_password)).setText("123456");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_login)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        TestEnv.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 60_000);
        System.out.println("TIMING loginx " + (System.currentTimeMillis() - t) + " " + ShadowToast.getTextOfLatestToast());
        Intent in = shadowOf(login).getNextStartedActivity();
        System.out.println("TIMING login " + (System.currentTimeMillis() - t));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, in).setup().get();
        System.out.println("TIMING main " + (System.currentTimeMillis() - t));
        TestEnv.idleUntil(() -> me[1].equals(RongIMClient.getInstance().getCurrentUserId()), 20_000);
        assertEquals(me[1], RongIMClient.getInstance().getCurrentUserId());
        RongIM.getInstance().startConversation(main, type, target, "");
        Intent open = shadowOf(main).getNextStartedActivity();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        TestEnv.idleUntil(() -> false, 300);
        System.out.println("TIMING chat " + (System.currentTimeMillis() - t));
        return chat;
    }

    /** Taps a plugin of the "+" board; returns the screen it asks for. */
    private static Intent plugin(Activity chat, String title) {
        chat.findViewById(io.rong.imkit.R.id.rc_plugin_toggle).performClick();
        GridView grid = chat.findViewById(io.rong.imkit.R.id.rc_plugin_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (TestEnv.texts(item).contains(title)) {
                grid.performItemClick(item, i, i);
            }
        }
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    /** The content view of the last message bubble drawn in the chat. */
    private static View lastBubble(Activity chat) throws Exception {
        ListView list = chat.findViewById(io.rong.imkit.R.id.rc_list);
        TestEnv.idleUntil(() -> list.getChildCount() > 0, 5_000);
        View row = list.getChildAt(list.getChildCount() - 1);
        return ((FrameLayout) row.findViewById(io.rong.imkit.R.id.rc_content)).getChildAt(0);
    }

    /** The pay-password dialog after a tap: types the password. */
    private static void pay(String pwd) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_pay_pwd_input)).setText(pwd);
    }

    private static double balance(String token) throws Exception {
        ResultModel r = TestEnv.request(DoHttp::GetMyinfo, "type", "getinfo", "membertoken", token);
        return ((MyDataEntity) r.getData()).getInfo().getMember_Money();
    }

    private static String toastAfter(long ms) throws Exception {
        ShadowToast.reset();
        TestEnv.idleUntil(() -> ShadowToast.getLatestToast() != null, ms);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void personalRedPacketIsSentThenOpened() throws Exception {
        String[] a = member("阿红"), b = member("阿绿");
        Backend.credit(a[1], 100);
        ConversationActivity chat = chat(a, Conversation.ConversationType.PRIVATE, b[1]);
        Intent send = plugin(chat, "红包");
        RedPacketActivity screen = Robolectric.buildActivity(RedPacketActivity.class, send).setup().get();
        EditText money = screen.findViewById(R.id.ed_money);
        money.setText("250");
        assertEquals("200.00", money.getText().toString());
        screen.findViewById(R.id.btn_red).performClick();
        pay("111111");
        assertEquals("支付密码错误", toastAfter(5_000));
        screen.findViewById(R.id.btn_red).performClick();
        pay("654321");
        assertEquals("余额不足", toastAfter(5_000));
        money.setText("12.5");
        screen.findViewById(R.id.btn_red).performClick();
        pay("654321");
        TestEnv.idleUntil(screen::isFinishing, 5_000);
        shadowOf(chat).receiveResult(send, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        TestEnv.idleUntil(() -> false, 1_000);
        View bubble = lastBubble(chat);
        assertTrue(TestEnv.texts(bubble), TestEnv.texts(bubble).contains("恭喜发财，大吉大利"));
        assertEquals(87.5, balance((String) SPUtils.get(Contant.BASE64, "")), 0.001);

        // the receiver opens it
        ConversationActivity other = chat(b, Conversation.ConversationType.PRIVATE, a[1]);
        lastBubble(other).performClick();
        TestEnv.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5_000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(TestEnv.texts(popup.getContentView()), TestEnv.texts(popup.getContentView()).contains("阿红的红包"));
        popup.getContentView().findViewById(R.id.iv_open).performClick();
        TestEnv.idleUntil(() -> !popup.isShowing(), 5_000);
        Intent details = shadowOf(other).getNextStartedActivity();
        assertEquals(GetRedPacketActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(0.4f, lastBubble(other).findViewById(R.id.rl_top).getAlpha(), 0.01);
        assertEquals(12.5, balance((String) SPUtils.get(Contant.BASE64, "")), 0.001);
    }
}

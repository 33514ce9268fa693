package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.evtenia.jinliao.Entity.FriendRequestEntity;
import com.evtenia.jinliao.Entity.SearchInfoEntity;
import com.evtenia.jinliao.UI.ConversationActivity;
import com.evtenia.jinliao.UI.FriendDataActivity;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import io.rong.imlib.RongIMClient;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat jobs (issue #13), between two members who registered and befriended each other. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatJobsTest {
    private static String phoneA, phoneB, idA, idB;

    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    /** A and B, registered and befriended through the app's own requests (once per run). */
    private static void friends() throws Exception {
        if (idB != null) {
            return;
        }
        phoneA = TestEnv.register("阿甲");
        phoneB = TestEnv.register("阿乙");
        TestEnv.login(phoneA, "123456");
        idA = SPUtils.get(Contant.UID, "").toString();
        SearchInfoEntity b = (SearchInfoEntity) TestEnv.request(DoHttp::Searchmember, "type", "searchmember",
                "membertoken", token(), "phone", phoneB).getData();
        idB = b.getInfo().getMember_ID() + "";
        TestEnv.request(DoHttp::Addfriendship, "type", "addfriendship", "membertoken", token(), "otherid", idB,
                "remark", "", "message", "");
        TestEnv.login(phoneB, "123456");
        FriendRequestEntity q = (FriendRequestEntity) TestEnv.request(DoHttp::Newfriendshiplist, "type",
                "newfriendshiplist", "membertoken", token(), "pageindex", "1", "pagesize", "10").getData();
        TestEnv.request(DoHttp::AgreeFriend, "type", "agreefriendship", "membertoken", token(), "friendid",
                q.getList().get(0).getFriendship_ID() + "");
    }

    private static String token() {
        return SPUtils.get(Contant.BASE64, "").toString();
    }

    /** Logs in as phone on the login screen and opens the home screen once the IM is connected. */
    private static MainActivity home(boolean asA) throws Exception {
        TestEnv.freshPrefs();
        // granted at install (INTERNET) or on the first question (RECORD_AUDIO)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO);
        friends();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestEnv.login(asA ? phoneA : phoneB, "123456")).setup().get();
        waitFor(() -> main.findViewById(R.id.rc_conversation_list) != null);
        return main;
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long t = System.currentTimeMillis();
        TestEnv.idleUntil(cond, 10_000);
        System.out.println("TIME waited " + (System.currentTimeMillis() - t) + " " + new Throwable().getStackTrace()[1]);
        assertTrue(cond.getAsBoolean());
    }

    /** Opens the chat the app started (a rong://.../conversation/ intent). */
    private static ConversationActivity chat(Intent started) throws Exception {
        assertTrue(started.getData().getPath().startsWith("/conversation/"));
        started.setClassName(RuntimeEnvironmentHolder.PKG, ConversationActivity.class.getName());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        TestEnv.idleUntil(() -> false, 300);
        return chat;
    }

    private static ListView messages(ConversationActivity chat) {
        return chat.findViewById(R.id.rc_list);
    }

    private static void sendText(ConversationActivity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
        chat.findViewById(R.id.rc_send_toggle).performClick();
        waitFor(() -> TestEnv.texts(messages(chat)).contains(text));
    }

    private static final class RuntimeEnvironmentHolder {
        static final String PKG = "com.evtenia.jinliao";
    }

    // ---------------------------------------------------------------- jobs

    /** Jobs 1-2: A opens the chat from B's profile (发消息), sends a text; B sees it in the list and opens it. */
    @Test
    public void textReachesFriendThroughListAndChat() throws Exception {
        home(true);
        FriendDataActivity profile = Robolectric.buildActivity(FriendDataActivity.class,
                new Intent().putExtra("id", idB)).setup().get();
        TestEnv.idleUntil(() -> false, 500);
        profile.findViewById(R.id.btn_message).performClick();
        ConversationActivity chat = chat(shadowOf(profile).getNextStartedActivity());
        waitFor(() -> "阿乙".equals(((TextView) chat.findViewById(R.id.tv_name)).getText().toString()));
        sendText(chat, "你好乙");

        MainActivity main = home(false);
        ListView list = main.findViewById(R.id.rc_conversation_list);
        waitFor(() -> TestEnv.texts(list).contains("你好乙") && TestEnv.texts(list).contains("阿甲"));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_no_red_num)).getText().toString());
        View row = list.getChildAt(0);
        list.performItemClick(row, 0, 0);
        ConversationActivity opened = chat(shadowOf(main).getNextStartedActivity());
        assertTrue(TestEnv.texts(messages(opened)).contains("你好乙"));
        waitFor(() -> ((TextView) main.findViewById(R.id.rl_no_read).findViewById(R.id.tv_no_red_num)) != null
                && main.findViewById(R.id.rl_no_read).getVisibility() == View.GONE);
    }
}

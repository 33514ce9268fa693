package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.evtenia.jinliao.Message.BusinessCardMessage;
import com.evtenia.jinliao.Message.DiceMessage;
import com.evtenia.jinliao.Message.EmoticonMessage;
import com.evtenia.jinliao.UI.EnlargeEmoticonActivity;
import com.evtenia.jinliao.UI.SendBusinessCardActivity;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;
import java.time.Duration;
import pl.droidsonroids.gif.GifDrawable;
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
import com.evtenia.jinliao.Utils.SendEmoticonDelayUtil;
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
        SendEmoticonDelayUtil.wait = false; // a fresh process: no throttle left from the last test's clock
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


    /** A's chat with B, opened the way the kit opens it. */
    private static ConversationActivity chatWithB() throws Exception {
        MainActivity main = home(true);
        RongIM.getInstance().startPrivateChat(main, idB, "阿乙");
        return chat(shadowOf(main).getNextStartedActivity());
    }

    /** The row of the newest message, bound afresh. */
    private static View lastRow(ConversationActivity chat) {
        ListView list = messages(chat);
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private static View bubble(View row) {
        return ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0);
    }

    private static MessageContent lastContent(ConversationActivity chat) {
        ListView list = messages(chat);
        return ((UIMessage) list.getAdapter().getItem(list.getCount() - 1)).getContent();
    }

    /** Opens the emoticon board on tab index once the tab's grid has cells; returns the grid. */
    private static GridView tab(ConversationActivity chat, int index) throws InterruptedException {
        if (chat.findViewById(R.id.rc_emoticon_board).getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        }
        ViewGroup strip = chat.findViewById(R.id.rc_emoticon_tabs);
        waitFor(() -> {
            strip.getChildAt(index).performClick();
            GridView g = chat.findViewById(R.id.gv_image_tab);
            return g.getAdapter() != null && g.getAdapter().getCount() > (index == 0 ? 1 : 0);
        });
        return chat.findViewById(R.id.gv_image_tab);
    }

    private static void tap(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Long-presses a bubble and picks the menu item with this title. */
    private static void longPress(View bubble, String item) {
        bubble.performLongClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = dialog.getItems();
        assertEquals(item, items[items.length - 1].toString());
        dialog.clickOnItem(items.length - 1);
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
        View badge = main.findViewById(R.id.rl_no_read);
        assertEquals(View.VISIBLE, badge.getVisibility());
        View row = list.getChildAt(0);
        list.performItemClick(row, 0, 0);
        ConversationActivity opened = chat(shadowOf(main).getNextStartedActivity());
        assertTrue(TestEnv.texts(messages(opened)).contains("你好乙"));
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    /** Job 3: "+" > 名片 sends B's card; the bubble shows name and 今聊号; a tap opens B's friend profile. */
    @Test
    public void businessCardOpensProfile() throws Exception {
        ConversationActivity chat = chatWithB();
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        GridView plugins = chat.findViewById(R.id.rc_plugin_grid);
        int at = 0;
        while (!TestEnv.texts(plugins.getAdapter().getView(at, null, plugins)).contains("名片")) {
            at++;
        }
        tap(plugins, at);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        SendBusinessCardActivity cards = Robolectric.buildActivity(SendBusinessCardActivity.class, pick).setup().get();
        RecyclerView friends = cards.findViewById(R.id.rl_friend);
        waitFor(() -> friends.getChildCount() == 1);
        friends.getChildAt(0).performClick();
        cards.findViewById(R.id.btn_send_card).performClick();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        shadowOf(chat).clearNextStartedActivities();
        waitFor(() -> lastContent(chat) instanceof BusinessCardMessage);
        View card = bubble(lastRow(chat));
        assertTrue(TestEnv.texts(card).contains("昵称：阿乙\n今聊号：8810002"));
        card.performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(FriendDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(idB, profile.getStringExtra("id"));
    }

    /** Job 4: the GIF tab sends a stock sticker once for two quick taps; a tap on the bubble enlarges it. */
    @Test
    public void gifStickerSendsOnceAndEnlarges() throws Exception {
        ConversationActivity chat = chatWithB();
        GridView gifs = tab(chat, 1);
        int before = messages(chat).getCount();
        tap(gifs, 0);
        tap(gifs, 0);
        assertEquals("点击速度太快啦!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> lastContent(chat) instanceof EmoticonMessage);
        TestEnv.idleUntil(() -> false, 700);
        assertEquals(before + 1, messages(chat).getCount());
        bubble(lastRow(chat)).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(EnlargeEmoticonActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra("Expression_Url").endsWith("/upload/face1.gif"));
    }

    /** Job 5: the dice tab sends 1-6; the bubble rolls once, then shows the face, also when drawn again. */
    @Test
    public void diceRollsOnceThenShowsFace() throws Exception {
        ConversationActivity chat = chatWithB();
        tap(tab(chat, 2), 0);
        waitFor(() -> lastContent(chat) instanceof DiceMessage);
        int face = Integer.parseInt(((DiceMessage) lastContent(chat)).getContent());
        assertTrue(face >= 1 && face <= 6);
        ImageView die = bubble(lastRow(chat)).findViewById(R.id.iv_dice);
        assertTrue(die.getDrawable() instanceof GifDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] faces = {R.mipmap.dice_1, R.mipmap.dice_2, R.mipmap.dice_3, R.mipmap.dice_4, R.mipmap.dice_5, R.mipmap.dice_6};
        assertEquals(faces[face - 1], shadowOf(die.getDrawable()).getCreatedFromResId());
        ImageView again = bubble(lastRow(chat)).findViewById(R.id.iv_dice);
        assertEquals(faces[face - 1], shadowOf(again.getDrawable()).getCreatedFromResId());
    }

    /** Job 6 (and 4's custom tab): 收藏 on a text; 添加到表情 on a sticker fills my tab, whose sticker then sends. */
    @Test
    public void longPressCollectsTextAndAddsSticker() throws Exception {
        ConversationActivity chat = chatWithB();
        sendText(chat, "收藏这句");
        longPress(bubble(lastRow(chat)), "收藏");
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

        tap(tab(chat, 1), 1);
        waitFor(() -> lastContent(chat) instanceof EmoticonMessage);
        longPress(bubble(lastRow(chat)), "添加到表情");
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GridView mine = tab(chat, 0);
        int before = messages(chat).getCount();
        tap(mine, mine.getAdapter().getCount() - 1);
        waitFor(() -> messages(chat).getCount() == before + 1);
        assertTrue(((EmoticonMessage) lastContent(chat)).getContent().contains("/upload/face2.gif"));
    }
}

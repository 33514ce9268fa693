/*
 * Runs chat scenarios between two members, A and B, who are registered and befriended through the
 * app's own HTTP requests and kept in static fields; a group of the two is made the first time one
 * is needed. Many tests reset preferences, log in as one side through home, open a chat through
 * RongIM, and rebuild a ConversationActivity from the intent the kit started. Helpers read the
 * message list by binding its newest row afresh, open emoticon tabs and "+" plugins, and wait by
 * idling through TestEnv.idleUntil before asserting. Scenario tests come first, then rule tests
 * that build message providers and messages directly.
 */
package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.evtenia.jinliao.Entity.*;
import com.evtenia.jinliao.Message.*;
import com.evtenia.jinliao.UI.*;
import com.evtenia.jinliao.Utils.*;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.DialogTool;
import com.evtenia.jinliao.widget.ShineButton;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import pl.droidsonroids.gif.GifDrawable;

/** The chat jobs, between two members who registered and befriended each other. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatJobsTest {
    /**
     * friends() skips its setup whenever idB is already set, and group() does the same with
     * groupId. settingsRequest keeps the last settings intent so a test can hand a result back to
     * the chat.
     */
    private static String phoneA, phoneB, idA, idB, payB, groupId;
    private static Intent settingsRequest;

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
        // A logs in first so that token() returns A's token for the search and the friend request.
        TestEnv.login(phoneA, "123456");
        idA = SPUtils.get(Contant.UID, "").toString();
        SearchInfoEntity b = (SearchInfoEntity) TestEnv.request(DoHttp::Searchmember, "type", "searchmember",
                "membertoken", token(), "phone", phoneB).getData();
        idB = b.getInfo().getMember_ID() + "";
        payB = b.getInfo().getMember_PayCode();
        TestEnv.request(DoHttp::Addfriendship, "type", "addfriendship", "membertoken", token(), "otherid", idB,
                "remark", "", "message", "");
        // Switching to B makes the list B's incoming requests; the first one is accepted, which
        // assumes it is A's.
        TestEnv.login(phoneB, "123456");
        FriendRequestEntity q = (FriendRequestEntity) TestEnv.request(DoHttp::Newfriendshiplist, "type",
                "newfriendshiplist", "membertoken", token(), "pageindex", "1", "pagesize", "10").getData();
        TestEnv.request(DoHttp::AgreeFriend, "type", "agreefriendship", "membertoken", token(), "friendid",
                q.getList().get(0).getFriendship_ID() + "");
    }

    private static String token() {
        // Returns the membertoken saved by the most recent login, so it belongs to whichever
        // member logged in last.
        return SPUtils.get(Contant.BASE64, "").toString();
    }

    /** Logs in as phone on the login screen and opens the home screen once the IM is connected. */
    private static MainActivity home(boolean asA) throws Exception {
        TestEnv.freshPrefs();
        // granted at install (INTERNET) or on the first question (RECORD_AUDIO)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO);
        // friends() may itself log in as A and then B; the login that follows comes after it, so
        // the chosen side's token and UID are the ones left saved.
        friends();
        SendEmoticonDelayUtil.wait = false; // a fresh process: no throttle left from the last test's clock
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestEnv.login(asA ? phoneA : phoneB, "123456")).setup().get();
        // The conversation list appearing is taken as the sign that home is built and the IM is
        // connected.
        waitFor(() -> main.findViewById(R.id.rc_conversation_list) != null);
        return main;
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        TestEnv.idleUntil(cond, 10_000);
        // Asserts after waiting, so a condition still false when the limit runs out fails the
        // test.
        assertTrue(cond.getAsBoolean());
    }

    /** Opens the chat the app started (a rong://.../conversation/ intent). */
    private static ConversationActivity chat(Intent started) throws Exception {
        // The kit starts chats through a data URI whose path begins with /conversation/; the class
        // is set explicitly so Robolectric can build the activity from that intent.
        assertTrue(started.getData().getPath().startsWith("/conversation/"));
        started.setClassName(RuntimeEnvironment.getApplication(), ConversationActivity.class.getName());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        // The condition is never true, so this simply idles for the full 300 to let the chat load.
        TestEnv.idleUntil(() -> false, 300);
        return chat;
    }

    private static ListView messages(ConversationActivity chat) {
        return chat.findViewById(R.id.rc_list);
    }

    private static void sendText(ConversationActivity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // Waits until the sent text shows among the list's texts, so callers can rely on it being
        // there.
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
        // Passing null instead of a recycled view makes the provider bind a new row, which
        // reflects the message's current state.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private static View bubble(View row) {
        // The bubble is the first child of rc_content; the tests click and long-press it.
        return ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0);
    }

    private static MessageContent lastContent(ConversationActivity chat) {
        ListView list = messages(chat);
        return ((UIMessage) list.getAdapter().getItem(list.getCount() - 1)).getContent();
    }

    /** Opens the emoticon board on tab index once the tab's grid has cells; returns the grid. */
    private static GridView tab(ConversationActivity chat, int index) throws InterruptedException {
        // The board is opened only when hidden, because clicking the toggle on an open board would
        // close it.
        if (chat.findViewById(R.id.rc_emoticon_board).getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.rc_emoticon_toggle).performClick();
        }
        ViewGroup strip = chat.findViewById(R.id.rc_emoticon_tabs);
        // The tab is clicked again on each check, which retries until its grid has loaded.
        waitFor(() -> {
            strip.getChildAt(index).performClick();
            GridView g = chat.findViewById(R.id.gv_image_tab);
            // Tab 0 must show at least two cells, the other tabs at least one; for example, tab 0
            // with a single cell keeps the wait going.
            return g.getAdapter() != null && g.getAdapter().getCount() > (index == 0 ? 1 : 0);
        });
        return chat.findViewById(R.id.gv_image_tab);
    }

    private static void tap(AdapterView<?> grid, int position) {
        // Clicks through the grid's item listener with a freshly bound cell, using the position as
        // the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Taps the "+" board's plugin with this title; returns what it started for a result. */
    private static Intent plugin(ConversationActivity chat, String title) {
        TestEnv.tapPlugin(chat, title);
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Clears what was started, so a later read of started activities does not pick up this
        // plugin's request.
        shadowOf(chat).clearNextStartedActivities();
        return started;
    }

    /** Long-presses a bubble and picks the menu item with this title. */
    private static void longPress(View bubble, String item) {
        bubble.performLongClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = dialog.getItems();
        // The wanted item must be the last one in the menu; it is checked by title and then
        // clicked by that index.
        assertEquals(item, items[items.length - 1].toString());
        dialog.clickOnItem(items.length - 1);
    }


    /** A group of A and B ("g_" + id), made once by whoever is logged in. */
    private static String group(String other) throws Exception {
        if (groupId == null) {
            // The group is made from the other member and the current UID, joined with a comma;
            // the "g_" prefix and cached id let both sides reuse one group.
            JoingroupsEntity g = (JoingroupsEntity) TestEnv.request(DoHttp::Joingroups, "type", "joingroups",
                    "membertoken", token(), "userIdlist", other + "," + SPUtils.get(Contant.UID, "")).getData();
            groupId = "g_" + g.getGroups().getGroups_ID();
        }
        return groupId;
    }

    private static ConversationActivity groupChat(MainActivity main, String other) throws Exception {
        RongIM.getInstance().startGroupChat(main, group(other), "群聊");
        return chat(shadowOf(main).getNextStartedActivity());
    }

    /** The chat's settings screen (聊天信息), opened for a result as the chat opens it. */
    private static <T extends Activity> T settings(ConversationActivity chat, Class<T> type) {
        // The intent is saved in settingsRequest so a test can later deliver the settings screen's
        // result back to the chat.
        chat.findViewById(R.id.tv_data).performClick();
        settingsRequest = shadowOf(chat).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, settingsRequest).setup().get();
    }

    private static Activity started(Class<? extends Activity> type) {
        // Reads from the application's shadow, not an activity's, then checks the class before
        // building the screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    // ---------------------------------------------------------------- jobs

    /** A opens the chat from B's profile (发消息) and sends a text; B sees it in the list, opens it, pins, unpins, removes. */
    @Test
    public void textReachesFriendThroughListAndChat() throws Exception {
        home(true);
        // B's profile is opened with B's id as the "id" extra, and it is given 500 of idle time to
        // load before 发消息 is tapped.
        FriendDataActivity profile = Robolectric.buildActivity(FriendDataActivity.class,
                new Intent().putExtra("id", idB)).setup().get();
        TestEnv.idleUntil(() -> false, 500);
        profile.findViewById(R.id.btn_message).performClick();
        ConversationActivity chat = chat(shadowOf(profile).getNextStartedActivity());
        waitFor(() -> "阿乙".equals(((TextView) chat.findViewById(R.id.tv_name)).getText().toString()));
        sendText(chat, "你好乙");

        // home(false) resets preferences and logs in as B on the same backend, so A's text must
        // reach B's conversation list.
        MainActivity main = home(false);
        ListView list = main.findViewById(R.id.rc_conversation_list);
        waitFor(() -> TestEnv.texts(list).contains("你好乙") && TestEnv.texts(list).contains("阿甲"));
        View badge = main.findViewById(R.id.rl_no_read);
        assertEquals(View.VISIBLE, badge.getVisibility());
        View row = list.getChildAt(0);
        // Opening the conversation marks the message read, and the unread badge must then go.
        list.performItemClick(row, 0, 0);
        ConversationActivity opened = chat(shadowOf(main).getNextStartedActivity());
        assertTrue(TestEnv.texts(messages(opened)).contains("你好乙"));
        waitFor(() -> badge.getVisibility() == View.GONE);

        // The pin item sits at index 0; once the chat is pinned, the same index reads as unpin;
        // removal sits at index 1.
        listMenu(list, "置顶该会话", 0);
        waitFor(() -> "已置顶".equals(ShadowToast.getTextOfLatestToast()));
        listMenu(list, "取消置顶", 0);
        waitFor(() -> "取消置顶".equals(ShadowToast.getTextOfLatestToast()));
        // The row count is taken before removal, so the wait checks that exactly one row goes.
        int rows = list.getCount();
        listMenu(list, "从会话列表中移除", 1);
        waitFor(() -> list.getCount() == rows - 1 && !TestEnv.texts(list).contains("你好乙"));
    }

    /** Long-presses the first conversation and picks item at (checking its title). */
    private static void listMenu(ListView list, String item, int at) {
        // Calls the long-click listener directly with the first child, so no touch events are
        // needed.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(item, menu.getItems()[at].toString());
        menu.clickOnItem(at);
    }

    /** "+" > 名片 sends B's card; the bubble shows name and 今聊号; a tap opens B's friend profile. */
    @Test
    public void businessCardOpensProfile() throws Exception {
        ConversationActivity chat = chatWithB();
        Intent pick = plugin(chat, "名片");
        SendBusinessCardActivity cards = Robolectric.buildActivity(SendBusinessCardActivity.class, pick).setup().get();
        RecyclerView friends = cards.findViewById(R.id.rl_friend);
        // A's only friend is B, so the picker must list exactly one row.
        waitFor(() -> friends.getChildCount() == 1);
        friends.getChildAt(0).performClick();
        cards.findViewById(R.id.btn_send_card).performClick();
        // The picker's result is delivered to the chat as the answer to the plugin request, which
        // is how the card gets sent.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        // Cleared so the activity the card tap starts is the next one read.
        shadowOf(chat).clearNextStartedActivities();
        waitFor(() -> lastContent(chat) instanceof BusinessCardMessage);
        View card = bubble(lastRow(chat));
        // The card bubble must show B's name and B's pay code in this two-line format.
        assertTrue(TestEnv.texts(card).contains("昵称：阿乙\n今聊号：" + payB));
        card.performClick();
        // peek is used while waiting because it does not consume the intent that is read next.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(FriendDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(idB, profile.getStringExtra("id"));
    }

    /** The card picker takes a search and 发送 before its friend list is in. */
    @Test
    public void businessCardPickerTakesInputBeforeFriendsLoad() throws Exception {
        TestEnv.freshPrefs();
        friends();
        TestEnv.login(phoneA, "123456");
        SendBusinessCardActivity cards;
        // The screen is built, searched and told to send while the lock from TestEnv.backendLock()
        // is held; afterwards the list must fill with the one friend and the screen must still be
        // open.
        synchronized (TestEnv.backendLock()) {
            cards = Robolectric.buildActivity(SendBusinessCardActivity.class).setup().get();
            ((EditText) cards.findViewById(R.id.edt_search)).setText("阿乙");
            cards.findViewById(R.id.btn_send_card).performClick();
        }
        RecyclerView friends = cards.findViewById(R.id.rl_friend);
        waitFor(() -> friends.getChildCount() == 1);
        assertTrue(!cards.isFinishing());
    }

    /** A card without a picture, drawn in a row that showed another card, shows no avatar. */
    @Test
    public void cardWithoutPictureInARecycledRowShowsNoAvatar() throws Exception {
        BusinessCardMessageProvider provider = new BusinessCardMessageProvider();
        // The provider is driven directly with one view that is bound twice, standing in for a
        // recycled list row.
        View v = provider.newView(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        ImageView head = v.findViewById(R.id.iv_head);
        String card = "{\"Member_ID\":1,\"Member_Name\":\"甲\",\"Member_PayCode\":\"1\",\"Member_Image\":\"%s\"}";
        // The first card's image URL is built from the jinliao.api system property plus an avatar
        // path; the wait ensures it has loaded into the view.
        provider.bindView(v, 0, new UIMessage(Message.obtain("1", Conversation.ConversationType.PRIVATE,
                BusinessCardMessage.obtain(String.format(card, System.getProperty("jinliao.api") + "/avatar/m1.png")))));
        waitFor(() -> head.getDrawable() != null);
        // The second card has an empty image; the same view must then drop the first card's
        // picture.
        provider.bindView(v, 0, new UIMessage(Message.obtain("1", Conversation.ConversationType.PRIVATE,
                BusinessCardMessage.obtain(String.format(card, "")))));
        assertEquals(null, head.getDrawable());
    }

    /** The GIF tab sends a stock sticker once for two quick taps; a tap on the bubble enlarges it. */
    @Test
    public void gifStickerSendsOnceAndEnlarges() throws Exception {
        ConversationActivity chat = chatWithB();
        GridView gifs = tab(chat, 1);
        int before = messages(chat).getCount();
        tap(gifs, 0);
        // The second quick tap must be throttled with the too-fast toast instead of sending.
        tap(gifs, 0);
        assertEquals("点击速度太快啦!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> lastContent(chat) instanceof EmoticonMessage);
        // Idling 700 gives a delayed second send time to appear before the count is checked.
        TestEnv.idleUntil(() -> false, 700);
        assertEquals(before + 1, messages(chat).getCount());
        bubble(lastRow(chat)).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(EnlargeEmoticonActivity.class.getName(), big.getComponent().getClassName());
        // Enlarging passes the sticker URL, which must point at the tapped GIF.
        assertTrue(big.getStringExtra("Expression_Url").endsWith("/upload/face1.gif"));
    }

    /** The dice tab sends 1-6; the bubble rolls once, then shows the face, also when drawn again. */
    @Test
    public void diceRollsOnceThenShowsFace() throws Exception {
        ConversationActivity chat = chatWithB();
        tap(tab(chat, 2), 0);
        waitFor(() -> lastContent(chat) instanceof DiceMessage);
        // The message content is the face, parsed as 1 to 6.
        int face = Integer.parseInt(((DiceMessage) lastContent(chat)).getContent());
        assertTrue(face >= 1 && face <= 6);
        ImageView die = bubble(lastRow(chat)).findViewById(R.id.iv_dice);
        // The first binding shows the animated roll; after one second the face drawable must
        // replace it, for example dice_4 for a 4.
        assertTrue(die.getDrawable() instanceof GifDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] faces = {R.mipmap.dice_1, R.mipmap.dice_2, R.mipmap.dice_3, R.mipmap.dice_4, R.mipmap.dice_5, R.mipmap.dice_6};
        assertEquals(faces[face - 1], shadowOf(die.getDrawable()).getCreatedFromResId());
        // Binding again shows the face at once, with no second roll.
        ImageView again = bubble(lastRow(chat)).findViewById(R.id.iv_dice);
        assertEquals(faces[face - 1], shadowOf(again.getDrawable()).getCreatedFromResId());
    }

    /** A rolling die's row drawn again for another die within the second keeps the other die's face. */
    @Test
    public void diceRowReboundWhileRollingKeepsTheNewFace() {
        DiceMessageProvider provider = new DiceMessageProvider();
        Message rolling = Message.obtain("1", Conversation.ConversationType.PRIVATE, DiceMessage.obtain("2"));
        Message rolled = Message.obtain("1", Conversation.ConversationType.PRIVATE, DiceMessage.obtain("5"));
        rolling.setMessageId(910);
        rolled.setMessageId(911);
        // The flags under "diceId" plus the message id are set as in diceFaces, where 1 shows the
        // face at once: 0 leaves 910 to roll and 1 marks 911 as rolled. Binding 911 into the same
        // view right after must still end on dice_5 once the first roll's second has passed.
        SPUtils.put("diceId910", 0);
        SPUtils.put("diceId911", 1);
        View v = provider.newView(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        provider.bindView(v, 0, new UIMessage(rolling));
        provider.bindView(v, 0, new UIMessage(rolled));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.mipmap.dice_5, shadowOf(((ImageView) v.findViewById(R.id.iv_dice)).getDrawable()).getCreatedFromResId());
    }

    /** 收藏 on a text; 添加到表情 on a sticker fills my custom tab, whose sticker then sends. */
    @Test
    public void longPressCollectsTextAndAddsSticker() throws Exception {
        ConversationActivity chat = chatWithB();
        sendText(chat, "收藏这句");
        // Collecting a sent text must succeed, as shown by the collected toast.
        longPress(bubble(lastRow(chat)), "收藏");
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

        // Sends the second stock sticker, then adds it to the custom tab through the long-press
        // menu.
        tap(tab(chat, 1), 1);
        waitFor(() -> lastContent(chat) instanceof EmoticonMessage);
        longPress(bubble(lastRow(chat)), "添加到表情");
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Idles so the added sticker is in the custom tab's list before tab 0 is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GridView mine = tab(chat, 0);
        int before = messages(chat).getCount();
        // The newly added sticker is the last cell of tab 0, and tapping it must send face2.gif.
        tap(mine, mine.getAdapter().getCount() - 1);
        waitFor(() -> messages(chat).getCount() == before + 1);
        assertTrue(((EmoticonMessage) lastContent(chat)).getContent().contains("/upload/face2.gif"));
    }

    /** In a group, received messages carry the sender's title until 显示群成员昵称 is switched off. */
    @Test
    public void groupSenderTitlesFollowNicknameSwitch() throws Exception {
        // B speaks in the group first, so A has a received message to look at.
        sendText(groupChat(home(false), idA), "大家好");
        ConversationActivity chat = groupChat(home(true), idB);
        waitFor(() -> lastContent(chat) instanceof TextMessage);
        TextView title = lastRow(chat).findViewById(R.id.rc_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        // The received row carries the sender's name as a visible title.
        assertEquals("阿乙", title.getText().toString());
        GroupChatActivityData data = settings(chat, GroupChatActivityData.class);
        CompoundButton show = data.findViewById(R.id.sw_show);
        waitFor(show::isChecked);
        TestEnv.idleUntil(() -> false, 1500); // both queries of the opening answered (each one sets the switch)
        show.setChecked(false);
        // Turning the switch off must store 0 under "nick_show" plus the group id; the default of
        // 1 makes a missing key fail the wait.
        waitFor(() -> Integer.valueOf(0).equals(SPUtils.get("nick_show" + groupId, 1)));
        // A freshly bound row must then hide the title.
        assertEquals(View.GONE, lastRow(chat).findViewById(R.id.rc_title).getVisibility());
    }

    /** 聊天背景 > a preset, then a gallery picture, repaints the chat, and the chat opens with it again. */
    @Test
    public void backgroundFromPresetAndGalleryRepaintsChat() throws Exception {
        ConversationActivity chat = chatWithB();
        PrivateChatActivityData data = settings(chat, PrivateChatActivityData.class);
        data.findViewById(R.id.rl_set_bg).performClick();
        // The chain runs chat, then chat settings, then background, then preset; each screen's
        // result is handed back up in reverse order.
        Intent toBg = shadowOf(data).getNextStartedActivityForResult().intent;
        ChatBackgroundActivity bg = Robolectric.buildActivity(ChatBackgroundActivity.class, toBg).setup().get();
        bg.findViewById(R.id.rl_select_background).performClick();
        Intent toPreset = shadowOf(bg).getNextStartedActivityForResult().intent;
        SelectBackgroundActivity preset = Robolectric.buildActivity(SelectBackgroundActivity.class, toPreset).setup().get();
        tap(preset.findViewById(R.id.gv_set_bg), 1);
        shadowOf(bg).receiveResult(toPreset, shadowOf(preset).getResultCode(), null);
        shadowOf(data).receiveResult(toBg, shadowOf(bg).getResultCode(), null);
        // settingsRequest is the intent the chat used to open its settings, so the chat receives
        // the result as its own.
        shadowOf(chat).receiveResult(settingsRequest, shadowOf(data).getResultCode(), null);
        // The first four characters of the stored value are skipped, and the rest is parsed as the
        // resource id the chat background must come from.
        int chosen = Integer.parseInt(SPUtils.get(idB, "").toString().substring(4));
        assertEquals(chosen, shadowOf(chat.findViewById(R.id.conversation).getBackground()).getCreatedFromResId());
        // Reopening the chat must apply the same background again from the stored value.
        RongIM.getInstance().startPrivateChat(chat, idB, "");
        ConversationActivity again = chat(shadowOf(chat).getNextStartedActivity());
        assertEquals(chosen, shadowOf(again.findViewById(R.id.conversation).getBackground()).getCreatedFromResId());

        // The saved background intent is reused to open a second background screen, this time for
        // the gallery.
        ChatBackgroundActivity bg2 = Robolectric.buildActivity(ChatBackgroundActivity.class, toBg).setup().get();
        bg2.findViewById(R.id.rl_select_from_album).performClick();
        Intent gallery = shadowOf(bg2).getNextStartedActivityForResult().intent;
        // Writes an 8x8 PNG into the cache directory to stand as the picked picture.
        java.io.File picture = new java.io.File(bg2.getCacheDir(), "bg.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.luck.picture.lib.entity.LocalMedia picked = new com.luck.picture.lib.entity.LocalMedia();
        picked.setPath(picture.getPath());
        // Delivers the selection through PictureSelector's own result format.
        shadowOf(bg2).receiveResult(gallery, Activity.RESULT_OK, com.luck.picture.lib.PictureSelector.putIntentResult(
                new java.util.ArrayList<>(java.util.Collections.singletonList(picked))));
        assertTrue(bg2.isFinishing());
        // The stored value must be the picture's base64, and the reopened chat must draw it as a
        // bitmap.
        assertEquals(com.evtenia.jinliao.Utils.Utils.imageToBase64(picture.getPath()), SPUtils.get(idB, ""));
        RongIM.getInstance().startPrivateChat(chat, idB, "");
        ConversationActivity third = chat(shadowOf(chat).getNextStartedActivity());
        assertTrue(third.findViewById(R.id.conversation).getBackground() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** 查找聊天记录 lists this chat's matching texts under my name (a card with the word left out); 清空聊天记录 empties the chat. */
    @Test
    public void historySearchThenClear() throws Exception {
        MainActivity main = home(true);
        // The cached user info is kept so the wait can tell when a fresh entry has replaced it.
        io.rong.imlib.model.UserInfo cached = RongContext.getInstance().getUserInfoFromCache(idB);
        ((RongIM.UserInfoProvider) main.getApplication()).getUserInfo(idB); // as the lists ask for a contact
        waitFor(() -> RongContext.getInstance().getUserInfoFromCache(idB) != cached);
        RongIM.getInstance().startPrivateChat(main, idB, "阿乙");
        ConversationActivity chat = chat(shadowOf(main).getNextStartedActivity());
        // nanoTime makes the word unique, so messages from earlier runs never match the search.
        String word = "记录" + System.nanoTime();
        sendText(chat, word + "在此");
        // A card that carries the word in its name is sent as well; the search must leave it out
        // and find only the text.
        RongIM.getInstance().sendMessage(Message.obtain(idB, Conversation.ConversationType.PRIVATE,
                BusinessCardMessage.obtain("{\"Member_Name\":\"" + word + "\"}")), null, null, null);
        waitFor(() -> lastContent(chat) instanceof BusinessCardMessage);
        PrivateChatActivityData data = settings(chat, PrivateChatActivityData.class);
        data.findViewById(R.id.rl_chat_record).performClick();
        Activity record = started(ChatRecordActivity.class);
        ((EditText) record.findViewById(R.id.ed_message)).setText(word);
        record.findViewById(R.id.tv_find).performClick();
        RecyclerView found = record.findViewById(R.id.rv_chat_record);
        waitFor(() -> found.getChildCount() == 1);
        assertTrue(TestEnv.texts(found).contains(word + "在此"));
        // The match is listed under the sender, A, not under the chat partner.
        assertTrue(TestEnv.texts(found).contains("阿甲") && !TestEnv.texts(found).contains("阿乙"));

        data.findViewById(R.id.rl_clear).performClick();
        // Idles briefly so the clear dialog fragment has attached before it is looked up by its
        // tag.
        TestEnv.idleUntil(() -> false, 100);
        View dialog = ((DialogFragment) data.getSupportFragmentManager().findFragmentByTag("clearRecord_dialog")).getView();
        assertTrue(TestEnv.texts(dialog).contains("是否清空聊天记录？"));
        dialog.findViewById(R.id.tv_dialog_common_positive).performClick();
        // Confirming must empty the open chat's message list.
        waitFor(() -> messages(chat).getCount() == 0);
    }

    /** 查找聊天记录 and the search screen list texts of a friend and a group the kit has cached nothing of yet, under their ids. */
    @Test
    public void searchesListChatsNotCachedYet() throws Exception {
        TestEnv.freshPrefs();
        friends();
        String word = "未缓存" + System.nanoTime();
        // B sends both messages from a fresh connection, and each one is awaited until SENT before
        // the next is sent.
        connectAfresh(phoneB, idB);
        for (Message m : new Message[] {Message.obtain(idA, Conversation.ConversationType.PRIVATE, TextMessage.obtain(word)),
                Message.obtain(group(idA), Conversation.ConversationType.GROUP, TextMessage.obtain(word))}) {
            RongIMClient.getInstance().sendMessage(m, null, null, null);
            waitFor(() -> m.getSentStatus() == Message.SentStatus.SENT);
        }
        connectAfresh(phoneA, idA);
        // A, with emptied caches, searches the group; the row must show B's id in place of a name,
        // followed by the word.
        Activity record = Robolectric.buildActivity(ChatRecordActivity.class, new Intent().putExtra("mTargetId", groupId)).setup().get();
        ((EditText) record.findViewById(R.id.ed_message)).setText(word);
        record.findViewById(R.id.tv_find).performClick();
        RecyclerView found = record.findViewById(R.id.rv_chat_record);
        waitFor(() -> found.getChildCount() == 1);
        assertTrue(TestEnv.texts(found).contains(idB + "\n" + word));
        waitFor(() -> RongContext.getInstance().getUserInfoFromCache(idB) != null); // the screen's ask for B answered

        // A fresh connection again, so the search screen also starts with nothing cached.
        connectAfresh(phoneA, idA);
        SearchMessageActivity search = Robolectric.buildActivity(SearchMessageActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.ed_message)).setText(word);
        search.findViewById(R.id.tv_find).performClick();
        RecyclerView chats = search.findViewById(R.id.rl_message);
        waitFor(() -> chats.getAdapter().getItemCount() == 2);
        // Measuring and laying out at 320x400 makes the RecyclerView create rows whose texts can
        // be read.
        chats.measure(0, 0);
        chats.layout(0, 0, 320, 400);
        // Both the friend's id and the group id must appear as whole lines.
        assertTrue(java.util.Arrays.asList(TestEnv.texts(chats).split("\n")).containsAll(java.util.Arrays.asList(idB, groupId)));
    }

    /** Logs in as phone with the kit's caches emptied (as a logout leaves them) and connects to the IM cloud. */
    private static void connectAfresh(String phone, String id) throws Exception {
        // Logging out of the kit empties its caches before logging in again and reconnecting with
        // the saved IM token.
        RongIM.getInstance().logout();
        TestEnv.login(phone, "123456");
        RongIM.connect(SPUtils.get(Contant.Token, "") + "", null);
        waitFor(() -> id.equals(RongIM.getInstance().getCurrentUserId()));
    }

    /** A sends a plain picture and A's QR code through "+" > 图片; B saves one, 识别二维码 on the code opens A's profile; B collects the code and sends it on. */
    @Test
    public void picturesFromPlusBoardViewedScannedCollectedAndSentOn() throws Exception {
        ConversationActivity chat = chatWithB();
        // The second picture is A's QR code, the one that must later open A's profile.
        String[] pictures = {"/avatar/m1.png", "/qr/m" + idA + ".png"};
        // Each picture is fetched from the backend into the cache, then delivered as the picker's
        // result; each delivery must add one image message.
        for (int i = 0; i < 2; i++) {
            Intent pick = plugin(chat, "图片");
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            java.io.File file = new java.io.File(chat.getCacheDir(), "pick" + i + ".png");
            try (java.io.InputStream in = new java.net.URL(System.getProperty("jinliao.api") + pictures[i]).openStream()) {
                java.nio.file.Files.write(file.toPath(), in.readAllBytes());
            }
            int before = messages(chat).getCount();
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            waitFor(() -> messages(chat).getCount() == before + 1 && lastContent(chat) instanceof ImageMessage);
        }

        MainActivity main = home(false);
        RongIM.getInstance().startPrivateChat(main, idA, "阿甲");
        ConversationActivity got = chat(shadowOf(main).getNextStartedActivity());
        waitFor(() -> messages(got).getCount() >= 2 && lastContent(got) instanceof ImageMessage);
        // The plain picture is second to last: its popup hides the scan button, and saving it
        // reports a saved path.
        View popup = viewPicture(got, messages(got).getCount() - 2);
        assertEquals(View.GONE, popup.findViewById(R.id.btn_scan).getVisibility());
        popup.findViewById(R.id.btn_save).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"));
        // The QR code is last: its popup shows the scan button, and the scan opens A's profile.
        popup = viewPicture(got, messages(got).getCount() - 1);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.btn_scan).getVisibility());
        popup.findViewById(R.id.btn_scan).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FriendDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(idA, profile.getStringExtra("id"));

        longPress(bubble(lastRow(got)), "收藏");
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        Intent pickCollect = plugin(got, "收藏");
        MyCollectActivity collected = Robolectric.buildActivity(MyCollectActivity.class, pickCollect).setup().get();
        ListView rows = collected.findViewById(R.id.lv_my_collect);
        // Waits for more than two rows in the collection, then picks the second row, which must
        // send an image on.
        waitFor(() -> rows.getAdapter() != null && rows.getCount() > 2);
        rows.performItemClick(null, 1, 1);
        waitFor(collected::isFinishing);
        int before = messages(got).getCount();
        shadowOf(got).receiveResult(pickCollect, shadowOf(collected).getResultCode(), shadowOf(collected).getResultIntent());
        waitFor(() -> messages(got).getCount() == before + 1 && lastContent(got) instanceof ImageMessage);
    }

    /** One viewer, two pages: the popup follows the page long-pressed, 识别二维码 on the code only, 保存 saves that page. */
    @Test
    public void viewerPopupFollowsThePageLongPressed() throws Exception {
        PicturePagerExActivity viewer = Robolectric.buildActivity(PicturePagerExActivity.class).setup().get();
        // Pages are added straight to rc_photoView's parent, so the test controls what each
        // long-press sees.
        ViewGroup pager = (ViewGroup) viewer.findViewById(io.rong.imkit.R.id.rc_photoView).getParent();
        String[] pictures = {"/avatar/m1.png", "/qr/m1.png"};
        // The two sizes tell the pages apart: a saved width of 480 proves the QR page was saved,
        // not the avatar.
        int[] sizes = {160, 480};
        View popup = null;
        for (int i = 0; i < 2; i++) {
            ImageView page = new ImageView(viewer);
            try (java.io.InputStream in = new java.net.URL(System.getProperty("jinliao.api") + pictures[i]).openStream()) {
                page.setImageBitmap(android.graphics.BitmapFactory.decodeStream(in));
            }
            pager.addView(page, sizes[i], sizes[i]);
            int exactly = View.MeasureSpec.makeMeasureSpec(sizes[i], View.MeasureSpec.EXACTLY);
            page.measure(exactly, exactly);
            page.layout(0, 0, sizes[i], sizes[i]);
            viewer.onPictureLongClick(page, null, null);
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, popup.findViewById(R.id.btn_scan).getVisibility());
            if (i == 0) {
                // The first popup is cancelled so the second long-press opens a popup of its own.
                popup.findViewById(R.id.btn_cancel).performClick();
            }
        }
        popup.findViewById(R.id.btn_save).performClick();
        // The file path is whatever follows the saved-to prefix in the toast.
        String saved = ShadowToast.getTextOfLatestToast().substring("图片已保存至".length());
        assertEquals(480, javax.imageio.ImageIO.read(new java.io.File(saved)).getWidth());
    }

    /** Opens the picture of row at in the viewer and long-presses it; returns the popup. */
    private static View viewPicture(ConversationActivity chat, int at) throws InterruptedException {
        ListView list = messages(chat);
        bubble(list.getAdapter().getView(at, null, list)).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        // The kit's intent is pointed at PicturePagerExActivity before it is built.
        open.setClassName(chat, PicturePagerExActivity.class.getName());
        PicturePagerExActivity viewer = Robolectric.buildActivity(PicturePagerExActivity.class, open).setup().get();
        ImageView photo = viewer.findViewById(io.rong.imkit.R.id.rc_photoView);
        // The photo must have loaded before the long-press, or there is nothing to save or scan.
        waitFor(() -> photo.getDrawable() != null);
        photo.performLongClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A friend request (SYSTEM "addfriend") refreshes the contacts badge on the home screen. */
    @Test
    public void friendRequestEventRefreshesContacts() throws Exception {
        MainActivity main = home(true);
        // The new-friend badge must start hidden, so its later appearance comes from this request.
        waitFor(() -> main.getRlNewFriendNum().getVisibility() == View.GONE);
        String phone = TestEnv.register("阿丙");
        LoginEntity c = (LoginEntity) TestEnv.request(DoHttp::Login, "type", "login", "phone", phone,
                "password", "123456", "device", "android").getData();
        // token() holds A's token, so the new member's membertoken is built by hand: its id,
        // "android" and its Member_AndroidCode joined with '#' and base64-encoded.
        TestEnv.request(DoHttp::Addfriendship, "type", "addfriendship", "otherid", idA, "remark", "", "message", "",
                "membertoken", Utils_base64.base64(c.getInfo().getMember_ID() + "#android#" + c.getInfo().getMember_AndroidCode()));
        waitFor(() -> main.getRlNewFriendNum().getVisibility() == View.VISIBLE);
        assertEquals("1", main.getTvNewFriendNum().getText().toString());
    }

    /** A group notice (RC:GrpNtf) makes the open group chat query the group again. */
    @Test
    public void groupNoticeRequeriesOpenGroupChat() throws Exception {
        ConversationActivity chat = groupChat(home(true), idB);
        TextView title = chat.findViewById(R.id.tv_name);
        // The title ends with the member count, here "(2)".
        waitFor(() -> title.getText().toString().endsWith("(2)"));
        // nanoTime modulo 1000 gives a suffix from 0 to 999, so a repeated rename still changes
        // the title.
        String name = "新群名" + System.nanoTime() % 1000;
        TestEnv.request(DoHttp::Joingroups, "type", "joingroups", "membertoken", token(), "groupId", groupId,
                "userIdlist", idA, "groupName", name);
        // The rename arrives as a group notice; the open chat must query the group again and show
        // the new name.
        waitFor(() -> title.getText().toString().equals(name + "(2)"));
    }

    /** A tap on a chat notification opens the home screen. */
    @Test
    public void notificationClickOpensHome() throws Exception {
        TestEnv.freshPrefs();
        PushNotificationMessage push = new PushNotificationMessage(RongPushClient.ConversationType.PRIVATE, "10001",
                "10001", "RC:TxtMsg", "你好", PushNotificationMessage.PushSourceType.LOCAL_MESSAGE);
        // Sends the push library's clicked broadcast to this package with a local private text.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICKED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("message", push));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> opened = new ArrayList<>();
        // Drains every started activity, recording the short class name or, where there is no
        // component, the URI path.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(i.getComponent() != null ? i.getComponent().getShortClassName() : i.getData().getPath());
        }
        assertTrue(opened.toString(), opened.contains(".UI.MainActivity"));
    }

    // ---------------------------------------------------------------- rules

    /** 收藏 shows for texts and pictures that went out; 添加到表情 only for stickers; neither for dice. */
    @Test
    public void longPressMenusFollowContent() {
        // Each call turns the long-press actions for one message into a list string, for example
        // "[收藏]" for a sent text.
        assertEquals("[收藏]", titles(TextMessage.obtain("x"), Message.SentStatus.SENT));
        assertEquals("[收藏]", titles(ImageMessage.obtain(null, Uri.parse("file:///a.jpg"), false), Message.SentStatus.SENT));
        assertEquals("[]", titles(TextMessage.obtain("x"), Message.SentStatus.FAILED));
        assertEquals("[添加到表情]", titles(EmoticonMessage.obtain("{}"), Message.SentStatus.SENT));
        assertEquals("[]", titles(EmoticonMessage.obtain("{}"), Message.SentStatus.CANCELED));
        assertEquals("[]", titles(DiceMessage.obtain("3"), Message.SentStatus.SENT));
        assertEquals("[]", titles(TransferReminderMessage.obtain("{}"), Message.SentStatus.SENT));
    }

    private static String titles(MessageContent content, Message.SentStatus status) {
        // A private message with target "1" and the given sent status is enough for the action
        // manager to choose its actions.
        Message m = Message.obtain("1", Conversation.ConversationType.PRIVATE, content);
        m.setSentStatus(status);
        List<String> titles = new ArrayList<>();
        for (MessageItemLongClickAction a : RongMessageItemLongClickActionManager.getInstance()
                .getMessageItemLongClickActions(new UIMessage(m))) {
            titles.add(a.getTitle());
        }
        return titles.toString();
    }

    /** The list dialog handed back is the one on screen; a picture dialog shown later still shows its picture; a text-less button draws. */
    @Test
    public void sharedWidgetsShowWhatTheyHold() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog handed back must already be showing.
        assertTrue(DialogTool.createListDialog(a, "", new String[]{"置顶", "删除"}, null).isShowing());
        Dialog picture = DialogTool.createImgDialog(a,
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), false);
        picture.show();
        // The picture dialog, shown after it is created, must hold an ImageView as its content.
        assertTrue(((ViewGroup) picture.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
        ShineButton plain = new ShineButton(a);
        plain.layout(0, 0, 200, 100);
        // A ShineButton with no text must lay out and draw without throwing.
        plain.draw(new android.graphics.Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
    }

    /** Each own message type comes out of the IM's decoding as it went in; empty content stays out. */
    @Test
    public void ownMessagesDecodeAsEncoded() {
        MessageContent[] sent = {BusinessCardMessage.obtain("{\"Member_ID\":1}"), EmoticonMessage.obtain("{\"Expression_ID\":2}"),
                DiceMessage.obtain("6"), TransferMessage.obtain("{\"Gift_ID\":3}"), TransferReminderMessage.obtain("{\"Gift_ID\":4}")};
        for (MessageContent c : sent) {
            // Each type is encoded, then decoded by its registered object name; the class and the
            // re-encoded bytes must match the original.
            MessageContent got = RongIMClient.decode(RongIMClient.objectNameOf(c.getClass()), c.encode());
            assertEquals(c.getClass(), got.getClass());
            assertEquals(new String(c.encode()), new String(got.encode()));
        }
        // A die with empty content must decode to null content.
        assertEquals(null, new DiceMessage(DiceMessage.obtain("").encode()).getContent());
    }

    /** A die already rolled shows its face 1-6 at once; other content shows no face. */
    @Test
    public void diceFaces() {
        DiceMessageProvider provider = new DiceMessageProvider();
        int[] faces = {R.mipmap.dice_1, R.mipmap.dice_2, R.mipmap.dice_3, R.mipmap.dice_4, R.mipmap.dice_5, R.mipmap.dice_6};
        // "7" and "x" are not faces, so they must leave the die without a drawable; for example, i
        // = 2 is content "3" and expects dice_3.
        String[] contents = {"1", "2", "3", "4", "5", "6", "7", "x"};
        for (int i = 0; i < contents.length; i++) {
            Message m = Message.obtain("1", Conversation.ConversationType.PRIVATE, DiceMessage.obtain(contents[i]));
            m.setMessageId(900 + i);
            // Flag 1 for the message id makes the die show its face at once instead of rolling.
            SPUtils.put("diceId" + (900 + i), 1);
            View v = provider.newView(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
            provider.bindView(v, 0, new UIMessage(m));
            ImageView die = v.findViewById(R.id.iv_dice);
            assertEquals(i < 6 ? faces[i] : 0, die.getDrawable() == null ? 0 : shadowOf(die.getDrawable()).getCreatedFromResId());
        }
    }
}

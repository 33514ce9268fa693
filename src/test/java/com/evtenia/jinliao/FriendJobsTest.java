/*
 * Robolectric tests, on fixed screen qualifiers, cover the friend features: contacts list and side
 * bar, search and friend requests, address-book matching, profile actions, blacklist, and
 * private-chat settings. Most tests wipe preferences, register fresh members through TestEnv, and
 * set up relations directly over DoHttp with the helpers befriend, ask and block. They then drive
 * activities, passing each started intent on with next(). Results are checked in the views and
 * also on the server, where friends() reads the logged-in member's list back. AddressBook stands
 * in for the phone's contacts provider, and confirm() answers whichever dialog is showing.
 */
package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evtenia.jinliao.Adapter.FriendListAdapter;
import com.evtenia.jinliao.Adapter.NewFriendListAdapter;
import com.evtenia.jinliao.Adapter.ToGroupChatAdapter;
import com.evtenia.jinliao.Entity.FriendListEntity;
import com.evtenia.jinliao.Entity.FriendRequestEntity;
import com.evtenia.jinliao.Entity.SearchInfoEntity;
import com.evtenia.jinliao.Models.GroupPeopleModel;
import com.evtenia.jinliao.UI.AddFriendActivity;
import com.evtenia.jinliao.UI.BlackListActivity;
import com.evtenia.jinliao.UI.ChatBackgroundActivity;
import com.evtenia.jinliao.UI.ComplainActivity;
import com.evtenia.jinliao.UI.ConversationActivity;
import com.evtenia.jinliao.UI.MatchBookActivity;
import com.evtenia.jinliao.UI.PrivateChatActivityData;
import com.evtenia.jinliao.UI.SettingActivity;
import com.evtenia.jinliao.UI.FriendDataActivity;
import com.evtenia.jinliao.UI.ReplyFriendActivity;
import com.evtenia.jinliao.UI.RequestFriendListActivity;
import com.evtenia.jinliao.UI.SearchFriendDataActivity;
import com.evtenia.jinliao.UI.ToAddFriendActivity;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.Loading;
import com.evtenia.jinliao.widget.SideBar;
import com.evtenia.jinliao.widget.xlist.XListView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import java.time.Duration;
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

/** The friends jobs: contacts list, search and add, requests, contacts match, profile, blacklist, chat settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FriendJobsTest {

    /**
     * The backend is started once, before the first test in the class.
     */
    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    /** Sorted by the first pinyin letter of remark or name, other first characters under # at the end (in the server's order). */
    @Test
    @Config(qualifiers = "w360dp-h480dp-xhdpi")
    public void contactsListSortedByPinyinSideBarJumpsTapOpensProfile() throws Exception {
        // The shorter h480 screen keeps the list from showing every row at once, so the jump made
        // by the side bar matters.
        TestEnv.freshPrefs();
        String me = TestEnv.register("我");
        // Each pair is a name and a remark, and an empty remark leaves the name shown. Sections
        // expected by position: 阿宝 A, lily L, 张三 and Zed Z, then 9号 and the emoji under #.
        String[][] friends = {{"张三", ""}, {"9号", ""}, {"bob", "阿宝"}, {"lily", ""}, {"😀", ""}, {"周", "Zed"}};
        String[] phones = new String[friends.length];
        for (int i = 0; i < friends.length; i++) {
            phones[i] = TestEnv.register(friends[i][0]);
        }
        Intent home = TestEnv.login(me, "123456");
        String digits = null;
        for (int i = 0; i < friends.length; i++) {
            String id = befriend(phones[i]);
            // digits keeps the id of friend 1, 9号, whose row is tapped later.
            digits = i == 1 ? id : digits;
            TestEnv.request(DoHttp::Remarkfriendship, "type", "remarkfriendship", "membertoken", token(),
                    "otherid", id, "remark", friends[i][1]);
        }
        MainActivity main = home(home).get();
        RecyclerView list = main.findViewById(R.id.rl_friend);
        TestEnv.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6, 10_000);
        FriendListAdapter adapter = (FriendListAdapter) list.getAdapter();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // getSectionForPosition returns a letter code, which is cast back to a char.
            letters.append((char) adapter.getSectionForPosition(i));
        }
        assertEquals("ALZZ##", letters.toString());
        assertTrue(TestEnv.texts(list).startsWith("A\n阿宝\nL\nlily\n"));

        SideBar bar = main.findViewById(R.id.sb_sidebar);
        // 26.5/27 of the height is the middle of the last of 27 equal bands, which the test
        // expects to be #.
        float y = bar.getHeight() * 26.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestEnv.texts(list), TestEnv.texts(list).endsWith("Zed\n#\n9号\n"));
        View row = null;
        // Looks through the visible rows for the one showing 9号; if several match, the last one
        // wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            row = TestEnv.texts(list.getChildAt(i)).contains("9号") ? list.getChildAt(i) : row;
        }
        row.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(digits, profile.getStringExtra("id"));
    }

    /** A drag on the side bar before the friend list has arrived leaves the page as it is. */
    @Test
    public void sideBarBeforeTheFriendListArrives() throws Exception {
        // The contacts fragment is hosted with no list loaded. A touch at the top of a laid-out
        // side bar must leave the adapter unset and must not throw.
        TestEnv.freshPrefs();
        TestEnv.login(TestEnv.register("我"), "123456");
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.evtenia.jinliao.Fragment.fg_report()).commitNow();
        SideBar bar = host.findViewById(R.id.sb_sidebar);
        bar.layout(0, 0, 20, 270);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(((RecyclerView) host.findViewById(R.id.rl_friend)).getAdapter());
    }

    @Test
    public void searchUnknownThenFoundProfileAndSendRequest() throws Exception {
        TestEnv.freshPrefs();
        String me = TestEnv.register("甲"), other = TestEnv.register("乙");
        TestEnv.login(me, "123456");
        Activity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        EditText find = add.findViewById(R.id.ed_find);
        // A well-formed number with no member behind it must produce the "user does not exist"
        // toast.
        find.setText("13000000000");
        add.findViewById(R.id.tv_find).performClick();
        toast("用户不存在");
        find.setText(other);
        add.findViewById(R.id.tv_find).performClick();
        Activity card = Robolectric.buildActivity(SearchFriendDataActivity.class, next(add)).setup().get();
        String shown = TestEnv.texts(card.getWindow().getDecorView());
        // The card must fill in both fields and never show the text null for a missing value.
        assertTrue(shown, shown.contains("昵称：乙") && shown.contains("今聊号：") && !shown.contains("null"));
        card.findViewById(R.id.rl_add).performClick();
        Activity ask = Robolectric.buildActivity(ToAddFriendActivity.class, next(card)).setup().get();
        EditText message = ask.findViewById(R.id.ed_message);
        // The request message starts as a greeting built from the member's own name.
        assertEquals("你好，我是甲", message.getText().toString());
        message.setText("我是甲，加个好友");
        ask.findViewById(R.id.btn_add).performClick();
        toast("申请成功");
        assertTrue(ask.isFinishing());
        // The request is checked as 乙, so the edited message must have reached the server.
        TestEnv.login(other, "123456");
        FriendRequestEntity asked = (FriendRequestEntity) TestEnv.request(DoHttp::Newfriendshiplist, "type",
                "newfriendshiplist", "membertoken", token(), "pageindex", "1", "pagesize", "10").getData();
        assertEquals("我是甲，加个好友", asked.getList().get(0).getFriendship_Message());
    }

    /** A loading dialog the user cancelled is not reused on the next screen. */
    @Test
    public void cancelledLoadingShowsAgainOnTheNextScreen() {
        // Loading holds its dialog outside any one activity, so it is cleared first to drop any
        // state left by earlier tests.
        Loading.dismissProgressDialog();
        Intent ask = new Intent().putExtra("id", "0");
        ActivityController<ToAddFriendActivity> first = Robolectric.buildActivity(ToAddFriendActivity.class, ask).setup();
        first.get().findViewById(R.id.btn_add).performClick();
        // The loading dialog of the first screen is cancelled, and that screen is destroyed.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy();
        ToAddFriendActivity second = Robolectric.buildActivity(ToAddFriendActivity.class, ask).setup().get();
        second.findViewById(R.id.btn_add).performClick();
        // The second screen must show a new dialog owned by itself, not the one left from the
        // destroyed screen.
        assertSame(second, ShadowDialog.getLatestDialog().getOwnerActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void requestsBadgeAcceptFromListRejectAndAcceptInReply() throws Exception {
        TestEnv.freshPrefs();
        String me = TestEnv.register("乙");
        String a = TestEnv.register("甲"), c = TestEnv.register("丙"), d = TestEnv.register("丁");
        // Three members ask 乙. Each ask logs in as the sender, so 乙 logs in afterwards.
        ask(a, me);
        ask(c, me);
        ask(d, me);
        MainActivity main = home(TestEnv.login(me, "123456")).get();
        // The badge on the new-friends row and the one on the tab must both show 3.
        TestEnv.idleUntil(() -> main.getRlNewFriendNum().getVisibility() == View.VISIBLE, 10_000);
        assertEquals("3", main.getTvNewFriendNum().getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_number)).getText().toString());

        main.findViewById(R.id.rl_new_friend).performClick();
        Activity requests = Robolectric.buildActivity(RequestFriendListActivity.class, next(main)).setup().get();
        RecyclerView list = requests.findViewById(R.id.rl_friend_list);
        TestEnv.idleUntil(() -> list.getChildCount() == 3, 10_000);
        // Requests are listed newest first, each row showing a name twice and an accept button.
        assertEquals("丁\n丁\n接受\n丙\n丙\n接受\n甲\n甲\n接受\n", TestEnv.texts(list));
        // Child 2 is 甲, accepted straight from the list; two rows remain.
        list.getChildAt(2).findViewById(R.id.tv_state).performClick();
        toast("同意成功");
        TestEnv.idleUntil(() -> list.getChildCount() == 2, 10_000);

        // Child 1 is now 丙, who is rejected on the reply screen. Child 0 is 丁, who is accepted
        // there.
        list.getChildAt(1).performClick();
        Activity reply = Robolectric.buildActivity(ReplyFriendActivity.class, next(requests)).setup().get();
        TestEnv.idleUntil(() -> TestEnv.texts(reply.getWindow().getDecorView()).contains("丙"), 10_000);
        reply.findViewById(R.id.rl_reject).performClick();
        toast("好友拒绝成功");
        assertTrue(reply.isFinishing());
        list.getChildAt(0).performClick();
        Activity reply2 = Robolectric.buildActivity(ReplyFriendActivity.class, next(requests)).setup().get();
        reply2.findViewById(R.id.rl_accept).performClick();
        toast("好友添加成功");
        // Both sides are checked: 乙 must have 丁 and 甲, and 甲 must have 乙.
        assertFriends("[丁, 甲]");
        TestEnv.login(a, "123456");
        assertFriends("[乙]");
    }

    /** A recycled row shows its own member: no avatar for a request without image, no check for a flag unset. */
    @Test
    public void recycledRowsShowNoEarlierAvatarOrCheck() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // One row holder is bound first to a request with an avatar and then to one without. The
        // second bind must clear the picture.
        FriendRequestEntity.LL with = new FriendRequestEntity.LL(), without = new FriendRequestEntity.LL();
        with.setMember_Image(System.getProperty("jinliao.api") + "/avatar/m1.png");
        java.util.List<FriendRequestEntity.LL> asks = new java.util.ArrayList<>(java.util.List.of(with));
        NewFriendListAdapter requests = new NewFriendListAdapter(app, asks);
        NewFriendListAdapter.ViewHolder row = requests.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        requests.onBindViewHolder(row, 0);
        TestEnv.idleUntil(() -> row.iv_pic.getDrawable() != null, 10_000);
        asks.set(0, without);
        requests.onBindViewHolder(row, 0);
        assertNull(row.iv_pic.getDrawable());

        GroupPeopleModel picked = new GroupPeopleModel(null, "甲", true, 1), unset = new GroupPeopleModel(null, "乙", false, 2);
        // A null selected flag must show as unchecked, even on a holder last bound to a checked
        // member.
        unset.setSelected(null);
        ToGroupChatAdapter members = new ToGroupChatAdapter(app, java.util.List.of(picked, unset));
        ToGroupChatAdapter.ViewHolder member = members.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        members.onBindViewHolder(member, 0);
        assertTrue(member.cb_choice.isChecked());
        members.onBindViewHolder(member, 1);
        assertTrue(!member.cb_choice.isChecked());
    }

    @Test
    public void contactsMatchListsMembersInTheAddressBookAndAddMakesFriends() throws Exception {
        TestEnv.freshPrefs();
        String me = TestEnv.register("我"), wang = TestEnv.register("小王"), li = TestEnv.register("小李");
        Intent home = TestEnv.login(me, "123456");
        befriend(li);
        // The first number has a +86 prefix, so matching must find 小王 by the rest of the number.
        // 小李 is already a friend, and the third number belongs to no member.
        AddressBook.rows = new String[][] {{"王同学", "+86 " + wang}, {"李同学", li}, {"路人", "13000000001"}};
        // Registers AddressBook under the contacts authority, so contact queries reach it.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        MainActivity main = home(home).get();
        // The first tap, without permission, only requests READ_CONTACTS; any intent started by it
        // is thrown away.
        main.findViewById(R.id.rl_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).getNextStartedActivity();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.findViewById(R.id.rl_phone).performClick();
        Activity match = Robolectric.buildActivity(MatchBookActivity.class, next(main)).setup().get();
        RecyclerView list = match.findViewById(R.id.rl_match);
        TestEnv.idleUntil(() -> list.getChildCount() == 2, 10_000);
        // Only the two members are listed. 小王, not yet a friend, gets an add button; 小李 does not.
        assertEquals("王同学\n小王\n添加\n李同学\n小李\n", TestEnv.texts(list));
        list.getChildAt(0).performClick();
        Activity card = Robolectric.buildActivity(SearchFriendDataActivity.class, next(match)).setup().get();
        String shown = TestEnv.texts(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("昵称：小王") && shown.contains("今聊号：") && !shown.contains("null"));
        // A matched member who is already a friend opens the friend profile instead of the
        // stranger card.
        list.getChildAt(1).performClick();
        assertEquals(FriendDataActivity.class.getName(), next(match).getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.tv_state).performClick();
        toast("成功添加好友");
        assertFriends("[小李, 小王]");
    }

    @Test
    public void friendProfileRemarkBlacklistMessageAndDelete() throws Exception {
        TestEnv.freshPrefs();
        String me = TestEnv.register("我"), zhou = TestEnv.register("老周");
        Intent home = TestEnv.login(me, "123456");
        String id = befriend(zhou);
        ActivityController<MainActivity> controller = home(home);
        MainActivity main = controller.get();
        RecyclerView list = main.findViewById(R.id.rl_friend);
        TestEnv.idleUntil(() -> list.getChildCount() == 1, 10_000);
        list.getChildAt(0).performClick();
        Activity profile = Robolectric.buildActivity(FriendDataActivity.class, next(main)).setup().get();
        View screen = profile.getWindow().getDecorView();
        TestEnv.idleUntil(() -> TestEnv.texts(screen).contains("昵称：老周"), 10_000);
        profile.findViewById(R.id.rl_nikename).performClick();
        // The remark is typed into the dialog and must appear on the profile once saved.
        confirm("周哥");
        TextView remark = profile.findViewById(R.id.tv_remake), black = profile.findViewById(R.id.tv_black);
        TestEnv.idleUntil(() -> "周哥".contentEquals(remark.getText()), 10_000);
        // Tapping the blacklist row twice must toggle the label to "remove from blacklist" and
        // back.
        profile.findViewById(R.id.rl_blacklist).performClick();
        confirm(null);
        TestEnv.idleUntil(() -> "移除黑名单".contentEquals(black.getText()), 10_000);
        profile.findViewById(R.id.rl_blacklist).performClick();
        confirm(null);
        TestEnv.idleUntil(() -> "添加黑名单".contentEquals(black.getText()), 10_000);
        assertEquals("添加黑名单", black.getText().toString());
        profile.findViewById(R.id.btn_message).performClick();
        assertEquals(id, next(profile).getData().getQueryParameter("targetId"));

        // Pausing and resuming the home screen makes the contacts list reload, now sorted under Z
        // by the remark.
        controller.pause().resume();
        TestEnv.idleUntil(() -> TestEnv.texts(list).equals("Z\n周哥\n"), 10_000);
        assertEquals("Z\n周哥\n", TestEnv.texts(list));
        // Deleting must close the profile, empty the list, and also remove the friendship on 老周's
        // side.
        profile.findViewById(R.id.rl_delete).performClick();
        confirm(null);
        TestEnv.idleUntil(profile::isFinishing, 10_000);
        controller.pause().resume();
        TestEnv.idleUntil(() -> list.getChildCount() == 0, 10_000);
        assertEquals(0, list.getChildCount());
        TestEnv.login(zhou, "123456");
        assertFriends("[]");
    }

    @Test
    public void profileAvatarTappedBeforeTheProfileLoads() throws Exception {
        TestEnv.freshPrefs();
        String me = TestEnv.register("我"), zhou = TestEnv.register("小周");
        TestEnv.login(me, "123456");
        Intent open = new Intent().putExtra("id", befriend(zhou));
        Activity profile;
        // The avatar is tapped while the backend lock is held. The profile has not loaded, so
        // nothing is enlarged; once it loads, the same tap shows the picture.
        synchronized (TestEnv.backendLock()) { // tapped before the profile is in: nothing to enlarge yet
            profile = Robolectric.buildActivity(FriendDataActivity.class, open).setup().get();
            profile.findViewById(R.id.iv_pic).performClick();
        }
        View enlarged = profile.findViewById(R.id.iv_enlarge);
        assertEquals(View.GONE, enlarged.getVisibility());
        TestEnv.idleUntil(() -> TestEnv.texts(profile.getWindow().getDecorView()).contains("昵称：小周"), 10_000);
        profile.findViewById(R.id.iv_pic).performClick();
        assertEquals(View.VISIBLE, enlarged.getVisibility());
    }

    @Test
    public void blacklistPullToRefreshAndLongPressRemoves() throws Exception {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger on the screen
        TestEnv.freshPrefs();
        String me = TestEnv.register("我"), one = TestEnv.register("黑一"), two = TestEnv.register("黑二");
        TestEnv.login(me, "123456");
        // 黑二 is blocked only after the list has loaded, so it can appear only through the pull to
        // refresh.
        block(one);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_black_list).performClick();
        Activity blacks = Robolectric.buildActivity(BlackListActivity.class, next(settings)).setup().get();
        XListView list = blacks.findViewById(R.id.lv_black_list);
        TestEnv.idleUntil(() -> TestEnv.texts(list).contains("黑一"), 10_000);
        block(two);
        WalletJobsTest.pullToRefresh(list);
        TestEnv.idleUntil(() -> TestEnv.texts(list).contains("黑二"), 10_000);
        assertTrue(TestEnv.texts(list).contains("黑一\n"));
        // Position 1 is the first row below the header; its long press must remove 黑一 after
        // confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        confirm(null);
        TestEnv.idleUntil(() -> !TestEnv.texts(list).contains("黑一"), 10_000);
        assertTrue(TestEnv.texts(list).contains("黑二") && !TestEnv.texts(list).contains("黑一"));
    }

    @Test
    public void privateChatSettingsRemarkPinClearBackgroundComplaintDelete() throws Exception {
        TestEnv.freshPrefs();
        String me = TestEnv.register("我"), pal = TestEnv.register("老友");
        Intent home = TestEnv.login(me, "123456");
        String id = befriend(pal);
        MainActivity main = home(home).get();
        RongIM.getInstance().startPrivateChat(main, id, "老友");
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, next(main)).setup().get();
        // A one-element array lets the anonymous callback set a flag the test can poll.
        boolean[] sent = new boolean[1];
        RongIM.getInstance().sendMessage(Message.obtain(id, Conversation.ConversationType.PRIVATE, TextMessage.obtain("在吗")),
                null, null, new IRongCallback.ISendMessageCallback() {
                    public void onAttached(Message m) {
                    }

                    public void onSuccess(Message m) {
                        sent[0] = true;
                    }

                    public void onError(Message m, RongIMClient.ErrorCode e) {
                    }
                });
        TestEnv.idleUntil(() -> sent[0], 10_000);
        chat.findViewById(R.id.tv_data).performClick();
        Activity data = Robolectric.buildActivity(PrivateChatActivityData.class, next(chat)).setup().get();
        TestEnv.idleUntil(() -> TestEnv.texts(data.getWindow().getDecorView()).contains("昵称：老友"), 10_000);

        data.findViewById(R.id.rl_nick).performClick();
        confirm("老朋友");
        // The remark set from chat settings must show in the friend list read from the server.
        assertFriends("[老朋友]");
        ((Switch) data.findViewById(R.id.sw_conversation_top)).performClick();
        assertTrue(conversation(id).isTop());
        data.findViewById(R.id.rl_clear).performClick();
        confirm(null);
        // Clearing the chat must leave no local messages for the conversation.
        assertEquals(0, RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, id).size());
        data.findViewById(R.id.rl_set_bg).performClick();
        assertEquals(ChatBackgroundActivity.class.getName(), next(data).getComponent().getClassName());
        data.findViewById(R.id.rl_complain).performClick();
        Intent complain = next(data);
        // The complaint screen gets type "0" and the friend's display name.
        assertEquals(ComplainActivity.class.getName() + " 0 老友", complain.getComponent().getClassName() + " "
                + complain.getStringExtra("type") + " " + complain.getStringExtra("name"));

        data.findViewById(R.id.rl_delete).performClick();
        confirm(null);
        toast("删除成功");
        // Deleting the friend must close both the settings screen and the chat, remove the
        // conversation, and end the friendship.
        assertTrue(data.isFinishing() && chat.isFinishing());
        assertNull(conversation(id));
        assertFriends("[]");
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static String token() {
        return SPUtils.get(Contant.BASE64, "") + "";
    }

    /** Logs in as from and asks to with a friend request; returns from's member id. */
    private static String ask(String from, String to) throws Exception {
        TestEnv.login(from, "123456");
        assertTrue(TestEnv.request(DoHttp::Addfriendship, "type", "addfriendship", "membertoken", token(),
                "otherid", search(to), "remark", "", "message", "").isSuccess());
        return SPUtils.get(Contant.UID, "") + "";
    }

    private static String search(String phone) throws InterruptedException {
        SearchInfoEntity found = (SearchInfoEntity) TestEnv.request(DoHttp::Searchmember, "type", "searchmember",
                "membertoken", token(), "phone", phone).getData();
        return found.getInfo().getMember_ID() + "";
    }

    /** Waits until the logged-in member's friends (sorted, remark or name) are as expected. */
    private static void assertFriends(String expected) throws InterruptedException {
        // Server state changes after the screens' asynchronous requests. The list is read again
        // without pause until it matches or 10 s pass.
        long deadline = System.currentTimeMillis() + 10_000;
        String now = friends();
        while (!now.equals(expected) && System.currentTimeMillis() < deadline) {
            now = friends();
        }
        assertEquals(expected, now);
    }

    private static String friends() throws InterruptedException {
        // pagesize 10000 gets every friend in one page. Names are sorted so the order the server
        // returns them in does not matter, and toString gives the "[a, b]" form.
        FriendListEntity list = (FriendListEntity) TestEnv.request(DoHttp::FriendList, "type", "friendshiplist",
                "membertoken", token(), "pageindex", "1", "pagesize", "10000").getData();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (FriendListEntity.FriendList f : list.getList()) {
            names.add(f.getMember_Remark().isEmpty() ? f.getMember_Name() : f.getMember_Remark());
        }
        java.util.Collections.sort(names);
        return names.toString();
    }

    /** The screen the activity started next. */
    private static Intent next(Activity from) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each call takes the next screen
        // in order. The assignment inside the condition keeps the first non-null intent.
        Intent[] next = new Intent[1];
        TestEnv.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10_000);
        return next[0];
    }

    private static void toast(String expected) throws InterruptedException {
        // Waits up to 10 s for the latest toast to match, then asserts, so a timeout fails with
        // both texts shown.
        TestEnv.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static void block(String phone) throws InterruptedException {
        assertTrue(TestEnv.request(DoHttp::Blackfriendship, "type", "blackfriendship", "membertoken", token(),
                "otherid", search(phone)).isSuccess());
    }

    /**
     * The lookup is asynchronous. found stays null when there is no such conversation, and done
     * only turns true in onSuccess.
     */
    private static Conversation conversation(String id) throws InterruptedException {
        Conversation[] found = new Conversation[1];
        boolean[] done = new boolean[1];
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, id,
                new RongIMClient.ResultCallback<Conversation>() {
                    public void onSuccess(Conversation c) {
                        found[0] = c;
                        done[0] = true;
                    }

                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        TestEnv.idleUntil(() -> done[0], 10_000);
        return found[0];
    }

    /** Answers the dialog on screen with 确定, after typing input into it when given. */
    private static void confirm(String input) throws InterruptedException {
        // Idling first lets a dialog that is about to open appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (input != null) {
            TestEnv.editText(dialog.getWindow().getDecorView()).setText(input);
        }
        View ok = dialog.findViewById(R.id.tv_dialog_common_positive);
        (ok != null ? ok : dialog.findViewById(android.R.id.button1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's address book as ContactsContract serves it: display name and number of each phone row. */
    public static class AddressBook extends ContentProvider {
        /**
         * Tests set rows before the provider is registered. query ignores the URI, projection,
         * selection and order, and returns every row with the two phone columns; the write methods
         * change nothing.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Makes the logged-in member and the member with this phone friends (as 添加 in the contacts match); returns its id. */
    private static String befriend(String phone) throws InterruptedException {
        // agreefriendship is called with the other member's id as friendid and no request sent
        // first, and its success is asserted.
        String id = search(phone);
        assertTrue(TestEnv.request(DoHttp::AgreeFriend, "type", "agreefriendship", "membertoken", token(),
                "friendid", id).isSuccess());
        return id;
    }

    /** The home screen after login, on the contacts tab. */
    private static ActivityController<MainActivity> home(Intent intent) throws InterruptedException {
        // Contant.perms is granted first so that startup does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Contant.perms);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        // Waits until the new-friends row exists, then switches to the contacts tab item_tab2 and
        // idles so the tab is showing.
        TestEnv.idleUntil(() -> main.getRlNewFriendNum() != null, 10_000);
        ((BottomNavigationView) main.findViewById(R.id.bnv_task)).setSelectedItemId(R.id.item_tab2);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}

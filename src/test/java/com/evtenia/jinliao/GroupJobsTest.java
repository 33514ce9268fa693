/*
 * Drives the app's group features end to end under Robolectric against a backend started once for
 * the class. Each test registers fresh members and befriends them through HTTP requests, makes a
 * group, then logs a member in on the login screen and works the settings, chat, notice, transfer,
 * manager, join-by-code, quit, complain and create screens by clicking their views. The static
 * helpers share state through the app's prefs: as() and home() leave that member's session there,
 * so every screen opened afterwards acts as whoever was logged in last. Server replies arrive
 * asynchronously, so helpers poll with TestEnv.idleUntil until a count, title, toast or finishing
 * flag settles before asserting.
 */
package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.evtenia.jinliao.Entity.JoingroupsEntity;
import com.evtenia.jinliao.Entity.LoginEntity;
import com.evtenia.jinliao.Entity.QueryGroupsEntity;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.UI.*;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.Utils_base64;
import com.evtenia.jinliao.http.DoHttp;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import java.io.File;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Groups: each job run by members registered and befriended here, as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupJobsTest {

    /**
     * Runs once before any test, because every test and most helpers send requests to this
     * backend.
     */
    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    /** A registered member: phone, Member_ID and a membertoken of its own (from a login request). */
    static final class User {
        /**
         * token starts as the value user() builds and is overwritten by as() with what the app
         * stored, so direct requests and the app use the same session.
         */
        String phone, name, id, token;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers the name, logs in through DoHttp::Login with the fixed password 123456 that as()
     * also uses, and builds the token as base64 of "id#android#code"; member 7 with Android code X
     * gets base64("7#android#X").
     */
    static User user(String name) throws Exception {
        User u = new User();
        u.name = name;
        u.phone = TestEnv.register(name);
        LoginEntity in = (LoginEntity) TestEnv.request(
                DoHttp::Login, "type", "login", "device", "android", "password", "123456", "phone", u.phone).getData();
        // The empty-string concatenation turns the numeric Member_ID into the String the request
        // parameters need.
        u.id = "" + in.getInfo().getMember_ID();
        u.token = Utils_base64.base64(u.id + "#android#" + in.getInfo().getMember_AndroidCode());
        return u;
    }

    /**
     * Befriends a with each of the others and not the others with each other: a sends the request
     * with its token and the other agrees with its own, two requests per pair, each checked by
     * ok().
     */
    static void befriend(User a, User... others) throws Exception {
        for (User b : others) {
            ok(TestEnv.request(DoHttp::Addfriendship, "type", "addfriendship", "membertoken", a.token, "otherid", b.id));
            ok(TestEnv.request(DoHttp::AgreeFriend, "type", "agreefriendship", "membertoken", b.token, "friendid", a.id));
        }
    }

    /**
     * Fails the test on any unsuccessful reply, with the reply data as the message; returns the
     * reply so a call can be wrapped around a request.
     */
    static ResultModel ok(ResultModel r) {
        assertTrue("" + r.getData(), r.isSuccess());
        return r;
    }

    /** 甲 and his three friends 乙, 丙, 丁 (who are not friends of each other). */
    static User[] crew() throws Exception {
        // Clears the prefs first so a session left by an earlier test cannot act in this one.
        TestEnv.freshPrefs();
        User[] u = {user("甲"), user("乙"), user("丙"), user("丁")};
        befriend(u[0], u[1], u[2], u[3]);
        return u;
    }

    /** Logs u in on the login screen (the app's prefs now hold u's session). */
    static Intent as(User u) throws Exception {
        // Drains every activity start still queued so that later next() calls see only the screens
        // opened after this login; the empty body is the point of the loop.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        Intent main = TestEnv.login(u.phone, "123456");
        // The app's stored token replaces the one user() built, so ok(request(...)) calls made
        // later with u.token speak for the same session as the screens.
        u.token = "" + SPUtils.get(Contant.BASE64, "");
        return main;
    }

    /** u's home screen, connected to the IM cloud. */
    static MainActivity home(User u) throws Exception {
        // Granting the permissions up front keeps MainActivity from stopping at a permission
        // request.
        shadowOf(app()).grantPermissions(Contant.perms);
        Intent i = as(u);
        MainActivity main = open(MainActivity.class, i);
        // The plus button gaining its click listener is taken as the sign that the home screen
        // finished its setup; waits up to 10 seconds.
        TestEnv.idleUntil(() -> main.findViewById(R.id.iv_add).hasOnClickListeners(), 10_000);
        return main;
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start, resume and makes it visible, so its
        // first queries are already sent.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next(Activity a) {
        // Each call consumes one queued start, so a second call returns the next one or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Waits for the adapter to hold exactly count rows, then measures and lays the list out at
     * 1080 by 1920 so it creates child views; getChildAt(i) works only for rows that fit in that
     * area.
     */
    static RecyclerView rows(Activity a, int id, int count) throws Exception {
        RecyclerView rv = a.findViewById(id);
        TestEnv.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count, 10_000);
        assertEquals(count, rv.getAdapter().getItemCount());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static String title(Activity chat) {
        return ((TextView) chat.findViewById(R.id.tv_name)).getText().toString();
    }

    /** A group of the owner and these friends, made through joingroups; its IM id "g_<Groups_ID>". */
    static String group(User owner, User... members) throws Exception {
        // Builds the member list with the owner last and no trailing comma: members 2 and 3 with
        // owner 1 give "2,3,1".
        String ids = "";
        for (User m : members) {
            ids += m.id + ",";
        }
        JoingroupsEntity g = (JoingroupsEntity) ok(TestEnv.request(
                DoHttp::Joingroups, "type", "joingroups", "membertoken", owner.token, "userIdlist", ids + owner.id)).getData();
        // Prefixes the returned Groups_ID, so 12 becomes "g_12"; the ban test strips the two
        // characters again with substring(2).
        return "g_" + g.getGroups().getGroups_ID();
    }

    static Intent withTarget(Class<?> c, String key, String value) {
        return new Intent(app(), c).putExtra(key, value);
    }

    /** The group settings screen once its member grid is drawn with this many cells. */
    static GroupChatActivityData settings(String gid, int cells) throws Exception {
        // The settings screen takes the group's IM id in the mTargetId extra.
        GroupChatActivityData s = open(GroupChatActivityData.class, withTarget(GroupChatActivityData.class, "mTargetId", gid));
        GridView grid = s.findViewById(R.id.gv_group);
        // Waits first for the expected cell count, then keeps waiting while the adapter is
        // replaced by later queries; the loop ends the first time a 1.5 second wait passes with
        // the same adapter.
        TestEnv.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == cells, 10_000);
        for (Object seen = null; seen != grid.getAdapter(); ) { // onCreate, onResume and the switches' saves query again
            Object last = seen = grid.getAdapter();
            TestEnv.idleUntil(() -> grid.getAdapter() != last, 1500);
        }
        // Checked again once the adapter is settled, since a later query could have drawn a
        // different count.
        assertEquals(cells, grid.getAdapter().getCount());
        return s;
    }

    static Intent tap(Activity a, int gridId, int position) {
        GridView grid = a.findViewById(gridId);
        // Clicks the cell with a null view and the position as id; returns the screen it started,
        // or null when the click opened nothing.
        grid.performItemClick(null, position, position);
        return next(a);
    }

    static ConversationActivity chat(String gid, String title) throws Exception {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + app()
                .getPackageName() + "/conversation/group?targetId=" + gid + "&title=群聊"));
        ConversationActivity chat = open(ConversationActivity.class, i);
        TestEnv.idleUntil(() -> title(chat).equals(title), 10_000);
        assertEquals(title, title(chat));
        return chat;
    }

    /** The row of the chat that shows this text, drawn afresh. */
    static View row(Activity chat, String text) throws Exception {
        // found is an array so the polling lambda can write to it.
        ListView list = chat.findViewById(R.id.rc_list);
        View[] found = new View[1];
        TestEnv.idleUntil(() -> {
            // Scans from the newest row back, building each row afresh with a null convertView,
            // and stops at the first row whose texts contain the text; the whole scan repeats
            // until a match or 10 seconds.
            for (int i = list.getCount() - 1; i >= 0 && found[0] == null; i--) {
                View v = list.getAdapter().getView(i, null, list);
                found[0] = TestEnv.texts(v).contains(text) ? v : null;
            }
            return found[0] != null;
        }, 10_000);
        return found[0];
    }

    /** Types text into the open chat's input and sends it; waits until the cloud has it. */
    static void say(Activity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
        // The send toggle sends the text just typed into the input.
        chat.findViewById(R.id.rc_send_toggle).performClick();
        ListView list = chat.findViewById(R.id.rc_list);
        // Done only when the last row's message is marked SENT, so the next screen finds it in the
        // cloud.
        TestEnv.idleUntil(() -> list.getCount() > 0 && ((UIMessage) list.getAdapter()
                .getItem(list.getCount() - 1)).getSentStatus() == Message.SentStatus.SENT, 10_000);
    }

    static String name(Intent i) {
        // Strips everything up to the last dot: ".UI.FriendDataActivity" gives
        // "FriendDataActivity".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void memberProfilesFromGridAndPortraitsFollowFriendshipAndProtectMode() throws Exception {
        // 甲 is friends with both, so the profile opened depends on whether the viewer is a friend
        // of the member tapped.
        User[] u = crew(); // 乙 and 丙 are not friends
        String gid = group(u[0], u[1], u[2]);
        // 乙 posts first so that 丙's chat later has a row with 乙's portrait on the left.
        home(u[1]);
        say(chat(gid, "甲、乙、丙(3)"), "大家好");

        as(u[2]);
        // 丙, a plain member, sees four cells: the three members and the add cell; cell 0 is 甲, a
        // friend, and cell 1 is 乙, a stranger.
        GroupChatActivityData s = settings(gid, 4);
        assertEquals("FriendDataActivity", name(tap(s, R.id.gv_group, 0)));
        assertEquals("SearchFriendDataActivity", name(tap(s, R.id.gv_group, 1)));
        // The owner turns protect mode on directly; the reopened settings must then refuse 乙's
        // profile with a toast and start nothing, while 丙's own cell still opens.
        ok(TestEnv.request(DoHttp::Setpersonalgroups, "type", "setpersonalgroups", "membertoken", u[0].token,
                "groupId", gid, "privateset", "1", "nickshow", "0"));
        s = settings(gid, 4);
        assertEquals(null, tap(s, R.id.gv_group, 1));
        assertEquals("群主开启群员保护模式，你无法查看对方资料。", ShadowToast.getTextOfLatestToast());
        assertEquals("FriendDataActivity", name(tap(s, R.id.gv_group, 2))); // myself

        home(u[2]);
        ConversationActivity chat = chat(gid, "甲、乙、丙(3)");
        View portrait = row(chat, "大家好").findViewById(R.id.rc_left);
        // The toast is reset so the assertion below cannot pass on the toast from the settings
        // grid.
        ShadowToast.reset();
        portrait.performClick();
        assertEquals("群主开启群员保护模式，你无法查看对方资料。", ShadowToast.getTextOfLatestToast());
        // A long press on a portrait inserts an @ mention of that member into the input instead of
        // opening anything.
        portrait.performLongClick();
        assertEquals("@乙 ", ((EditText) chat.findViewById(R.id.rc_edit_text)).getText().toString());
    }

    /** Types text into the input dialog just shown and confirms it. */
    static void answer(String text) {
        // Takes the latest dialog as an AlertDialog, fills its one edit text and confirms with the
        // positive button.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        TestEnv.editText(d.getWindow().getDecorView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void renameNicknamesProtectModeDoNotDisturbAndPin() throws Exception {
        User[] u = crew();
        String gid = group(u[0], u[1], u[2]);
        home(u[1]);
        GroupChatActivityData s = settings(gid, 4);
        // 乙 is not the owner, so the protect-mode row stays hidden from him.
        assertEquals(View.GONE, s.findViewById(R.id.rl_protect_model).getVisibility());
        // Sets 乙's nickname in this group, which must show in the name row and above his messages.
        s.findViewById(R.id.rl_group_nike).performClick();
        answer("小乙");
        TestEnv.idleUntil(() -> shown(s, R.id.tv_group_name).equals("小乙"), 10_000);
        assertEquals("小乙", shown(s, R.id.tv_group_name));
        say(chat(gid, "甲、乙、丙(3)"), "大家好");

        home(u[0]);
        // The owner's grid has five cells: three members, add and kick.
        GroupChatActivityData own = settings(gid, 5);
        own.findViewById(R.id.rl_group_name).performClick();
        answer("周末群");
        // Renaming closes the settings screen, and the chat title then shows the new name with the
        // head count.
        TestEnv.idleUntil(own::isFinishing, 10_000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ConversationActivity chat = chat(gid, "周末群(3)");
        // Row texts join with newlines: the nickname line comes above the message while nicknames
        // are shown.
        assertEquals("小乙\n大家好\n", TestEnv.texts(row(chat, "大家好")));
        GroupChatActivityData own2 = settings(gid, 5);
        ((Switch) own2.findViewById(R.id.sw_show)).setChecked(false);
        // The switch saves nick_show plus the group id as 0 in prefs; the default 1 means an unset
        // key counts as shown, so the loop waits for the explicit 0.
        TestEnv.idleUntil(() -> Integer.valueOf(0).equals(SPUtils.get("nick_show" + gid, 1)), 10_000);
        assertEquals("大家好\n", TestEnv.texts(row(chat, "大家好")));

        assertEquals(View.VISIBLE, own2.findViewById(R.id.rl_protect_model).getVisibility());
        ((Switch) own2.findViewById(R.id.sw_distur)).setChecked(true);
        ((Switch) own2.findViewById(R.id.sw_conversation_top)).setChecked(true);
        GridView grid = own2.findViewById(R.id.gv_group);
        Object drawn = grid.getAdapter();
        ((Switch) own2.findViewById(R.id.sw_protect)).setChecked(true);
        // Turning protect mode on saves it and queries the group again, which replaces the grid
        // adapter; waiting for that keeps the reopened screen from reading the old values.
        TestEnv.idleUntil(() -> grid.getAdapter() != drawn, 10_000); // saved, then queried again
        GroupChatActivityData again = settings(gid, 5);
        // All three switches and the nickname switch must read back from the server as set above.
        for (int id : new int[] {R.id.sw_protect, R.id.sw_distur, R.id.sw_conversation_top}) {
            assertTrue(((Switch) again.findViewById(id)).isChecked());
        }
        assertEquals(false, ((Switch) again.findViewById(R.id.sw_show)).isChecked());
    }

    @Test
    public void ownerSetsTheNoticeMembersReadIt() throws Exception {
        User[] u = crew();
        String gid = group(u[0], u[1], u[2]);
        as(u[0]);
        GroupChatActivityData s = settings(gid, 5);
        // Only the owner's save closes the notice screen with a success toast; a member opening it
        // must see the text and be refused on save.
        s.findViewById(R.id.rl_notice).performClick();
        NoticeActivity notice = open(NoticeActivity.class, next(s));
        notice.findViewById(R.id.tv_editor).performClick();
        ((EditText) notice.findViewById(R.id.ed_notice)).setText("周六聚餐");
        notice.findViewById(R.id.btn_up).performClick();
        TestEnv.idleUntil(notice::isFinishing, 10_000);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        as(u[1]);
        s = settings(gid, 4);
        s.findViewById(R.id.rl_notice).performClick();
        notice = open(NoticeActivity.class, next(s));
        assertEquals("周六聚餐", shown(notice, R.id.ed_notice));
        notice.findViewById(R.id.tv_editor).performClick();
        notice.findViewById(R.id.btn_up).performClick();
        // Waits for the refusal toast by its first two characters, since the member's save does
        // not close the screen.
        TestEnv.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("只有"), 10_000);
        assertEquals("只有群主和管理员可以设置群公告", ShadowToast.getTextOfLatestToast());
    }

    static QueryGroupsEntity query(User u, String gid) throws Exception {
        // Reads the group as u sees it, for values no screen shows.
        return (QueryGroupsEntity) ok(TestEnv.request(DoHttp::Querygroups, "type", "querygroups", "membertoken", u.token,
                "groupId", gid)).getData();
    }

    @Test
    public void ownerSettingsVerificationTransferAndManagers() throws Exception {
        User[] u = crew();
        String gid = group(u[0], u[1], u[2], u[3]);
        as(u[0]);
        // Three members and the owner: six cells, with add and kick.
        GroupChatActivityData s = settings(gid, 6);
        s.findViewById(R.id.rl_owner).performClick();
        OwnerSetActivity owner = open(OwnerSetActivity.class, next(s));
        ((Switch) owner.findViewById(R.id.sw_sure)).setChecked(true);
        // Polls the server until the verification flag is saved; a failed query ends the poll as a
        // test failure instead of being retried.
        TestEnv.idleUntil(() -> {
            try {
                return query(u[0], gid).getGroups().getGroups_NeedVerify() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10_000);
        assertEquals(1, query(u[0], gid).getGroups().getGroups_NeedVerify());

        owner.findViewById(R.id.rl_power).performClick();
        TransferOwnerActivity transfer = open(TransferOwnerActivity.class, next(owner));
        // The transfer list holds all four members, and row 1 is 乙.
        rows(transfer, R.id.rl_people, 4).getChildAt(1).performClick(); // 乙
        EditText find = transfer.findViewById(R.id.ed_find);
        find.setText("丙");
        // Filtering to 丙 shows one row with its check box hidden, while clearing the filter shows
        // 乙's box again, so the choice survives the search.
        assertEquals(View.GONE, rows(transfer, R.id.rl_people, 1).getChildAt(0).findViewById(R.id.cb_choice).getVisibility());
        find.setText("");
        assertEquals(View.VISIBLE, rows(transfer, R.id.rl_people, 4).getChildAt(1).findViewById(R.id.cb_choice).getVisibility());
        transfer.findViewById(R.id.tv_tran).performClick();
        TestEnv.idleUntil(transfer::isFinishing, 10_000);
        // After the transfer 乙's member id is stored as the group's Groups_Member.
        assertEquals(Integer.parseInt(u[1].id), query(u[0], gid).getGroups().getGroups_Member());

        as(u[1]);
        // 乙, now owner, opens the owner settings directly with the group id in the mID extra.
        owner = open(OwnerSetActivity.class, withTarget(OwnerSetActivity.class, "mID", gid));
        owner.findViewById(R.id.rl_add_manager).performClick();
        AddManagerActivity add = open(AddManagerActivity.class, next(owner));
        // The candidates are the three members other than 乙, 甲, 丙 and 丁; rows 1 and 2, 丙 and 丁,
        // are chosen.
        RecyclerView candidates = rows(add, R.id.rv_people, 3); // 甲 丙 丁
        candidates.getChildAt(1).performClick();
        candidates.getChildAt(2).performClick();
        add.findViewById(R.id.tv_sure).performClick();
        // After the add only 甲 remains a candidate; the delete list then holds the two managers
        // and row 0, 丙, is removed, leaving 丁.
        rows(add, R.id.rv_people, 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        owner.findViewById(R.id.rl_delete_manager).performClick();
        DeleteManagerActivity delete = open(DeleteManagerActivity.class, next(owner));
        rows(delete, R.id.rv_people, 2).getChildAt(0).performClick(); // 丙
        delete.findViewById(R.id.tv_sure).performClick();
        rows(delete, R.id.rv_people, 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // the grid by role: owner and manager get the add and kick cells, a member only add
        int[][] roles = {{1, 6, View.VISIBLE}, {3, 6, View.GONE}, {0, 5, View.GONE}};
        for (int[] r : roles) {
            as(u[r[0]]);
            assertEquals(r[2], settings(gid, r[1]).findViewById(R.id.rl_owner).getVisibility());
        }
    }

    @Test
    public void transferSearchListsEveryMatchAndWaitsForTheMembers() throws Exception {
        TestEnv.freshPrefs();
        User owner = user("甲"), one = user("小乙"), two = user("小丙");
        befriend(owner, one, two);
        String gid = group(owner, one, two);
        as(owner);
        TransferOwnerActivity transfer;
        EditText find;
        // Holding the backend lock keeps the member list from arriving while "小" is typed and
        // transfer is tapped, so both act on an empty list.
        synchronized (TestEnv.backendLock()) { // typed and tapped before the members are in
            transfer = open(TransferOwnerActivity.class, withTarget(TransferOwnerActivity.class, "id", gid));
            find = transfer.findViewById(R.id.ed_find);
            find.setText("小");
            transfer.findViewById(R.id.tv_tran).performClick();
        }
        // Once the members are in, all three are listed and the early search and tap changed
        // nothing.
        rows(transfer, R.id.rl_people, 3);
        find.setText("小");
        transfer.findViewById(R.id.tv_find).performClick();
        // A fresh search with the find button lists both members whose names contain "小", in list
        // order.
        assertEquals("小乙\n小丙\n", TestEnv.texts(rows(transfer, R.id.rl_people, 2)));
    }

    /** Points the scanner at the code image (what the camera would see) and follows the scan to its screen. */
    static Intent scan(File code) {
        // SacnActivity starts the capture screen; that intent is copied with the image file as
        // data, the capture activity only created, and its result fed back to the scanner, which
        // then starts the screen for what it decoded.
        SacnActivity sacn = open(SacnActivity.class, null);
        Intent started = next(sacn);
        Intent camera = new Intent(started).setData(Uri.fromFile(code));
        Activity capture = Robolectric.buildActivity(com.yzq.zxinglibrary.android.CaptureActivity.class, camera).create().get();
        shadowOf(sacn).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return next(sacn);
    }

    @Test
    public void joinByGroupCodeAndOwnerAgreesWhenVerificationIsOn() throws Exception {
        User[] u = crew();
        // The owner and one friend, so the owner sees four cells: two members, add and kick.
        String gid = group(u[0], u[1]);
        as(u[0]);
        GroupChatActivityData s = settings(gid, 4);
        s.findViewById(R.id.rl_group_code).performClick();
        Intent show = next(s);
        GroupCodeActivity codeScreen = open(GroupCodeActivity.class, show);
        assertEquals("扫一扫二维码，加入群聊", shown(codeScreen, R.id.tv_name));
        File code = new File(app().getCacheDir(), "group.png");
        // The g_code extra is a URL; the image it serves is saved into the cache directory for
        // scan().
        try (java.io.InputStream in = new java.net.URL(show.getStringExtra("g_code")).openStream()) {
            java.nio.file.Files.copy(in, code.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }

        as(u[3]);
        AddGroupActivity join = open(AddGroupActivity.class, scan(code));
        // 丁 joins without verification: the join screen shows the name and "(共2人)", and joining
        // opens the group chat, whose count becomes 3.
        TestEnv.idleUntil(() -> shown(join, R.id.tv_group_member_num).equals("(共2人)"), 10_000);
        assertEquals("甲、乙", shown(join, R.id.tv_group_name));
        join.findViewById(R.id.tv_add_group).performClick();
        Intent[] opened = new Intent[1];
        TestEnv.idleUntil(() -> (opened[0] = next(join)) != null, 10_000);
        assertEquals(gid, opened[0].getData().getQueryParameter("targetId"));
        chat(gid, "甲、乙(3)");

        // With verification on, 丙's join only sends a request to the owner with a toast, and no
        // screen opens.
        ok(TestEnv.request(DoHttp::Setverifygroups, "type", "setverifygroups", "membertoken", u[0].token, "groupId", gid,
                "verify", "1"));
        as(u[2]);
        AddGroupActivity ask = open(AddGroupActivity.class, scan(code));
        ask.findViewById(R.id.tv_add_group).performClick();
        TestEnv.idleUntil(() -> "该群已开启进群验证，已向群主发送入群申请".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("该群已开启进群验证，已向群主发送入群申请", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(ask));

        MainActivity main = home(u[0]);
        ListView chats = main.findViewById(R.id.rc_conversation_list);
        // The owner now has two conversations, the group and 丙's private one, and the loop clicks
        // the one whose target is 丙's id.
        TestEnv.idleUntil(() -> chats.getCount() == 2, 10_000);
        for (int i = 0; i < chats.getCount(); i++) {
            if (((UIConversation) chats.getItemAtPosition(i)).getConversationTargetId().equals(u[2].id)) {
                chats.performItemClick(chats.getAdapter().getView(i, null, chats), i, i);
            }
        }
        ConversationActivity request = open(ConversationActivity.class, next(main));
        View bubble = row(request, "申请加入群聊");
        // The request bubble names the applicant and the group; agreeing adds 丙, so the group
        // title counts 4.
        assertEquals("丙申请加入群聊甲、乙", shown(bubble, R.id.tv_owner_invite_text));
        bubble.findViewById(R.id.tv_owner_invite_agree).performClick();
        TestEnv.idleUntil(() -> "已同意入群申请".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("已同意入群申请", ShadowToast.getTextOfLatestToast());
        chat(gid, "甲、乙(4)");
    }

    @Test
    public void bannedGroupRefusesTextAndRedPackets() throws Exception {
        User[] u = crew();
        String gid = group(u[0], u[1]);
        // Bans the group by its number, the id without the "g_" prefix, for 3 days as the toast
        // text shows.
        backend.Backend.ban(Integer.parseInt(gid.substring(2)), 3);
        home(u[1]);
        ConversationActivity chat = chat(gid, "甲、乙(2)");
        ListView list = chat.findViewById(R.id.rc_list);
        // The message count before sending, to prove the refused text was not added to the list.
        int before = list.getCount();
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("有人吗");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该群因涉嫌违规已被封停3天，将于"));
        assertEquals(before, list.getCount());
        ShadowToast.reset();
        // Drains the starts queued by the chat screen so the final next() sees only what the
        // red-packet tap starts.
        while (next(chat) != null) { // the microphone request of the chat screen
        }
        TestEnv.tapPlugin(chat, "红包");
        // The red-packet plugin is refused with the same ban toast and starts nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该群因涉嫌违规已被封停3天"));
        assertEquals(null, next(chat));
    }

    @Test
    public void quitClosesTheChatAndDropsTheConversation() throws Exception {
        User[] u = crew();
        String gid = group(u[0], u[1], u[2]);
        MainActivity main = home(u[1]);
        ListView chats = main.findViewById(R.id.rc_conversation_list);
        // 乙's only conversation before quitting is the group one.
        TestEnv.idleUntil(() -> chats.getCount() == 1, 10_000);
        ConversationActivity chat = chat(gid, "甲、乙、丙(3)");
        chat.findViewById(R.id.tv_data).performClick();
        GroupChatActivityData s = open(GroupChatActivityData.class, next(chat));
        s.findViewById(R.id.rl_out).performClick();
        // The quit row shows a DialogFragment, which is only attached after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((androidx.fragment.app.DialogFragment) s.getSupportFragmentManager()
                .findFragmentByTag("exitGroup_dialog")).getDialog().getWindow().getDecorView();
        assertEquals("确定退出群聊吗？", shown(dialog, R.id.tv_dialog_common_content));
        dialog.findViewById(R.id.tv_dialog_common_positive).performClick();
        // Advances the main looper in 100 ms steps while polling, since the quit flow waits on
        // posted work before finishing the screen.
        TestEnv.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return s.isFinishing();
        }, 10_000);
        // The chat behind the settings closes too, and the group conversation leaves the list.
        assertTrue(ShadowToast.showedToast("退出成功")); // a later query of the group may toast after it
        assertTrue(chat.isFinishing());
        TestEnv.idleUntil(() -> chats.getCount() == 0, 10_000);
        assertEquals(0, chats.getCount());

        as(u[2]);
        // The remaining member sees the head count drop to 2.
        chat(gid, "甲、乙、丙(2)");
    }

    @Test
    public void quitRefusedByTheServerTakesTheSpinnerDown() throws Exception {
        User[] u = crew();
        String gid = group(u[0], u[1]);
        as(u[1]);
        // A plain member of a two-person group sees three cells: two members and add.
        GroupChatActivityData s = settings(gid, 3);
        // Quitting by request first makes the screen's own quit fail on the server.
        ok(TestEnv.request(DoHttp::Quitgroups, "type", "quitgroups", "membertoken", u[1].token, "groupId", gid)); // on another phone
        s.findViewById(R.id.rl_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) s.getSupportFragmentManager().findFragmentByTag("exitGroup_dialog"))
                .getDialog().findViewById(R.id.tv_dialog_common_positive).performClick();
        // The spinner shown by the confirmation must be dismissed on failure while the settings
        // screen stays open.
        android.app.Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        TestEnv.idleUntil(() -> !spinner.isShowing(), 10_000);
        assertTrue(!spinner.isShowing() && !s.isFinishing());
        assertTrue(ShadowToast.showedToast("你不是该群成员"));
    }

    @Test
    public void complainAboutAGroupOrAPerson() throws Exception {
        User[] u = crew();
        String gid = group(u[0], u[1]);
        as(u[1]);
        GroupChatActivityData s = settings(gid, 3);
        s.findViewById(R.id.rl_complain).performClick();
        // The first start is the complaint about the group; the second is about 甲 from his profile
        // screen.
        Intent[] starts = {next(s), null};
        PrivateChatActivityData p = open(PrivateChatActivityData.class,
                withTarget(PrivateChatActivityData.class, "mTargetId", u[0].id));
        TestEnv.idleUntil(() -> shown(p, R.id.tv_nickName).equals("昵称：甲"), 10_000);
        p.findViewById(R.id.rl_complain).performClick();
        starts[1] = next(p);
        for (Intent i : starts) {
            ComplainActivity c = open(ComplainActivity.class, i);
            // The group complaint names the group and the personal one names the member; each
            // refuses an empty text and closes only after a successful send.
            assertEquals(i == starts[0] ? "甲、乙" : "甲", shown(c, R.id.tv_user));
            c.findViewById(R.id.btn_send).performClick();
            assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(!c.isFinishing());
            ((EditText) c.findViewById(R.id.edt_content)).setText("发广告");
            c.findViewById(R.id.btn_send).performClick();
            TestEnv.idleUntil(c::isFinishing, 10_000);
            assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void addKickAndMoreMembersFromTheSettingsGrid() throws Exception {
        User[] u = crew();
        String gid = group(u[0], u[1], u[2]);
        as(u[0]);
        GroupChatActivityData s = settings(gid, 5); // 3 members, add, kick
        // Owner cells: members at 0 to 2, add at 3, kick at 4; tapping add opens the contact
        // picker.
        ToGroupChatActivity pick = open(ToGroupChatActivity.class, tap(s, R.id.gv_group, 3));
        assertEquals("选择联系人", ((TextView) pick.findViewById(R.id.tv_title)).getText().toString());
        // The three friends not yet... listed before typing; the search narrows the list to 丁, who
        // is checked and added.
        rows(pick, R.id.rl_friend, 3); // the friends are listed before the user types
        ((EditText) pick.findViewById(R.id.edt_search)).setText("丁");
        rows(pick, R.id.rl_friend, 1).getChildAt(0).performClick();
        pick.findViewById(R.id.btn_to_group).performClick();
        TestEnv.idleUntil(pick::isFinishing, 10_000);
        assertTrue(pick.isFinishing());

        // Four members now, so kick moves to cell 5.
        s = settings(gid, 6);
        KickGroupsActivity kick = open(KickGroupsActivity.class, tap(s, R.id.gv_group, 5));
        // The kick list holds the three members other than the owner; 乙 is found by search and
        // removed.
        rows(kick, R.id.rl_people, 3);
        ((EditText) kick.findViewById(R.id.ed_find)).setText("乙");
        rows(kick, R.id.rl_people, 1).getChildAt(0).performClick();
        kick.findViewById(R.id.tv_tick).performClick();
        TestEnv.idleUntil(kick::isFinishing, 10_000);
        assertTrue(kick.isFinishing());
        chat(gid, "甲、乙、丙(3)");

        as(u[3]);
        s = settings(gid, 4); // a member: 3 members and the add cell
        // The more-members link is hidden for a four-person group, yet clicking it still opens the
        // full list.
        assertEquals(View.GONE, s.findViewById(R.id.tv_more_group_user).getVisibility());
        s.findViewById(R.id.tv_more_group_user).performClick();
        MoreGroupUserActivity more = open(MoreGroupUserActivity.class, next(s));
        GridView all = more.findViewById(R.id.gv_group);
        TestEnv.idleUntil(() -> all.getAdapter() != null, 10_000);
        assertEquals(4, all.getAdapter().getCount());
        chat(gid, "甲、乙、丙(3)");
        as(u[1]);
        // 乙 was kicked, so his group list is empty.
        rows(open(MyGroupListActivity.class, null), R.id.rl_group_list, 0);
    }

    @Test
    public void createGroupFromPlusMenu() throws Exception {
        User[] u = crew();
        MainActivity main = home(u[0]);
        main.findViewById(R.id.iv_add).performClick();
        // The first item of the plus popup opens the contact picker for a new group.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_1).performClick();
        ToGroupChatActivity pick = open(ToGroupChatActivity.class, next(main));
        RecyclerView rv = rows(pick, R.id.rl_friend, 3);
        EditText search = pick.findViewById(R.id.edt_search);
        for (String who : new String[] {"乙", "丙"}) {
            search.setText(who);
            rows(pick, R.id.rl_friend, 1).getChildAt(0).performClick();
        }
        // Clearing the search shows all three friends again with the two choices kept.
        search.setText("");
        rows(pick, R.id.rl_friend, 3);
        pick.findViewById(R.id.btn_to_group).performClick();
        TestEnv.idleUntil(pick::isFinishing, 10_000);
        assertTrue(pick.isFinishing());

        // Both a member and the owner see the new group with the default name built from the
        // members.
        for (User m : new User[] {u[1], u[0]}) {
            as(m);
            MyGroupListActivity list = open(MyGroupListActivity.class, null);
            RecyclerView groups = rows(list, R.id.rl_group_list, 1);
            assertEquals("甲、乙、丙\n", TestEnv.texts(groups));
            groups.getChildAt(0).performClick();
            ConversationActivity chat = open(ConversationActivity.class, next(list));
            TestEnv.idleUntil(() -> title(chat).contains("("), 10_000);
            assertEquals("甲、乙、丙(3)", title(chat));
        }
        as(u[3]);
        // 丁 was not chosen, so he has no group.
        rows(open(MyGroupListActivity.class, null), R.id.rl_group_list, 0);
    }

    @Test
    public void createGroupKeepsCheckedFriendsTheSearchHides() throws Exception {
        User[] u = crew();
        as(u[0]);
        ToGroupChatActivity pick;
        EditText search;
        // Holding the backend lock makes the search and the create tap act before the friend list
        // loads; the single group found at the end shows that tap made none.
        synchronized (TestEnv.backendLock()) { // typed and tapped before the friend list is in
            pick = open(ToGroupChatActivity.class, null);
            search = pick.findViewById(R.id.edt_search);
            search.setText("乙");
            pick.findViewById(R.id.btn_to_group).performClick();
        }
        rows(pick, R.id.rl_friend, 3);
        for (String who : new String[] {"乙", "丙"}) {
            search.setText(who);
            rows(pick, R.id.rl_friend, 1).getChildAt(0).performClick();
        }
        // The search still reads "丙", so 乙 is hidden, yet the new group's name shows he was kept
        // among the checked friends.
        pick.findViewById(R.id.btn_to_group).performClick(); // 乙 is hidden by the search
        TestEnv.idleUntil(pick::isFinishing, 10_000);
        assertEquals("甲、乙、丙\n", TestEnv.texts(rows(open(MyGroupListActivity.class, null), R.id.rl_group_list, 1)));
    }
}

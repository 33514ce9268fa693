package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evtenia.jinliao.Models.ResultModel;
import android.widget.GridView;
import com.evtenia.jinliao.UI.ConversationActivity;
import com.evtenia.jinliao.UI.GroupChatActivityData;
import com.evtenia.jinliao.UI.KickGroupsActivity;
import com.evtenia.jinliao.UI.MoreGroupUserActivity;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.UI.MyGroupListActivity;
import com.evtenia.jinliao.UI.ToGroupChatActivity;
import com.evtenia.jinliao.Utils.Utils_base64;
import com.evtenia.jinliao.http.DoHttp;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Groups (issue #12): each job run by members registered and befriended here, as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupJobsTest {

    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    /** A registered member: phone, Member_ID and a membertoken of its own (from a login request). */
    static final class User {
        String phone, name, id, token;
    }

    static User user(String name) throws Exception {
        User u = new User();
        u.name = name;
        u.phone = TestEnv.register(name);
        com.evtenia.jinliao.Entity.LoginEntity in = (com.evtenia.jinliao.Entity.LoginEntity) TestEnv.request(
                DoHttp::Login, "type", "login", "device", "android", "password", "123456", "phone", u.phone).getData();
        u.id = "" + in.getInfo().getMember_ID();
        u.token = Utils_base64.base64(u.id + "#android#" + in.getInfo().getMember_AndroidCode());
        return u;
    }

    static void befriend(User a, User... others) throws Exception {
        for (User b : others) {
            ok(TestEnv.request(DoHttp::Addfriendship, "type", "addfriendship", "membertoken", a.token, "otherid", b.id));
            ok(TestEnv.request(DoHttp::AgreeFriend, "type", "agreefriendship", "membertoken", b.token, "friendid", a.id));
        }
    }

    static ResultModel ok(ResultModel r) {
        assertTrue("" + r.getData(), r.isSuccess());
        return r;
    }

    /** The owner and three friends; a group of the owner, B and C made through joingroups. */
    static void t(String what) {
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " " + what);
    }

    static User[] crew() throws Exception {
        t("crew");
        TestEnv.freshPrefs();
        User[] u = {user("甲"), user("乙"), user("丙"), user("丁")};
        befriend(u[0], u[1], u[2], u[3]);
        return u;
    }

    /** Logs u in on the login screen (the app's prefs now hold u's session). */
    static Intent as(User u) throws Exception {
        System.out.println("T " + System.currentTimeMillis() % 1000000 + " as " + u.name);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Intent main = TestEnv.login(u.phone, "123456");
        u.token = "" + com.evtenia.jinliao.Utils.SPUtils.get(com.evtenia.jinliao.Utils.Contant.BASE64, "");
        return main;
    }

    /** u's home screen, connected to the IM cloud. */
    static MainActivity home(User u) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.evtenia.jinliao.Utils.Contant.perms);
        Intent i = as(u);
        t("logged in");
        MainActivity main = open(MainActivity.class, i);
        t("main built");
        TestEnv.idleUntil(() -> main.findViewById(R.id.iv_add).hasOnClickListeners(), 10_000);
        return main;
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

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
        String ids = "";
        for (User m : members) {
            ids += m.id + ",";
        }
        com.evtenia.jinliao.Entity.JoingroupsEntity g = (com.evtenia.jinliao.Entity.JoingroupsEntity) ok(TestEnv.request(
                DoHttp::Joingroups, "type", "joingroups", "membertoken", owner.token, "userIdlist", ids + owner.id)).getData();
        return "g_" + g.getGroups().getGroups_ID();
    }

    static Intent withTarget(Class<?> c, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value);
    }

    /** The group settings screen once its member grid is drawn with this many cells. */
    static GroupChatActivityData settings(String gid, int cells) throws Exception {
        GroupChatActivityData s = open(GroupChatActivityData.class, withTarget(GroupChatActivityData.class, "mTargetId", gid));
        GridView grid = s.findViewById(R.id.gv_group);
        TestEnv.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == cells, 10_000);
        assertEquals(cells, grid.getAdapter().getCount());
        return s;
    }

    static Intent tap(Activity a, int gridId, int position) {
        GridView grid = a.findViewById(gridId);
        grid.performItemClick(null, position, position);
        return next(a);
    }

    static ConversationActivity chat(String gid, String title) throws Exception {
        Intent i = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("rong://" + RuntimeEnvironment.getApplication()
                .getPackageName() + "/conversation/group?targetId=" + gid + "&title=群聊"));
        ConversationActivity chat = open(ConversationActivity.class, i);
        TestEnv.idleUntil(() -> title(chat).equals(title), 10_000);
        assertEquals(title, title(chat));
        return chat;
    }

    @Test
    public void addKickAndMoreMembersFromTheSettingsGrid() throws Exception {
        User[] u = crew();
        String gid = group(u[0], u[1], u[2]);
        as(u[0]);
        GroupChatActivityData s = settings(gid, 5); // 3 members, add, kick
        ToGroupChatActivity pick = open(ToGroupChatActivity.class, tap(s, R.id.gv_group, 3));
        assertEquals("选择联系人", ((TextView) pick.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) pick.findViewById(R.id.edt_search)).setText("丁");
        rows(pick, R.id.rl_friend, 1).getChildAt(0).performClick();
        pick.findViewById(R.id.btn_to_group).performClick();
        TestEnv.idleUntil(pick::isFinishing, 10_000);
        assertTrue(pick.isFinishing());

        s = settings(gid, 6);
        KickGroupsActivity kick = open(KickGroupsActivity.class, tap(s, R.id.gv_group, 5));
        rows(kick, R.id.rl_people, 3);
        ((EditText) kick.findViewById(R.id.ed_find)).setText("乙");
        rows(kick, R.id.rl_people, 1).getChildAt(0).performClick();
        kick.findViewById(R.id.tv_tick).performClick();
        TestEnv.idleUntil(kick::isFinishing, 10_000);
        assertTrue(kick.isFinishing());
        chat(gid, "甲、乙、丙(3)");

        as(u[3]);
        s = settings(gid, 4); // a member: 3 members and the add cell
        assertEquals(View.GONE, s.findViewById(R.id.tv_more_group_user).getVisibility());
        s.findViewById(R.id.tv_more_group_user).performClick();
        MoreGroupUserActivity more = open(MoreGroupUserActivity.class, next(s));
        GridView all = more.findViewById(R.id.gv_group);
        TestEnv.idleUntil(() -> all.getAdapter() != null, 10_000);
        assertEquals(4, all.getAdapter().getCount());
        chat(gid, "甲、乙、丙(3)");
        as(u[1]);
        rows(open(MyGroupListActivity.class, null), R.id.rl_group_list, 0);
    }

    @Test
    public void createGroupFromPlusMenu() throws Exception {
        User[] u = crew();
        MainActivity main = home(u[0]);
        main.findViewById(R.id.iv_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_1).performClick();
        t("home");
        ToGroupChatActivity pick = open(ToGroupChatActivity.class, next(main));
        RecyclerView rv = rows(pick, R.id.rl_friend, 3);
        EditText search = pick.findViewById(R.id.edt_search);
        for (String who : new String[] {"乙", "丙"}) {
            search.setText(who);
            rows(pick, R.id.rl_friend, 1).getChildAt(0).performClick();
        }
        t("picked");
        search.setText("");
        rows(pick, R.id.rl_friend, 3);
        pick.findViewById(R.id.btn_to_group).performClick();
        TestEnv.idleUntil(pick::isFinishing, 10_000);
        assertTrue(pick.isFinishing());

        for (User m : new User[] {u[1], u[0]}) {
            as(m);
            t("list");
            MyGroupListActivity list = open(MyGroupListActivity.class, null);
            RecyclerView groups = rows(list, R.id.rl_group_list, 1);
            assertEquals("甲、乙、丙\n", TestEnv.texts(groups));
            groups.getChildAt(0).performClick();
            t("chat");
            ConversationActivity chat = open(ConversationActivity.class, next(list));
            TestEnv.idleUntil(() -> title(chat).contains("("), 10_000);
            assertEquals("甲、乙、丙(3)", title(chat));
        }
        as(u[3]);
        rows(open(MyGroupListActivity.class, null), R.id.rl_group_list, 0);
    }
}

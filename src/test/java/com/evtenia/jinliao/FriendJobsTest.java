package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.evtenia.jinliao.Adapter.FriendListAdapter;
import com.evtenia.jinliao.Entity.SearchInfoEntity;
import com.evtenia.jinliao.UI.FriendDataActivity;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.SideBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The friends jobs: contacts list, search and add, requests, contacts match, profile, blacklist, chat settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FriendJobsTest {

    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp-xhdpi")
    public void contactsListSortedByPinyinSideBarJumpsTapOpensProfile() throws Exception {
        TestEnv.freshPrefs();
        String me = TestEnv.register("我");
        String[] others = {TestEnv.register("张三"), TestEnv.register("9号"), TestEnv.register("bob"), TestEnv.register("阿明")};
        Intent home = TestEnv.login(me, "123456");
        String nine = null;
        for (String p : others) {
            String id = befriend(p);
            nine = p.equals(others[1]) ? id : nine;
        }
        MainActivity main = home(home);
        RecyclerView list = main.findViewById(R.id.rl_friend);
        TestEnv.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 10_000);
        FriendListAdapter adapter = (FriendListAdapter) list.getAdapter();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            letters.append((char) adapter.getSectionForPosition(i));
        }
        assertEquals("ABZ#", letters.toString());
        assertTrue(TestEnv.texts(list).startsWith("A\n阿明\nB\nbob\n"));

        SideBar bar = main.findViewById(R.id.sb_sidebar);
        float y = bar.getHeight() * 26.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println(TestEnv.texts(list));
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestEnv.texts(list.getChildAt(i)).contains("9号")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(nine, profile.getStringExtra("id"));
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static String token() {
        return SPUtils.get(Contant.BASE64, "") + "";
    }

    /** Makes the logged-in member and the member with this phone friends (as 添加 in the contacts match); returns its id. */
    private static String befriend(String phone) throws InterruptedException {
        SearchInfoEntity found = (SearchInfoEntity) TestEnv.request(DoHttp::Searchmember, "type", "searchmember",
                "membertoken", token(), "phone", phone).getData();
        String id = found.getInfo().getMember_ID() + "";
        assertTrue(TestEnv.request(DoHttp::AgreeFriend, "type", "agreefriendship", "membertoken", token(),
                "friendid", id).isSuccess());
        return id;
    }

    /** The home screen after login, on the contacts tab. */
    private static MainActivity home(Intent intent) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Contant.perms);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestEnv.idleUntil(() -> main.getRlNewFriendNum() != null, 10_000);
        ((BottomNavigationView) main.findViewById(R.id.bnv_task)).setSelectedItemId(R.id.item_tab2);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}

/*
 * Robolectric tests drive the collections list and picker, the chat sticker grid, global search,
 * QR scanning and the market web view against a test backend started once for the class. The first
 * call to login() registers three members, makes two of them friends, creates a group, and keeps
 * their ids in static fields, so later tests only log 甲 in again. Helpers send requests straight
 * through DoHttp with the token kept in preferences. Tests then build activities by hand, pass
 * each started intent or result on themselves, and poll with TestEnv.idleUntil until asynchronous
 * loads have landed.
 */
package com.evtenia.jinliao;

import static com.evtenia.jinliao.WalletJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.evtenia.jinliao.Entity.ExpressionListEntity;
import com.evtenia.jinliao.Message.CustomTab;
import com.evtenia.jinliao.UI.AddEmoticonActivity;
import com.evtenia.jinliao.UI.AddFriendActivity;
import com.evtenia.jinliao.UI.AddGroupActivity;
import com.evtenia.jinliao.UI.ConversationActivity;
import com.evtenia.jinliao.UI.FriendDataActivity;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.UI.MyCollectActivity;
import com.evtenia.jinliao.UI.SacnActivity;
import com.evtenia.jinliao.UI.SearchFriendDataActivity;
import com.evtenia.jinliao.UI.SearchMessageActivity;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.Utils_base64;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.CommonDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.yzq.zxinglibrary.android.CaptureActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Collections, stickers, global search, QR scan and the market tab. */
@RunWith(RobolectricTestRunner.class)
public class CollectJobsTest {

    /** 甲 (the user), 星辰 (甲's friend, in a group with 甲), 路人 (a stranger); ids; 甲's login phone. */
    private static String me, friendId, strangerId, groupId;

    /**
     * Runs once before any test here; login() and collect() send requests, so the backend must
     * already be up.
     */
    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    /**
     * Preferences are wiped before every test, but the static ids survive, so each test must log
     * in again before it sends a request.
     */
    @Before
    public void fresh() throws Exception {
        TestEnv.freshPrefs();
    }

    /**
     * Reads the token saved at login under Contant.BASE64; appending "" turns the stored value
     * into a String.
     */
    private static String token() {
        return SPUtils.get(Contant.BASE64, "") + "";
    }

    /**
     * Looks a member up by phone, acting as whoever the current token belongs to, and returns that
     * member's id as text.
     */
    private static String idOf(String phone) throws Exception {
        return ((com.evtenia.jinliao.Entity.SearchInfoEntity) TestEnv.request(DoHttp::Searchmember, "type",
                "searchmember", "membertoken", token(), "phone", phone).getData()).getInfo().getMember_ID() + "";
    }

    /** Logs 甲 in on the login screen (the people are made once: 星辰 asks, 甲 agrees and starts a group). */
    private static Intent login() throws Exception {
        // The three members are set up only while me is null. me is assigned last, so a failure
        // partway through leaves it null and the next call repeats the setup.
        if (me == null) {
            String a = TestEnv.register("甲"), b = TestEnv.register("星辰"), c = TestEnv.register("路人");
            // 星辰 is logged in through the API, not the login screen. The token stored here is
            // built from 星辰's id and android code, so the next request is sent as 星辰.
            com.evtenia.jinliao.Entity.LoginEntity.Info bi = ((com.evtenia.jinliao.Entity.LoginEntity) TestEnv.request(
                    DoHttp::Login, "type", "login", "device", "android", "password", "123456", "phone", b).getData()).getInfo();
            SPUtils.put(Contant.BASE64, Utils_base64.base64(bi.getMember_ID() + "#android#" + bi.getMember_AndroidCode()));
            friendId = bi.getMember_ID() + "";
            // 星辰 asks 甲 to be friends; TestEnv.login then replaces the stored session with 甲's.
            TestEnv.request(DoHttp::Addfriendship, "type", "addfriendship", "membertoken", token(), "otherid", idOf(a));
            Intent home = TestEnv.login(a, "123456");
            strangerId = idOf(c);
            // 甲 has only just registered, so the request at index 0 is expected to be 星辰's; its
            // friendship id is what agreefriendship takes.
            int ask = ((com.evtenia.jinliao.Entity.FriendRequestEntity) TestEnv.request(DoHttp::Newfriendshiplist,
                    "type", "newfriendshiplist", "membertoken", token()).getData()).getList().get(0).getFriendship_ID();
            assertTrue(TestEnv.request(DoHttp::AgreeFriend, "type", "agreefriendship", "membertoken", token(),
                    "friendid", ask + "").isSuccess());
            // A joingroups call whose userIdlist holds only 星辰's id creates a group of 甲 and 星辰.
            // Its id is kept for the search and scan tests.
            groupId = ((com.evtenia.jinliao.Entity.JoingroupsEntity) TestEnv.request(DoHttp::Joingroups, "type",
                    "joingroups", "membertoken", token(), "userIdlist", friendId).getData()).getGroups().getGroups_ID() + "";
            me = a;
            return home;
        }
        return TestEnv.login(me, "123456");
    }

    /**
     * Adds one collection item for the logged-in member. The tests use type 0 for text and 1 for a
     * picture address, and type 2 for an item the list does not show.
     */
    private static void collect(int type, String content) throws Exception {
        assertTrue(TestEnv.request(DoHttp::AddCollect, "type", "addcollect", "membertoken", token(), "collecttype",
                type + "", "content", content, "targetid", String.valueOf(friendId)).isSuccess());
    }

    /**
     * Waits up to 10 s for more than two rows, which means at least one item besides the header
     * and footer rows the list adds.
     */
    private static ListView collectList(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.lv_my_collect);
        TestEnv.idleUntil(() -> list.getAdapter() != null && list.getCount() > 2, 10_000);
        return list;
    }

    /**
     * Twelve items are collected: 收藏1 to 收藏11, then one of type 2. Page 1 takes the 10 newest,
     * which are the hidden item and 收藏11 down to 收藏3, so 9 rows are shown. Loading more adds 收藏2
     * and 收藏1, giving 11 rows. A refresh reloads page 1 alone. Deleting 收藏11 keeps the count at 9,
     * because page 1 now reaches down to 收藏2.
     */
    @Test
    public void myCollectionsPageByTenAndDeleteOnLongPress() throws Exception {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger on the screen
        MainActivity main = WalletJobsTest.home(TestEnv.login(TestEnv.register("收藏者"), "123456"));
        for (int i = 1; i <= 11; i++) {
            collect(0, "收藏" + i);
        }
        collect(2, "{\"hidden\":1}");
        MyCollectActivity col = open(main, R.id.rl_col, MyCollectActivity.class);
        com.evtenia.jinliao.widget.xlist.XListView list = (com.evtenia.jinliao.widget.xlist.XListView) collectList(col);
        assertEquals(9 + 2, list.getCount()); // page 1: 10 newest less the hidden type 2, plus header and footer
        WalletJobsTest.more(list);
        TestEnv.idleUntil(() -> list.getCount() > 11, 10_000);
        assertEquals(11 + 2, list.getCount());
        WalletJobsTest.pullToRefresh(list);
        TestEnv.idleUntil(() -> list.getCount() == 9 + 2, 10_000);
        assertEquals(9 + 2, list.getCount());
        assertEquals("收藏11", ((com.evtenia.jinliao.Entity.CollectEntity.Collect) list.getItemAtPosition(1)).getCollect_Content());
        // The listener is called directly with position 1, the first item row below the header.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        TestEnv.idleUntil(() -> col.getSupportFragmentManager().findFragmentByTag("delete_collect_dialog") != null, 2_000);
        CommonDialog dialog = (CommonDialog) col.getSupportFragmentManager().findFragmentByTag("delete_collect_dialog");
        assertTrue(TestEnv.texts(dialog.getView()).contains("确定删除吗？"));
        // The positive button deletes on the server and reloads. The test waits until the top row
        // shows 收藏10.
        dialog.getView().findViewById(R.id.tv_dialog_common_positive).performClick();
        TestEnv.idleUntil(() -> "收藏10".equals(((com.evtenia.jinliao.Entity.CollectEntity.Collect) list.getItemAtPosition(1))
                .getCollect_Content()), 10_000);
        assertEquals(9 + 2, list.getCount());
    }

    /**
     * With type 1 the collections screen is a picker. A real touch held past the long-press time
     * must open the delete dialog, and must not also count as a tap that picks the item and closes
     * the picker.
     */
    @Test
    public void longPressInThePickerAsksToDeleteAndPicksNothing() throws Exception {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger on the screen
        TestEnv.login(TestEnv.register("挑选者"), "123456");
        collect(0, "长按这条");
        MyCollectActivity picker = Robolectric.buildActivity(MyCollectActivity.class, new Intent().putExtra("type", 1)).setup().get();
        ListView list = collectList(picker);
        // The list is laid out so that its child views have positions. The touch lands 5 px inside
        // child 1, the first item under the header.
        WalletJobsTest.layOut(list);
        int y = list.getChildAt(1).getTop() + 5;
        WalletJobsTest.touch(list, android.view.MotionEvent.ACTION_DOWN, y);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // held past the long-press time
        WalletJobsTest.touch(list, android.view.MotionEvent.ACTION_UP, y);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(picker.getSupportFragmentManager().findFragmentByTag("delete_collect_dialog") != null);
        assertTrue("the press picked the item", !picker.isFinishing());
    }

    @Test
    public void collectedTextAndPictureGoIntoAChat() throws Exception {
        MainActivity main = WalletJobsTest.home(login());
        // The picture item points at the backend's avatar image on localhost, using the port taken
        // from the jinliao.api property.
        collect(1, "http://127.0.0.1:" + new URL(System.getProperty("jinliao.api")).getPort() + "/avatar/m1.png");
        collect(0, "一段收藏的话");
        RongIM.getInstance().startPrivateChat(main, friendId, "星辰");
        // Under Robolectric, startPrivateChat only records an intent, so the chat screen is built
        // from that intent.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The list shows the newest item first. pick 1 is the text, collected last, and pick 2 is
        // the picture. So the chat receives the text first and the picture second.
        for (int pick = 1; pick <= 2; pick++) {
            TestEnv.tapPlugin(chat, "收藏");
            org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(1, req.intent.getIntExtra("type", 0));
            MyCollectActivity picker = Robolectric.buildActivity(MyCollectActivity.class, req.intent).setup().get();
            assertEquals("发送收藏", ((android.widget.TextView) picker.findViewById(R.id.tv_title)).getText().toString());
            ListView list = collectList(picker);
            // Tapping an item makes the picker finish with a result. Robolectric does not pass a
            // result between activities built separately, so receiveResult hands it to the chat.
            list.performItemClick(null, pick, pick);
            TestEnv.idleUntil(picker::isFinishing, 10_000);
            shadowOf(chat).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        TestEnv.idleUntil(() -> RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, friendId).size() >= 2, 10_000);
        List<io.rong.imlib.model.Message> sent = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, friendId);
        // Of the last two messages, the earlier one must be the text and the later one the
        // picture.
        assertEquals("一段收藏的话", ((TextMessage) sent.get(sent.size() - 2).getContent()).getContent());
        assertTrue(sent.get(sent.size() - 1).getContent() instanceof ImageMessage);
    }

    @Test
    public void myStickersAddAGifSelectAndDelete() throws Exception {
        MainActivity main = WalletJobsTest.home(login());
        CustomTab tab = new CustomTab(friendId, Conversation.ConversationType.PRIVATE);
        // The condition never holds, so this just runs the looper for 300 ms.
        TestEnv.idleUntil(() -> false, 300);
        // Cell 0 of the chat tab's sticker grid opens the screen for adding stickers.
        GridView cells = (GridView) tab.obtainTabPager(main).findViewById(R.id.gv_image_tab);
        cells.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        AddEmoticonActivity add = Robolectric.buildActivity(AddEmoticonActivity.class, next).setup().get();
        GridView grid = add.findViewById(R.id.gv_emoticon);
        TestEnv.idleUntil(() -> grid.getAdapter() != null, 10_000);
        // The backend's PNG avatar is turned into a GIF file in the cache, which is then offered
        // to the uploader.
        File gif = new File(add.getCacheDir(), "smile.gif");
        try (InputStream in = new URL(System.getProperty("jinliao.api") + "/avatar/m2.png").openStream()) {
            Files.write(gif.toPath(), gif(in.readAllBytes()));
        }
        // Three uploads are made. Each one fakes the picker's result with a LocalMedia pointing at
        // the GIF, then waits until the grid has one more cell. Cell 0 is the add cell, so the
        // final count is 1 + 3 = 4.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(800); // the picker ignores a second tap within 800 ms
            grid.performItemClick(null, 0, 0);
            Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
            LocalMedia media = new LocalMedia();
            media.setPath(gif.getPath());
            media.setMimeType("image/gif");
            media.setWidth(96);
            media.setHeight(96);
            media.setCompressPath(gif.getPath()); // Luban leaves a GIF as it is
            // putIntentResult packs the list into the extras that PictureSelector reads back as
            // the picked media.
            shadowOf(add).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
            int before = grid.getAdapter().getCount();
            TestEnv.idleUntil(() -> grid.getAdapter().getCount() > before, 10_000);
        }
        assertEquals(4, grid.getAdapter().getCount());
        String url = ((ExpressionListEntity.ExpressionList) grid.getAdapter().getItem(1)).getExpression_Url();
        assertTrue(url.endsWith(".gif"));
        // The chat tab must reload to the same 4 cells, the add cell plus 3 stickers.
        tab.refreshEmoticon();
        TestEnv.idleUntil(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 4, 10_000);
        // Cells 1 and 3 are selected and deleted, which leaves the add cell and one sticker in
        // both grids.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 3, 3);
        add.findViewById(R.id.tv_delete).performClick();
        TestEnv.idleUntil(() -> grid.getAdapter().getCount() == 2, 10_000);
        assertEquals(2, grid.getAdapter().getCount());
        tab.refreshEmoticon();
        TestEnv.idleUntil(() -> cells.getAdapter().getCount() == 2, 10_000);
        assertEquals(2, cells.getAdapter().getCount());
    }

    /** A one-frame GIF of the picture (GIF89a header, so the upload keeps its type). */
    private static byte[] gif(byte[] png) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // ImageIO decodes the PNG and encodes the image again as a GIF. If the bytes cannot be
        // decoded, read returns null and write throws.
        javax.imageio.ImageIO.write(javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(png)), "gif", out);
        return out.toByteArray();
    }

    @Test
    public void globalSearchFindsContactsGroupsAndChatRecords() throws Exception {
        MainActivity main = WalletJobsTest.home(login());
        // The message text contains 星辰, so the search word matches a chat record as well as the
        // contact and the group.
        RongIMClient.getInstance().sendMessage(io.rong.imlib.model.Message.obtain(friendId,
                Conversation.ConversationType.PRIVATE, TextMessage.obtain("晚上看星辰")), null, null, null);
        TestEnv.idleUntil(() -> false, 500);
        SearchMessageActivity search = open(main, R.id.rl_search, SearchMessageActivity.class);
        RecyclerView peo = search.findViewById(R.id.rl_peo), group = search.findViewById(R.id.rl_group),
                msg = search.findViewById(R.id.rl_message);
        ((EditText) search.findViewById(R.id.ed_message)).setText("星辰");
        search.findViewById(R.id.tv_find).performClick();
        TestEnv.idleUntil(() -> peo.getAdapter().getItemCount() > 0 && group.getAdapter().getItemCount() > 0
                && msg.getAdapter().getItemCount() > 0, 10_000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_peo).getVisibility());
        // The contact row opens the friend's profile with its id. The group and message rows open
        // conversation URIs, with the group target prefixed g_.
        String[] expected = {"FriendDataActivity id=" + friendId, "group?targetId=g_" + groupId, "private?targetId=" + friendId};
        RecyclerView[] sections = {peo, group, msg};
        for (int i = 0; i < 3; i++) {
            RecyclerView rv = sections[i];
            // Measuring and laying out the list creates the view holder at position 0, which is
            // the row that gets tapped.
            rv.measure(0, 0);
            rv.layout(0, 0, 320, 400);
            rv.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent next = shadowOf(search).getNextStartedActivity();
            // For a screen started by class, ".UI." is removed from the short class name. For a
            // URI, the last path segment and the targetId query parameter are used.
            String got = next.getComponent() != null ? next.getComponent().getShortClassName().replace(".UI.", "") + " id="
                    + next.getStringExtra("id") : next.getData().getLastPathSegment() + "?targetId=" + next.getData().getQueryParameter("targetId");
            assertEquals(expected[i], got);
        }
        ((EditText) search.findViewById(R.id.ed_message)).setText("没有这个词");
        search.findViewById(R.id.tv_find).performClick();
        TestEnv.idleUntil(() -> search.findViewById(R.id.ll_peo).getVisibility() == View.GONE
                && search.findViewById(R.id.ll_message).getVisibility() == View.GONE, 10_000);
        assertEquals(View.GONE, search.findViewById(R.id.ll_group).getVisibility());
    }

    /** Scans the backend's code /qr/name, or a code of other text, with the scanner stand-in; returns what the scan screen started. */
    private static Intent scan(Activity from, View button, String name) throws Exception {
        // A name ending in .png is fetched as a ready-made code from the backend's qr path. Any
        // other text is encoded with ZXing into a 200×200 PNG.
        byte[] png;
        if (name.endsWith(".png")) {
            try (InputStream in = new URL(System.getProperty("jinliao.api") + "/qr/" + name).openStream()) {
                png = in.readAllBytes();
            }
        } else {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(name,
                    com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 200 * 200; i++) {
                // Index i is split into x = i % 200 and y = i / 200. Set modules become black (0)
                // and the rest white.
                img.setRGB(i % 200, i / 200, m.get(i % 200, i / 200) ? 0 : 0xffffff);
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        button.performClick();
        // The scan screen starts the capture activity for a result. The test writes the PNG to the
        // cache and hands its file URI to the capture activity as data, then passes the capture
        // activity's result back to the scan screen.
        SacnActivity sacn = Robolectric.buildActivity(SacnActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(sacn).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), req.intent.getComponent().getClassName());
        File file = new File(sacn.getCacheDir(), "qr.png");
        Files.write(file.toPath(), png);
        CaptureActivity cam = Robolectric.buildActivity(CaptureActivity.class, new Intent(req.intent).setData(Uri.fromFile(file))).setup().get();
        shadowOf(sacn).receiveResult(req.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        TestEnv.idleUntil(sacn::isFinishing, 10_000);
        assertTrue(sacn.isFinishing());
        Intent next;
        // Intents that reopen the capture activity are skipped. The method returns the first other
        // screen started, or null when none was.
        do {
            next = shadowOf(sacn).getNextStartedActivity();
        } while (next != null && next.getComponent().getClassName().equals(CaptureActivity.class.getName()));
        return next;
    }

    /**
     * A code for a friend opens that friend's profile, and a code for a stranger opens the
     * stranger card with the nickname. A group code opens the group-join screen with the group id.
     * A pay JSON code and web addresses start nothing from any of the three scan buttons.
     */
    @Test
    public void scanOpensFriendStrangerOrGroupAndClosesOnAnythingElse() throws Exception {
        MainActivity main = WalletJobsTest.home(login());
        assertEquals(FriendDataActivity.class.getName(), scan(main, main.findViewById(R.id.rl_scan), "m" + friendId + ".png").getComponent().getClassName());
        Intent stranger = scan(main, main.findViewById(R.id.rl_scan), "m" + strangerId + ".png");
        assertEquals(SearchFriendDataActivity.class.getName(), stranger.getComponent().getClassName());
        assertEquals("路人", stranger.getStringExtra("nick"));
        Intent group = scan(main, main.findViewById(R.id.rl_scan), "g" + groupId + ".png");
        assertEquals(AddGroupActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(groupId, group.getExtras().getString("id"));
        assertEquals(null, scan(main, main.findViewById(R.id.rl_scan), "{\"type\":\"pay\",\"id\":\"1\"}"));
        // a web address, from each of the three scan starts (我的, the "+" menu, 添加朋友)
        assertEquals(null, scan(main, main.findViewById(R.id.rl_scan), "http://example.com/a"));
        main.findViewById(R.id.iv_add).performClick();
        // Tapping "+" shows a popup window. Its content view holds the scan entry ll_3.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(null, scan(main, menu.findViewById(R.id.ll_3), "https://example.com/b"));
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        assertEquals(null, scan(add, add.findViewById(R.id.rl_scan), "http://example.com/c"));
    }

    @Test
    public void marketTabLoadsTheShopAndGoesBack() throws Exception {
        MainActivity main = WalletJobsTest.home(login());
        WebView wv = main.findViewById(R.id.wv_market);
        // The market tab loads the shop page at once, with a user agent ending in the app suffix.
        assertEquals("https://market.example/", shadowOf(wv).getLastLoadedUrl());
        assertTrue(wv.getSettings().getUserAgentString().endsWith("; android_app/1.0.0"));
        shadowOf(wv).pushEntryToHistory("https://market.example/");
        shadowOf(wv).pushEntryToHistory("https://market.example/item/1"); // a link followed in the page
        // Fragment 2 is the market page. Its back button must step the web view back through its
        // history, here from the followed item page back to the shop page.
        main.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertEquals("https://market.example/", wv.getUrl());
    }

    /** The page may still fetch a resource after the market page has gone. */
    @Test
    public void marketPageGoneWhileThePageStillLoads() {
        // The market fragment is hosted alone, then removed, before its web client receives a
        // request.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.fragment.app.Fragment market = new com.evtenia.jinliao.Fragment.fg_market();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
        WebView wv = host.findViewById(R.id.wv_market);
        host.getSupportFragmentManager().beginTransaction().remove(market).commitNow();
        // The proxy answers every method call with the same Uri, which fits the getUrl call.
        android.webkit.WebResourceRequest picture = (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {android.webkit.WebResourceRequest.class},
                (proxy, method, args) -> Uri.parse("https://market.example/logo.png"));
        // Returning null from shouldInterceptRequest lets the WebView load the resource itself. So
        // the client must not fail once its fragment is gone.
        assertEquals(null, shadowOf(wv).getWebViewClient().shouldInterceptRequest(wv, picture));
    }
}

/*
 * Hosts the app's four-tab home screen. It checks runtime permissions, connects to the RongIM
 * server with the stored token, and builds the pager, bottom navigation and unread badges only
 * after that connection succeeds. A ViewPager holding a RongIM conversation list and three other
 * fragments is kept in step with a BottomNavigationView, each one's listener selecting the other.
 * The top bar and search bar show only on the first tab. The + button opens a popup menu and
 * animates the window alpha between 0.7 and 1, with the bright flag recording which way the next
 * run goes. Incoming messages either refresh the report fragment or broadcast a group-member
 * change locally.
 */
package com.evtenia.jinliao.UI;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evtenia.jinliao.Adapter.ConversationListAdapterEx;
import com.evtenia.jinliao.ClickListener.MyConversationListBehaviorListener;
import com.evtenia.jinliao.Fragment.fg_market;
import com.evtenia.jinliao.Fragment.fg_my;
import com.evtenia.jinliao.Fragment.fg_report;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.AnimUtil;
import com.evtenia.jinliao.Utils.CommonUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.PermissionUtil;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.TransitionUtil;
import com.evtenia.jinliao.Utils.UpDateVersionUtils;
import com.evtenia.jinliao.widget.NoScrollViewPager;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the listener interfaces itself, so the pager, the navigation bar, the popup rows and
 * the header views all call back into this one instance. Its own onCountChanged is not the
 * observer that gets registered.
 */
public class MainActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks, IUnReadMessageObserver, ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Cached by initConversationList, so repeated calls return the same fragment instead of
     * creating a new one.
     */
    private ConversationListFragment mConversationListFragment;

    NoScrollViewPager VP_Home;
    /**
     * Pages in pager order: index 0 chat list, 1 report, 2 market, 3 my. onPageSelected and
     * onNavigationItemSelected hard-code these same positions.
     */
    private List<Fragment> mFragment = new ArrayList<>();
    private fg_my fgm;
    private fg_report fgr;
    private fg_market fmarket;
    /**
     * Looked up by the same view id as mBv, so both fields point at one BottomNavigationView.
     * initIconView reads its children through this field.
     */
    private BottomNavigationView bnvTask;
    /**
     * Badge views created in initIconView, which runs only inside the connect success callback;
     * until then these fields are null.
     */
    private TextView tvNewFriendNum,tvNewMsgNum;
    private RelativeLayout rlNewFriendNum ,rlNewMsgNum;
    private ImageView iv_add;
    private Fragment Chat;
    /**
     * Local broadcaster used to announce, within the app process, that a group's member count
     * changed.
     */
    private LocalBroadcastManager manager;
    private RelativeLayout rl_top ,rl_search;
    private LinearLayout ll_1, ll_2 ,ll_3;
    private PopupWindow mPopupWindow;
    private AnimUtil animUtil;
    /**
     * The popup dim animation runs for 500 ms between alpha 0.7 and 1.
     */
    private static final long DURATION = 500L;
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    private float bgAlpha = 1f;
    /**
     * When false, the next toggleBright dims the window from 1 down to 0.7; the end listener flips
     * the flag after each run.
     */
    private boolean bright = false;
    /**
     * Static reference set in onCreate so code outside this class can reach the running instance.
     */
    public static MainActivity MAIN_ACTIVITY;
    BottomNavigationView mBv;
    /**
     * Exposes the second tab's badge so outside code can show or hide the new-friend count. It is
     * null until initIconView runs.
     */
    public RelativeLayout getRlNewFriendNum() {
        return rlNewFriendNum;
    }

    public TextView getTvNewFriendNum() {
        return tvNewFriendNum;
    }

    /**
     * The layout is set before permissions are checked because a successful connect later calls
     * findViewById on it. The update check runs whatever the permission outcome.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MAIN_ACTIVITY = this;
        setContentView(R.layout.activity_main);
        getPermissions();
        manager = LocalBroadcastManager.getInstance(MainActivity.this);
        new UpDateVersionUtils(this, 0).mainUpDateVersion();
    }

    /**
     * Connect runs only when every permission in Contant.perms is already granted. Otherwise the
     * system dialog is shown with Contant.PERMISSION as the request code, and the answer returns
     * through onRequestPermissionsResult.
     */
    private void getPermissions() {
        if (EasyPermissions.hasPermissions(this, Contant.perms)) {
            // Already have permission, do the thing
            Connect();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "GoldEmperor\n需要(网络、读写、相机、通话)权限", Contant.PERMISSION,
                    Contant.perms);
        }
    }
    /**
     * Called from the connect success callback, so views, fragments and the pager exist only after
     * the RongIM connection. It must run before initIconView, which uses the bnvTask it looks up.
     */
    private void initview() {
        mPopupWindow= new PopupWindow(this);
        animUtil=new AnimUtil();
        VP_Home = (NoScrollViewPager) findViewById(R.id.VP_Home);
        mBv= (BottomNavigationView) findViewById(R.id.bnv_task);
        rl_top=(RelativeLayout) findViewById(R.id.rl_top);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        rl_search = (RelativeLayout)findViewById(R.id.rl_search);
        bnvTask = (BottomNavigationView) findViewById(R.id.bnv_task);
        iv_add.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        bnvTask.setItemIconTintList(null);// 图标显示原色
        // 选中
        bnvTask.setItemTextAppearanceActive(R.style.bottom_selected_text);
        // 普通
        bnvTask.setItemTextAppearanceInactive(R.style.bottom_normal_text);
        // The chat list is added first so it becomes page 0, matching item_tab1.
        Chat = initConversationList();
        fgr = new fg_report();
        fmarket = new fg_market();
        fgm = new fg_my();
        mFragment.add(Chat);
        mFragment.add(fgr);
        mFragment.add(fmarket);
        mFragment.add(fgm);
        // getItem hands back the prebuilt fragment at that index rather than creating one, so the
        // list order alone defines the pages.
        FragmentPagerAdapter fg_adapter = new FragmentPagerAdapter(getSupportFragmentManager())
        {

            @Override
            public Fragment getItem(int index) {

                return mFragment.get(index);
            }

            @Override
            public int getCount() {

                return mFragment.size();

            }
        };
        VP_Home.setAdapter(fg_adapter);
        // With four pages, any offscreen limit of 3 or more keeps every page alive; 4 covers that.
        VP_Home.setOffscreenPageLimit(4);//预加载全部页面
        //绑定事件
        VP_Home.setOnPageChangeListener(this);
        //BottomNavigation点击事件
        mBv.setOnNavigationItemSelectedListener(this);
    }

    /**
     * Reaches into the BottomNavigationView's children: child 0 is the menu view, and its children
     * 0 and 1 are the first two tab buttons. Each of those buttons receives a badge inflated from
     * im_badge. The badge is inflated against the menu view for layout params but not attached,
     * then added to the button. Both badges start hidden. The first is driven by the unread
     * observer, and the second through the public getters.
     */
    private void initIconView() {
        //先得到NavigationView
        //根据其子View, 来找到底部导航栏的Button
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bnvTask.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(0);
        //加载我们自定义的小红点的布局, 添加到 导航栏的Button里
        View badge = LayoutInflater.from(this).inflate(R.layout.im_badge, bottomNavigationMenuView,false);
        itemView.addView(badge);
        rlNewMsgNum = (RelativeLayout) badge.findViewById(R.id.rl_no_read);
        tvNewMsgNum = (TextView)badge.findViewById(R.id.tv_no_red_num);
        rlNewMsgNum.setVisibility(View.GONE);
        BottomNavigationItemView itemView2 = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);
        View badge2 = LayoutInflater.from(this).inflate(R.layout.im_badge, bottomNavigationMenuView,false);
        itemView2.addView(badge2);
        rlNewFriendNum = (RelativeLayout) badge2.findViewById(R.id.rl_no_read);
        tvNewFriendNum = (TextView)badge2.findViewById(R.id.tv_no_red_num);
        rlNewFriendNum.setVisibility(View.GONE);
    }

    //获取ConversationList的Fragment
    private Fragment initConversationList() {
        if (mConversationListFragment == null) {
            ConversationListFragment listFragment = new ConversationListFragment();
            listFragment.setAdapter(new ConversationListAdapterEx(RongContext.getInstance()));
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//设置公共账号非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//设置通知账号非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "true")//设置讨论组聚合显示
                    .build();

            // The URI is set before the fragment is cached, so later calls return a fully
            // configured instance.
            listFragment.setUri(uri);
            mConversationListFragment = listFragment;
            return listFragment;
        } else {
            return mConversationListFragment;
        }
    }

    /**
     * Reads the saved token from SPUtils, which defaults to an empty string, and concatenates it
     * with an empty string so any stored object becomes text. All UI setup hangs off onSuccess, so
     * the pager and tabs stay unbuilt until a connection succeeds. A redirect error starts another
     * Connect; other errors are only logged.
     */
    private void Connect() {
        RongIM.connect("" + SPUtils.get(Contant.Token, ""), new RongIMClient.ConnectCallback() {         //连接融云服务器

            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String userid) {
                Log.e("Pan", "Success=" + userid);
                // initview must come before initIconView because the badges are added to bnvTask,
                // which initview looks up.
                initview();
                initIconView();
//              融云消息提醒监听
                Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE};
                // The observer field is registered here, not this activity's own onCountChanged,
                // so the badge logic lives in that field.
                RongIM.getInstance().addUnReadMessageCountChangedObserver(observer, types);
                RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
                //消息监听触发方法
                RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                    @Override
                    public boolean onReceived(Message message, int i) {

                        try {
                            // System messages are cast to TextMessage and their extra is read. An
                            // addfriend extra calls the report fragment's onResume directly. A
                            // failed cast or a null extra is caught by the catch below.
                            if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                                //说明收到的是通知
                                String extra = ((TextMessage) message.getContent()).getExtra();
                                if (extra.equals("addfriend")) {
                                    fgr.onResume();
                                }
                            } else {
                                // For other conversation types, the object name RC:GrpNtf marks a
                                // group notification. Its target id is broadcast locally with
                                // action REFRESH_GROUP_MEMBER_NUM.
                                if (message.getObjectName().equals("RC:GrpNtf")) {//说明有群成员改变了
                                    Intent intent = new Intent();
                                    intent.putExtra("targetId", message.getTargetId());
                                    intent.setAction("REFRESH_GROUP_MEMBER_NUM");
                                    manager.sendBroadcast(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Every path returns false, including after an exception.
                        return false;
                    }

                });

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("Pan", "errorCode=" + errorCode);
                // Each redirect error starts one more connect attempt with the same stored token.
                if (errorCode == RongIMClient.ErrorCode.RC_CONN_REDIRECTED) {
                    Connect();
                }
            }

        });

    }


    /**
     * Shows the first tab's badge with the count, so a count of 3 shows "3"; zero or less hides
     * it. It writes to rlNewMsgNum, so it is registered only after initIconView has created that
     * badge.
     */
    IUnReadMessageObserver observer = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            if (i > 0) {
                rlNewMsgNum.setVisibility(View.VISIBLE);
                tvNewMsgNum.setText(i+"");
            } else {
                rlNewMsgNum.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Required by EasyPermissions.PermissionCallbacks; neither a grant nor a denial takes any
     * action here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }


    //把申请权限的回调交由EasyPermissions处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handing the results to EasyPermissions routes them to the two callbacks above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**
     * Posts to the UI thread so it can be called from any thread. It then starts the login screen
     * and finishes this activity.
     */
    public void toLoginPage(){

        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TransitionUtil.startActivity(MainActivity.this, LoginActivity.class);
                MainActivity.this.finish();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    //滑动变化顶部状态条
    @Override
    public void onPageSelected(int position) {
        //当前选择界面位置
        switch (position) {
            case 0:
                mBv.setSelectedItemId(R.id.item_tab1);
                rl_top.setVisibility(View.VISIBLE);
                rl_search.setVisibility(View.VISIBLE);
                break;
            case 1:
                mBv.setSelectedItemId(R.id.item_tab2);
                rl_top.setVisibility(View.GONE);
                rl_search.setVisibility(View.GONE);
                break;
            case 2:
                mBv.setSelectedItemId(R.id.item_tab3);
                rl_top.setVisibility(View.GONE);
                rl_search.setVisibility(View.GONE);
                break;
            case 3:
                mBv.setSelectedItemId(R.id.item_tab4);
                rl_top.setVisibility(View.GONE);
                rl_search.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_tab1:
                VP_Home.setCurrentItem(0);
                rl_top.setVisibility(View.VISIBLE);
                break;
            case R.id.item_tab2:
                VP_Home.setCurrentItem(1);
                rl_top.setVisibility(View.GONE);
                break;
            case R.id.item_tab3:
                VP_Home.setCurrentItem(2);
                rl_top.setVisibility(View.GONE);
                break;
            case R.id.item_tab4:
                VP_Home.setCurrentItem(3);
                rl_top.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    //顶部按钮及弹窗点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_1:
                mPopupWindow.dismiss();
                startActivity(new Intent(getBaseContext(), ToGroupChatActivity.class));
                break;
            case R.id.ll_2:
                mPopupWindow.dismiss();
                startActivity(new Intent(getBaseContext(), AddFriendActivity.class));
                break;
            case R.id.ll_3:
                mPopupWindow.dismiss();
                // If the camera is usable the scanner starts. Otherwise camera permission is
                // requested, and the scanner does not open on this tap.
                if (CommonUtil.cameraIsCanUse()) {
                    startActivity(new Intent(MainActivity.this, SacnActivity.class));
                } else {
                    verifyStoragePermissions(MainActivity.this);
                }
                break;
            case R.id.rl_search:
                // dismiss does nothing when the popup is not showing, so tapping search with the
                // popup closed just opens the search screen.
                mPopupWindow.dismiss();
                startActivity(new Intent(getBaseContext(), SearchMessageActivity.class));
                break;
            // With bright false at this point, the window dims from 1 down to 0.7 while the popup
            // opens.
            case R.id.iv_add:
                //弹出选择
                showPop();
                //弹出后改变亮度
                toggleBright();
                break;
        }
    }
    /**
     * Inflates a fresh pop_add layout on every call, so the ll_1 to ll_3 fields are reassigned to
     * the new rows each time the popup opens.
     */
    private void showPop() {
        //设置布局文件
        mPopupWindow.setContentView(LayoutInflater.from(this).inflate(R.layout.pop_add, null));
        //为了避免部分机型不显示，我们需要重新设置一下宽高
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置BackgroundDrawable后，用户可以使用返回键退出
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        //设置PopupWindow可获得焦点
        mPopupWindow.setFocusable(true);
        //设置PopupWindow可触摸
        mPopupWindow.setTouchable(true);
        //设置非PopupWindow区域可触摸
        mPopupWindow.setOutsideTouchable(true);
        //相对于 + 号正下面，同时可以设置偏移量
        mPopupWindow.showAsDropDown(iv_add, 0, 0);
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        //声明控件
        ll_1= (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.ll_1);
        ll_2= (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.ll_2);
        ll_3= (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.ll_3);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
    }
    /**
     * Animates progress from 0.7 to 1 over 500 ms and maps it by the bright flag. When bright is
     * false, alpha = 0.7 + 1 - progress, so progress 0.7 gives 1 and progress 1 gives 0.7, which
     * dims the window. When bright is true, alpha equals progress, which brightens it. The end
     * listener flips the flag, so opening and dismissing the popup alternate.
     */
    private void toggleBright() {
        animUtil.setValueAnimator(START_ALPHA,END_ALPHA,DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                // At progress 0.75, dimming gives 0.95 and brightening gives 0.75; at 0.85 both
                // give 0.85.
                bgAlpha = bright ? progress : (START_ALPHA + END_ALPHA - progress);
                backgroundAlpha(bgAlpha);
            }
        });

        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                //在一次动画结束的时候，翻转状态
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }
    /**
     * Sets the alpha of the whole activity window, not just the popup, and adds FLAG_DIM_BEHIND on
     * each frame; adding a flag that is already set changes nothing.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    class poponDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            toggleBright();
        }

    }
    /**
     * Checks and requests only the camera permission, using request code 1. If the check or the
     * request throws, it shows a toast and opens the app's settings screen.
     */
    private void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有相机的权限
            int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.CAMERA");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有相机权限，去申请相机权限，会弹出对话框
                ActivityCompat.requestPermissions(activity,new String[] {"android.permission.CAMERA"},1);
            }
        } catch (Exception e) {
            Toast.makeText(activity,"请进入应用设置开启相机权限", Toast.LENGTH_SHORT).show();
            PermissionUtil.openSettingActivity(activity);
            e.printStackTrace();
        }
    }

    //返回键回到桌面而不关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back launches the home screen and consumes the key, so this activity keeps running in
        // the background instead of finishing. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Not registered with RongIM; the observer field handles unread counts.
     */
    @Override
    public void onCountChanged(int i) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer and the receive listener added in the connect success callback.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(observer);
        RongIM.setOnReceiveMessageListener(null);
    }
}

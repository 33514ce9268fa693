/*
 * Hosts one IM conversation, private or group, and keeps its header, user caches and background in
 * step with the server. The target id from the launch URI decides the mode. Groups fetch their
 * data through querygroups and private chats fetch the partner through getotherinfo; both go
 * through DoHttp, answer in HttpCallBack, and run again on every resume. Group replies store ban
 * state that the send listener reads to hold back outgoing messages, and they refresh name caches
 * and the group member provider. A local broadcast triggers a group refetch, the data screen's
 * result reloads the background, and onDestroy removes the receiver and the send listener.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtenia.jinliao.App;
import com.evtenia.jinliao.ClickListener.MyConversationClickListener;
import com.evtenia.jinliao.Entity.OtherInfoEntity;
import com.evtenia.jinliao.Entity.QueryGroupsEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Message.CustomTab;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.CommonUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.PermissionUtil;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.Utils;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends FragmentActivity implements HttpListener {

    private DoHttp DH;
    private boolean isGroup = false;
    private TextView tv_name;
    private ImageView iv_data;
    private static final int GET_RECODE_AUDIO = 1;
    private View fragment;
    private String mTargetId;
    private TextView tvData;
    private LocalBroadcastManager manager;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while this activity
     * exists.
     */
    private RefreshGroupMemberNumReceiver refreshGroupMemberNumReceiver = new RefreshGroupMemberNumReceiver();
    private static String[] PERMISSION_AUDIO = {
            "android.permission.RECORD_AUDIO"
    };
    // 群是否被封停  1：封停
    private int GroupStatus = 0;
    // 群封停天数
    private int GroupBanDay = 0;
    // 群封停到期时间
    private String GroupBanLastTime = "";
    /**
     * Static handle set to the newest instance in onCreate, reachable without a reference to the
     * activity.
     */
    public static ConversationActivity instance = null;
    // 设置聊天背景
    private static final int SET_BACKGROUND = 100;
    private Context mContext;

    public String getmTargetId() {
        return mTargetId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mContext = this;
        setContentView(R.layout.conversation);
        CommonUtil.setScreen(this);
        verifyAudioPermissions(this);
        DH = new DoHttp(this);
        initView();
        // The launch intent must carry a data URI with a targetId parameter; the rest of the
        // screen is keyed on this value.
        mTargetId = getIntent().getData().getQueryParameter("targetId");
        // Any id containing the letter g anywhere is treated as a group, not only ids that start
        // with g_.
        if (mTargetId.contains("g")) {
            isGroup = true;
            iv_data.setImageResource(R.mipmap.ic_group_chat);
            getGroupData(mTargetId);
            // Installed only for groups and only here, not in onResume; onDestroy removes it
            // again.
            RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
                @Override
                public Message onSend(Message message) {
                    // While GroupStatus is 1 the sender sees the ban length and end time, and null
                    // is handed back in place of the message; otherwise the message is returned
                    // unchanged.
                    if (GroupStatus == 1) {
                        Toast.makeText(App.getContext(), "该群因涉嫌违规已被封停" + GroupBanDay + "天，将于" + GroupBanLastTime + "解封，请大家合法合规使用今聊！", Toast.LENGTH_LONG).show();
                        message = null;
                    }
                    return message;
                }

                @Override
                public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                    // Returns false after sending without looking at the error code.
                    return false;
                }
            });
        } else {
            isGroup = false;
            iv_data.setImageResource(R.mipmap.ic_chat_black);
            getInfo(mTargetId);
            tv_name.setText(getIntent().getData().getQueryParameter("title"));
        }
        //设置聊天背景
        String background = SPUtils.get(mTargetId,"").toString();
        if (!"".equals(background)) {
            if (background.startsWith("Res:")) {
                fragment.setBackgroundResource(Integer.parseInt(background.substring(4)));
            } else {
                BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(),Utils.base64ToBitmap(background));
                fragment.setBackground(drawable);
            }
        }
        /*
         * 注册群名片更新广播
         */
        manager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("REFRESH_GROUP_MEMBER_NUM");
        manager.registerReceiver(refreshGroupMemberNumReceiver, intentFilter);
    }
    /**
     * Requests group details, members and ban state; the reply is handled under querygroups in
     * HttpCallBack.
     */
    private void getGroupData(String mTargetId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "querygroups");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        map.put("groupId", mTargetId);
        DH.Querygroups(map);
    }
    private void initView() {
        tv_name = findViewById(R.id.tv_name);
        iv_data = findViewById(R.id.iv_data);
        tvData = findViewById(R.id.tv_data);
        fragment = findViewById(R.id.conversation);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the group or private data screen for a result, so a background chosen there is
        // applied on return.
        tvData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGroup) {
                    Intent intent = new Intent(getBaseContext(), GroupChatActivityData.class);
                    intent.putExtra("mTargetId", mTargetId);
                    startActivityForResult(intent, SET_BACKGROUND);
                } else {
                    Intent intent = new Intent(getBaseContext(), PrivateChatActivityData.class);
                    intent.putExtra("mTargetId", mTargetId);
                    startActivityForResult(intent, SET_BACKGROUND);
                }
            }
        });
    }
    /**
     * Requests the chat partner's profile; the reply is handled under getotherinfo in
     * HttpCallBack.
     */
    private void getInfo(String mTargetId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "getotherinfo");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        map.put("otherid", mTargetId);
        DH.Getotherinfo(map);
    }
    @Override
    public void HttpCallBack(ResultModel result) {
        String methodName = result.getMethodName();
        // Case labels end with a space to match the method names reported in results; unmatched
        // names are ignored.
        switch (methodName) {
            case "getotherinfo ":
                if (result.isSuccess()) {
                    OtherInfoEntity Entity = (OtherInfoEntity) result.getData();
                    // Each reply replaces the kit's conversation click listener; the private form
                    // is built without member data.
                    RongIM.getInstance().setConversationClickListener(new MyConversationClickListener());
                    // A non-empty remark wins over the member name for both the title and the
                    // kit's user cache, so messages carry the same label as the header.
                    if (Entity.getOther().getMember_Remark().equals("")) {
                        tv_name.setText(Entity.getOther().getMember_Name());
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(Entity.getOther().getMember_ID() + "", Entity.getOther().getMember_Name(), Uri.parse(Entity.getOther().getMember_Image())));
                    } else {
                        tv_name.setText(Entity.getOther().getMember_Remark());
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(Entity.getOther().getMember_ID() + "", Entity.getOther().getMember_Remark(), Uri.parse(Entity.getOther().getMember_Image())));
                    }
                } else {
                    Toast.makeText(getBaseContext(), result.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "querygroups ":
                if (result.isSuccess()) {
                    QueryGroupsEntity entity = (QueryGroupsEntity) result.getData();
                    RongIM.getInstance().setConversationClickListener(new MyConversationClickListener(entity.getUsers(), entity.getIsowner()));
                    // Ban fields are copied onto the activity so the send listener sees the newest
                    // values.
                    GroupStatus = entity.getGroups().getGroups_Status();
                    GroupBanDay = entity.getGroups().getGroups_BanDay();
                    GroupBanLastTime = entity.getGroups().getGroups_BanLastTime();
                    // The ban state is also saved as JSON under statusGroupId plus the raw group
                    // id, so group 15 uses the key statusGroupId15, holding GroupStatus,
                    // GroupBanDay and GroupBanLastTime.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("GroupStatus",GroupStatus);
                        jsonObject.put("GroupBanDay",GroupBanDay);
                        jsonObject.put("GroupBanLastTime",GroupBanLastTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SPUtils.put("statusGroupId" + entity.getGroups().getGroups_ID(),jsonObject.toString());
                    //标题
                    if (entity.getGroups().getGroups_Name() != null) {
                        // Title shows the name and member count, for example Team(12).
                        tv_name.setText(entity.getGroups().getGroups_Name() + "(" + entity.getGroups().getGroups_Count() + ")");
                        //刷新用户信息
                        if (!BaseUtil.isEmpty(entity.getGroupmember().getGroupMember_JoinMethod())) {
                            for (QueryGroupsEntity.Users item : entity.getUsers()) {
                                // Group ids in the kit's caches carry the g_ prefix in front of
                                // the server's numeric id.
                                RongIM.getInstance().refreshGroupUserInfoCache(new GroupUserInfo("g_"+entity.getGroups().getGroups_ID(), item.getMember_ID()+"", item.getGroupMember_Name()));
                                if (item.getMember_Remark().equals("")) {
                                    UserInfo userInfo = new UserInfo(item.getMember_ID() + "", item.getMember_Name(), Uri.parse(item.getMember_Image()));
                                    // The @ name rides along in the user info extra; the display
                                    // name follows the same remark-over-name rule as the private
                                    // chat.
                                    userInfo.setExtra(item.getGroupMember_AtName());
                                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                                } else {
                                    UserInfo userInfo = new UserInfo(item.getMember_ID() + "", item.getMember_Remark(), Uri.parse(item.getMember_Image()));
                                    userInfo.setExtra(item.getGroupMember_AtName());
                                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                                }
                            }
                            RongIM.getInstance().refreshGroupInfoCache(new Group("g_"+entity.getGroups().getGroups_ID(),entity.getGroups().getGroups_Name(),Uri.parse(entity.getGroups().getGroups_Image())));
                        }else {
                            iv_data.setVisibility(View.GONE);
                            tvData.setVisibility(View.GONE);
                        }
                    }
                    //获取当前群成员
                    RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
                        @Override
                        public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback) {
                            List<UserInfo> users = new ArrayList<>();
                            for (QueryGroupsEntity.Users item : entity.getUsers()) {
                                UserInfo userInfo = new UserInfo(item.getMember_ID() + "", item.getGroupMember_AtName(), Uri.parse(item.getMember_Image()));
                                users.add(userInfo);
                            }
                            callback.onGetGroupMembersResult(users);
                        }
                    });
                } else {
                    // Failure shows the returned data as text through the application context.
                    Toast.makeText(App.getContext(), result.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads; the background is read and applied the same way as in
        // onCreate.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case SET_BACKGROUND:
                    String background = SPUtils.get(mTargetId,"").toString();
                    if (!"".equals(background)) {
                        if (background.startsWith("Res:")) {
                            fragment.setBackgroundResource(Integer.parseInt(background.substring(4)));
                        } else {
                            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(),Utils.base64ToBitmap(background));
                            fragment.setBackground(drawable);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs right after onCreate too, so on first start each fetch is sent twice; later resumes
     * refresh the header, caches and ban state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTargetId.contains("g")) {
            isGroup = true;
            iv_data.setImageResource(R.mipmap.ic_group_chat);
            getGroupData(mTargetId);
        } else {
            isGroup = false;
            iv_data.setImageResource(R.mipmap.ic_chat_black);
            getInfo(mTargetId);
            tv_name.setText(getIntent().getData().getQueryParameter("title"));
        }
        // Refreshes the emoticon tab through its shared instance on every resume.
        CustomTab.getmInstance().refreshEmoticon();
    }

    /**
     * Asks for RECORD_AUDIO only when it is not yet granted, and the answer is not handled here.
     * An exception during the check shows a hint and opens the app's settings.
     */
    public static void verifyAudioPermissions(Activity activity) {
        try {
            //检测是否有录音权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.RECORD_AUDIO");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSION_AUDIO,
                        GET_RECODE_AUDIO);
            }
        } catch (Exception e) {
            Toast.makeText(activity, "请进入应用设置开启录音权限", Toast.LENGTH_SHORT).show();
            PermissionUtil.openSettingActivity(activity);
            e.printStackTrace();
        }
    }

    @Override
    public void HttpFinished(String str) {

    }

    /**
     * Refetches only in group mode and only when the broadcast's targetId equals this chat's id;
     * broadcasts for other chats are ignored.
     */
    class RefreshGroupMemberNumReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isGroup){
                if(intent.getExtras().getString("targetId","").equals(mTargetId)){
                    getGroupData(mTargetId);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the send listener is cleared under the same
        // contains g test that installed it.
        manager.unregisterReceiver(refreshGroupMemberNumReceiver);
        if (mTargetId.contains("g")) {
            RongIM.getInstance().setSendMessageListener(null);
        }
    }
}

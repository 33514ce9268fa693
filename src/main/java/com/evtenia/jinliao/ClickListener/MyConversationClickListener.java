/*
 * Handles taps on user portraits inside a RongIM chat screen, choosing which profile page to open
 * or what message to show, and turns a long press in a group chat into an @-mention. In a group,
 * the tapped user id is matched against the member list given to the constructor. Friendship, the
 * member's privacy flag, whether the viewer is that member, and the owner flag then pick the
 * target. The list and owner flag are fixed at construction, so a listener built for one group
 * decides only for that group's members. Every portrait handler returns true, and every message
 * handler returns false.
 */
package com.evtenia.jinliao.ClickListener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.QueryGroupsEntity;
import com.evtenia.jinliao.UI.FriendDataActivity;
import com.evtenia.jinliao.UI.SearchFriendDataActivity;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * ConversationActivity点击监听
 */
public class MyConversationClickListener implements RongIM.ConversationClickListener {

    /**
     * Members of the current group, searched by user id on each group portrait tap; when this is
     * empty the tap does nothing.
     */
    private List<QueryGroupsEntity.Users> users;
    /**
     * Only the value 1 is tested; when it is 1, the viewer may open a stranger's profile even if
     * that member has set privacy to 1.
     */
    private int isOwner;

    public MyConversationClickListener(List<QueryGroupsEntity.Users> users,int isOwner) {
        this.users = users;
        this.isOwner = isOwner;
    }

    /**
     * Leaves users null and isOwner 0, so the owner-only branch is never taken by a listener built
     * this way.
     */
    public MyConversationClickListener() {

    }

    /**
     * Private and other non-group chats always open FriendDataActivity with just the user id.
     * Group chats first find the member, then pick a page as the nested branches below describe.
     * Each path returns true, so the SDK's own portrait action never runs.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
        Intent intent;
        //判断聊天类型
        if (conversationType == Conversation.ConversationType.GROUP) {
            QueryGroupsEntity.Users member = null;
            // With no member list, the tap does nothing, and true is still returned.
            if (BaseUtil.isEmpty(users))
                return true;
            // Matching uses the string form of the numeric member id, so member 42 matches user id
            // "42". The loop does not break, so if two entries share an id, the last one wins.
            for (QueryGroupsEntity.Users temp : users) {
                if (userInfo.getUserId().equals(temp.getMember_ID() + ""))
                    member = temp;
            }
            //成员不在当前群成员列表中
            if (member == null)
                return true;
            // A value of 0 means the viewer and this member are not friends; any other value goes
            // to the friend page.
            if (member.getGroupMember_IsFriendship() == 0) {  //陌生人
                // A privacy value of 0 lets anyone open this stranger's search-style profile,
                // which gets the full set of extras.
                if (member.getGroupMember_PrivateSet() == 0) {  //对方将加我为好友隐私设置为0时可以查看
                    intent = new Intent(App.getContext(), SearchFriendDataActivity.class);
                    intent.putExtra("payid", member.getMember_PayCode());
                    intent.putExtra("id", member.getMember_ID() + "");
                    intent.putExtra("nick", member.getMember_Name());
                    intent.putExtra("url", member.getMember_Image());
                    intent.putExtra("remark", member.getMember_Remark());
                    intent.putExtra("join_method",member.getGroupMember_JoinMethod());
                    // A null area is sent as "未知", so the profile page always gets a non-null
                    // "add" extra.
                    if (member.getMember_Area() != null)
                        intent.putExtra("add", member.getMember_Area());
                    else
                        intent.putExtra("add", "未知");
                    context.startActivity(intent);
                } else {  //对方将加我为好友隐私设置为1时，不可以查看（无法对比关系）
                    // Compares the stored login UID (default "") with the member id, so tapping
                    // your own portrait opens FriendDataActivity even though the privacy flag is
                    // 1.
                    if (SPUtils.get(Contant.UID, "").equals(member.getMember_ID() + "")) {  //自己可进入查看
                        intent = new Intent(App.getContext(), FriendDataActivity.class);
                        intent.putExtra("id", member.getMember_ID() + "");
                        intent.putExtra("join_method",member.getGroupMember_JoinMethod());
                        context.startActivity(intent);
                    } else {
                        // Only a viewer flagged as owner passes; everyone else gets the
                        // protection-mode toast and no page opens.
                        if (isOwner == 1) { //群主可以查看
                            intent = new Intent(App.getContext(), SearchFriendDataActivity.class);
                            intent.putExtra("payid", member.getMember_PayCode());
                            intent.putExtra("id", member.getMember_ID() + "");
                            intent.putExtra("nick", member.getMember_Name());
                            intent.putExtra("url", member.getMember_Image());
                            intent.putExtra("remark", member.getMember_Remark());
                            intent.putExtra("join_method",member.getGroupMember_JoinMethod());
                            if (member.getMember_Area() != null)
                                intent.putExtra("add", member.getMember_Area());
                            else
                                intent.putExtra("add", "未知");
                            context.startActivity(intent);
                        }
                        else
                            Toast.makeText(App.getContext(), "群主开启群员保护模式，你无法查看对方资料。", Toast.LENGTH_LONG).show();
                    }
                }
            } else {  //已经是好友跳转至好友资料页面
                intent = new Intent(App.getContext(), FriendDataActivity.class);
                intent.putExtra("id", member.getMember_ID() + "");
                intent.putExtra("join_method",member.getGroupMember_JoinMethod());
                context.startActivity(intent);
            }
        } else {
            // No "join_method" extra is put here, unlike in the group branches.
            intent = new Intent(App.getContext(), FriendDataActivity.class);
            intent.putExtra("id", userInfo.getUserId() + "");
            context.startActivity(intent);
        }
        //固定属性
        return true;
    }

    /**
     * The mention is added only in group chats and only when the tapped user is not the logged-in
     * user. The mention's display name is "@" plus the user's extra field, not their name. True is
     * returned in every case, so the SDK's default long-press handling is skipped.
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
        //@指定用户
        if(!SPUtils.get(Contant.UID,"").equals(userInfo.getUserId())){
            if(conversationType == Conversation.ConversationType.GROUP){
                UserInfo member = new UserInfo(userInfo.getUserId(),"@"+userInfo.getExtra(),userInfo.getPortraitUri());
                RongMentionManager.getInstance().mentionMember(member);
            }
        }
        return true;
    }

    /**
     * Returning false leaves message taps to the SDK's default handling; the same holds for the
     * two handlers below.
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}

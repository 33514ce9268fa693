/*
 * Shows and edits the settings of one group conversation whose id arrives as the "mTargetId"
 * intent extra. A "querygroups" request sent through DoHttp on create and on every resume feeds
 * HttpCallBack, which fills the member grid, switches and labels and stores the group name, invite
 * image, notice and the current member's nickname-display and privacy flags. Flag changes go back
 * as "setpersonalgroups" requests that resend the stored values, and each success triggers a fresh
 * query. Do-not-disturb, pinning and message clearing go through RongIM, while renaming and
 * leaving use "joingroups" and "quitgroups" requests.
 */
package com.evtenia.jinliao.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evtenia.jinliao.Adapter.GroupPeoAdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.JoingroupsEntity;
import com.evtenia.jinliao.Entity.QueryGroupsEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.CommonDialog;
import com.evtenia.jinliao.widget.Loading;
import com.evtenia.jinliao.widget.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands itself to DoHttp as the HttpListener, so every server reply for this screen arrives in
 * HttpCallBack on this instance.
 */
public class GroupChatActivityData extends AppCompatActivity implements HttpListener {

    private ImageView iv_back;

    private MyGridView gv_group;
    private RelativeLayout rl_protect_model;
    private RelativeLayout rl_owner;
    private RelativeLayout rl_notice;
    private RelativeLayout rl_out;
    private RelativeLayout rl_group_code;
    private RelativeLayout rl_group_name;
    private Switch sw_distur;
    private Switch sw_show;
    private TextView tv_group_name;
    private RelativeLayout rl_group_nike;
    private RelativeLayout rl_set_bg;
    private RelativeLayout rl_find_chat;
    private RelativeLayout rl_clear;
    private RelativeLayout rl_complain;
    /**
     * Members shown in the grid, emptied and refilled on each query reply; its size also decides
     * which grid positions act as the add and kick cells.
     */
    private ArrayList<QueryGroupsEntity.Users> data;
    private GroupPeoAdapter adapter;
    private TextView tv_group;
    /**
     * Group id from the launching intent; every request, RongIM call and launched screen here is
     * keyed on it.
     */
    private String mTargetId;


    /**
     * Holds the group's invite image value from the last reply and is passed to GroupCodeActivity
     * as "g_code"; it stays null until the first query reply arrives.
     */
    private String GroupCode;
    private DoHttp DH;
    /**
     * Shared by the nickname and group-name dialogs; each dialog call replaces it with a new
     * builder.
     */
    private AlertDialog.Builder builder;
    /**
     * Group notice from the last reply, handed to NoticeActivity as "g_notice".
     */
    private String Notice;
    private String name;
    /**
     * Current member's privacy flag from the last reply; nickname changes resend it as
     * "privateset" so they leave it as it was.
     */
    private int isProtect;
    private Switch sw_protect;
    private TextView tvMoreGroupUser;
    private Switch swConversationTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_data);
        mTargetId = getIntent().getStringExtra("mTargetId");
        DH = new DoHttp(this);
        data = new ArrayList<>();
        getGroup();
        // initClick must follow initView because it attaches listeners to the views initView
        // binds; since listeners are attached before any reply or RongIM callback, later
        // setChecked calls from those callbacks also reach them.
        initView();
        initClick();
        initData();

        // Syncs the do-not-disturb switch with the stored notification state: value 0 checks it,
        // any other value unchecks it. Because the listener is already attached, a change here
        // also calls setConversationNotificationStatus with the state just read. Errors are
        // ignored, so the switch keeps its layout default.
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mTargetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (conversationNotificationStatus.getValue() == 0) {
                    sw_distur.setChecked(true);

                } else {
                    sw_distur.setChecked(false);

                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Current member's nickname-display flag from the last reply; 0 means off, any other value
     * turns the switch on, and it is resent with privacy and nickname changes.
     */
    private int nickshow;

    /**
     * Asks for the current member's nickname in this group and sends the text through SetGroupName
     * as typed, an empty string included; the dialog has only a confirm button, so it is left by
     * dismissing it.
     */
    private void showGroupName() {
        final EditText editText = new EditText(this);
        builder = new AlertDialog.Builder(this).setTitle("请输入群昵称").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SetGroupName(editText.getText().toString());
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Turns nickname display on while resending the stored privacy flag, so one flag changes
     * without touching the other; the reply lands in the "setpersonalgroups" branch of
     * HttpCallBack.
     */
    private void GroupNameShow() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "setpersonalgroups");
        map.put("groupId", mTargetId);
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("nickshow", "1");
        map.put("privateset", "" + isProtect);
        DH.Setpersonalgroups(map);
    }

    /**
     * Same request as GroupNameShow with "nickshow" set to "0"; the stored privacy flag is resent
     * unchanged.
     */
    private void GroupNameNotShow() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "setpersonalgroups");
        map.put("groupId", mTargetId);
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("nickshow", "0");
        map.put("privateset", "" + isProtect);
        DH.Setpersonalgroups(map);

    }

    /**
     * Sends privacy flag i (1 when the protect switch is on, 0 when off) together with the stored
     * nickname-display flag.
     */
    private void setProtectModel(int i) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "setpersonalgroups");
        map.put("groupId", mTargetId);
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("privateset", "" + i);
        map.put("nickshow", "" + nickshow);
        DH.Setpersonalgroups(map);
    }

    /**
     * Same request as the flag setters plus "nickname"; both flags are resent from the last reply,
     * so only the name changes.
     */
    private void SetGroupName(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "setpersonalgroups");
        map.put("groupId", mTargetId);
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("nickshow", "" + nickshow);
        map.put("privateset", "" + isProtect);
        map.put("nickname", name);
        DH.Setpersonalgroups(map);
    }

    /**
     * Wires every row and switch: rows mostly open other screens keyed on mTargetId, while
     * switches send requests or call RongIM directly.
     */
    private void initClick() {
        rl_set_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), ChatBackgroundActivity.class);
                intent.putExtra("mTargetId", mTargetId);
                // Request code 100 is the one onActivityResult checks before closing this screen.
                startActivityForResult(intent, 100);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitGroupDialog();
            }
        });
        rl_group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showInput();

            }
        });
        rl_group_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), GroupCodeActivity.class);
                intent.putExtra("g_code", GroupCode);
                // needVerify is the group's verification flag from the last reply, 0 until a reply
                // arrives.
                intent.putExtra("need_verify", needVerify);
                startActivity(intent);
            }
        });
        rl_owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), OwnerSetActivity.class);
                intent.putExtra("mID", mTargetId);

                startActivity(intent);
            }
        });
        rl_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), NoticeActivity.class);
                intent.putExtra("g_notice", Notice);
                intent.putExtra("g_id", mTargetId);
                startActivity(intent);
            }
        });
        // Checked means do-not-disturb, unchecked means notify; both callbacks are empty, so a
        // failed call leaves the switch showing a state that was not stored.
        sw_distur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mTargetId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                } else {
                    RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mTargetId, Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });

                }
            }
        });

        // Pins or unpins the group conversation to match the switch; both callbacks are empty, so
        // failures leave the switch as the user set it.
        swConversationTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, mTargetId, isChecked, true, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                    }


                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

            }
        });


        rl_group_nike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupName();
            }
        });
        // Runs for user taps and for setChecked in HttpCallBack; the latter fires only when the
        // reply flag differs from the switch, and then sends a request with that same value, whose
        // success queries the group again.
        sw_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    GroupNameShow();
                } else {
                    GroupNameNotShow();
                }
            }
        });
        // The row holding this switch is visible only when isowner is 1; checked sends privateset
        // 1, unchecked sends 0.
        sw_protect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setProtectModel(1);
                } else {
                    setProtectModel(0);
                }
            }
        });
        rl_find_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(App.getContext(), ChatRecordActivity.class);
                intent.putExtra("mTargetId", mTargetId);
                startActivity(intent);
            }
        });
        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearChatRecord();
            }
        });
        rl_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The complaint screen gets the group name from the last reply and "type" "1".
                Intent intent = new Intent(App.getContext(), ComplainActivity.class);
                intent.putExtra("mTargetId", mTargetId);
                intent.putExtra("name", name);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        // Reached only when the member cap in HttpCallBack has made this link visible.
        tvMoreGroupUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(App.getContext(), MoreGroupUserActivity.class);
                intent.putExtra("mTargetId", mTargetId);
                startActivity(intent);
            }
        });
    }

    /**
     * The loading dialog shown here is dismissed in both outcomes of the "quitgroups" branch of
     * HttpCallBack.
     */
    private void quitGroup() {
        Loading.showLoading2(GroupChatActivityData.this, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "quitgroups");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("groupId", mTargetId);
        DH.Quitgroups(map);
    }

    /**
     * Called from onCreate, onResume and after every successful "setpersonalgroups" reply, so it
     * runs twice on first start; each reply rebuilds the grid and resets fields.
     */
    private void getGroup() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "querygroups");
        map.put("groupId", mTargetId);
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        Log.e("Aj", "groupID" + mTargetId);

        DH.Querygroups(map);

    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        gv_group = findViewById(R.id.gv_group);
        rl_protect_model = findViewById(R.id.rl_protect_model);
        rl_owner = findViewById(R.id.rl_owner);
        rl_notice = findViewById(R.id.rl_notice);
        rl_out = findViewById(R.id.rl_out);
        rl_group_code = findViewById(R.id.rl_group_code);
        tv_group = findViewById(R.id.tv_group);
        rl_group_name = findViewById(R.id.rl_group_name);
        sw_distur = findViewById(R.id.sw_distur);
        sw_show = findViewById(R.id.sw_show);
        sw_protect = findViewById(R.id.sw_protect);
        swConversationTop = findViewById(R.id.sw_conversation_top);
        tv_group_name = findViewById(R.id.tv_group_name);
        rl_group_nike = findViewById(R.id.rl_group_nike);
        rl_set_bg = findViewById(R.id.rl_set_bg);
        rl_find_chat = findViewById(R.id.rl_find_chat);
        rl_clear = findViewById(R.id.rl_clear);
        rl_complain = findViewById(R.id.rl_complain);
        tvMoreGroupUser = findViewById(R.id.tv_more_group_user);
    }

    /**
     * Sets the pin switch from the stored conversation; a null conversation shows unpinned. The
     * listener is attached by now, so a change here calls setConversationToTop with that same
     * value.
     */
    private void initData() {
        RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, mTargetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    swConversationTop.setChecked(conversation.isTop());
                } else {
                    swConversationTop.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Group verification flag from the last reply, forwarded to GroupCodeActivity.
     */
    private int needVerify = 0;

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        QueryGroupsEntity entity;
        switch (resultModel.getMethodName()) {
            case "querygroups ":
                if (resultModel.isSuccess()) {
                    // Clearing first is needed because this branch runs on every query reply;
                    // without it the same members would repeat in the grid.
                    this.data.clear();
                    entity = (QueryGroupsEntity) resultModel.getData();
                    name = entity.getGroups().getGroups_Name();
                    GroupCode = entity.getGroups().getGroups_InviteImage();
                    Notice = entity.getGroups().getGroups_Notice();
                    nickshow = entity.getGroupmember().getGroupMember_NickShow();
                    needVerify = entity.getGroups().getGroups_NeedVerify();
                    // Caches the flag per group under "nick_show" plus the group id.
                    SPUtils.put("nick_show" + mTargetId, nickshow);
                    isProtect = entity.getGroupmember().getGroupMember_PrivateSet();
                    // isowner 1 shows the owner-settings and protect rows, with the switch
                    // mirroring the current member's privacy flag; any other value hides both
                    // rows.
                    if (entity.getIsowner() == 1) {
                        rl_owner.setVisibility(View.VISIBLE);
                        rl_protect_model.setVisibility(View.VISIBLE);
                        if (entity.getGroupmember().getGroupMember_PrivateSet() == 1) {
                            sw_protect.setChecked(true);
                        } else {
                            sw_protect.setChecked(false);

                        }
                    } else {
                        rl_owner.setVisibility(View.GONE);
                        rl_protect_model.setVisibility(View.GONE);
                    }


                    // Caps the grid: for isowner 1 or 2 the outer test stays false until 22
                    // members are in, so at most 22 are added; for isowner 0 members are added
                    // while fewer than 23 are in, so at most 23. Each skipped member shows the
                    // "more" link, and any other isowner value adds no member. Example: 30 members
                    // with isowner 0 give 23 cells and the link.
                    if (entity.getUsers() != null && entity.getUsers().size() != 0) {
                        for (QueryGroupsEntity.Users user : entity.getUsers()) {
                            if (entity.getIsowner() != 1 && entity.getIsowner() != 2 || data.size() >= 22) {
                                if ((entity.getIsowner() == 0) && data.size() < 23) {
                                    data.add(user);
                                } else {
                                    tvMoreGroupUser.setVisibility(View.VISIBLE);
                                }

                            } else {
                                data.add(user);
                            }

                        }

                        // The title and grid are set only when the reply has members; the adapter
                        // is rebuilt with isowner on every reply.
                        tv_group.setText(entity.getGroups().getGroups_Name());
                        adapter = new GroupPeoAdapter(data, entity.getIsowner());
                        gv_group.setAdapter(adapter);
                        // Positions are mapped against data.size(): equal to it opens the
                        // add-member screen, one past it opens the kick screen only for isowner 1
                        // or 2, and lower positions are member cells. Example: with 22 members,
                        // position 22 adds and 23 kicks.
                        gv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (position == data.size() + 1 && (entity.getIsowner() == 1 || entity.getIsowner() == 2)) {
                                    Intent intent = new Intent(getBaseContext(), KickGroupsActivity.class);
                                    intent.putExtra("id", mTargetId);
                                    startActivity(intent);
                                } else if (position == data.size()) {


                                    Intent intent = new Intent(App.getContext(), ToGroupChatActivity.class);

                                    intent.putExtra("addMember", true);
                                    intent.putExtra("Gid", mTargetId);

                                    startActivity(intent);

                                } else if (position < data.size()) {


                                    // Non-friends whose privacy flag is 0 open the search profile
                                    // with pay code, id, name, image, remark, join method and
                                    // area, using a placeholder text when area is null.
                                    if (data.get(position).getGroupMember_IsFriendship() == 0) {
                                        if (data.get(position).getGroupMember_PrivateSet() == 0) {
                                            Intent intent = new Intent(App.getContext(), SearchFriendDataActivity.class);
                                            intent.putExtra("payid", data.get(position).getMember_PayCode());
                                            intent.putExtra("id", "" + data.get(position).getMember_ID());
                                            intent.putExtra("nick", data.get(position).getMember_Name());
                                            intent.putExtra("url", data.get(position).getMember_Image());
                                            intent.putExtra("remark", data.get(position).getMember_Remark());
                                            intent.putExtra("join_method", data.get(position).getGroupMember_JoinMethod());
                                            if (data.get(position).getMember_Area() != null) {
                                                intent.putExtra("add", data.get(position).getMember_Area());
                                            } else {
                                                intent.putExtra("add", "未知");
                                            }
                                            startActivity(intent);
                                        } else {
                                            // Compares the stored user id with the member id as
                                            // strings; the current user's own cell skips the
                                            // privacy check and opens FriendDataActivity.
                                            if (!SPUtils.get(Contant.UID, "").equals("" + data.get(position).getMember_ID())) {
                                                // Under privacy mode only isowner 1 may open another
                                                // member's profile; everyone else gets the toast
                                                // instead.
                                                if (entity.getIsowner() == 1) {  //群主
                                                    Intent intent = new Intent(App.getContext(), SearchFriendDataActivity.class);
                                                    intent.putExtra("payid", data.get(position).getMember_PayCode());
                                                    intent.putExtra("id", "" + data.get(position).getMember_ID());
                                                    intent.putExtra("nick", data.get(position).getMember_Name());
                                                    intent.putExtra("url", data.get(position).getMember_Image());
                                                    intent.putExtra("remark", data.get(position).getMember_Remark());
                                                    intent.putExtra("join_method", data.get(position).getGroupMember_JoinMethod());
                                                    if (data.get(position).getMember_Area() != null) {
                                                        intent.putExtra("add", data.get(position).getMember_Area());
                                                    } else {
                                                        intent.putExtra("add", "未知");
                                                    }
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(App.getContext(), "群主开启群员保护模式，你无法查看对方资料。", Toast.LENGTH_SHORT).show();

                                                }
                                            } else {
                                                Intent intent = new Intent(App.getContext(), FriendDataActivity.class);
                                                intent.putExtra("id", "" + data.get(position).getMember_ID());
                                                intent.putExtra("join_method", data.get(position).getGroupMember_JoinMethod());
                                                startActivity(intent);

                                            }
                                        }
                                    } else {

                                        // Friends open FriendDataActivity with only the id and
                                        // join method.
                                        Intent intent = new Intent(App.getContext(), FriendDataActivity.class);
                                        intent.putExtra("id", "" + data.get(position).getMember_ID());
                                        intent.putExtra("join_method", data.get(position).getGroupMember_JoinMethod());
                                        startActivity(intent);
                                    }

                                }

                            }
                        });
                    }
                    // A nickname-display flag of 0 unchecks the switch; any other value checks it,
                    // which can fire its listener as described in initClick.
                    if (entity.getGroupmember().getGroupMember_NickShow() == 0) {
                        sw_show.setChecked(false);

                    } else {
                        sw_show.setChecked(true);

                    }
                    // The member name label is replaced only when the reply's name is not an empty
                    // string.
                    if (!"".equals(entity.getGroupmember().getGroupMember_Name())) {
                        tv_group_name.setText(entity.getGroupmember().getGroupMember_Name());
                    }
                } else {
                    Toast.makeText(App.getContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();

                }
                break;
            case "setpersonalgroups ":
                if (resultModel.isSuccess()) {
                    // Success reloads the group, so switches and fields show the values the server
                    // now holds.
                    getGroup();
                } else {
                    Toast.makeText(App.getContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "joingroups ":
                if (resultModel.isSuccess()) {
                    // A successful rename shows the new name, closes this screen and shows a
                    // success toast.
                    JoingroupsEntity joingroupsEntity = (JoingroupsEntity) resultModel.getData();
                    tv_group.setText(joingroupsEntity.getGroups().getGroups_Name());
                    finish();
                    Toast.makeText(App.getContext(), "修改成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(App.getContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "quitgroups ":
                if (resultModel.isSuccess()) {
                    // Closes the open conversation screen through its static instance, then after
                    // 100 ms dismisses the loading dialog and removes the local group
                    // conversation. Messages are cleared and this screen closed only when removal
                    // succeeds; on a removal error this screen stays open.
                    ConversationActivity.instance.finish();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Loading.dismissProgressDialog();
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, mTargetId, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, mTargetId);
                                    Toast.makeText(App.getContext(), "退出成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    }, 100);

                } else {
                    // On failure the loading dialog is closed here, since the delayed cleanup
                    // never runs.
                    Loading.dismissProgressDialog();
                    Toast.makeText(App.getContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void HttpFinished(String str) {

    }

    /**
     * Asks for a new group name and passes the text to changeGname without checking it.
     */
    private void showInput() {
        final EditText editText = new EditText(this);
        builder = new AlertDialog.Builder(this).setTitle("请输入群名").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                changeGname(editText.getText().toString());
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Renames through the "joingroups" request type, listing only the current user id in
     * "userIdlist" with "groupName"; the reply is handled in the "joingroups" branch of
     * HttpCallBack.
     */
    private void changeGname(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "joingroups");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("userIdlist", "" + SPUtils.get(Contant.UID, ""));
        map.put("groupId", mTargetId);
        map.put("groupName", name);
        DH.Joingroups(map);


    }

    /**
     * @desc 清空会话
     */
    private void clearChatRecord() {
        // Confirming clears the group's messages through RongIM only; no request goes to the
        // server and group settings stay as they are. Cancel does nothing.
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("是否清空聊天记录？");
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View view, Bundle bundle) {
                RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, mTargetId);
            }

            @Override
            public void onNegativeClick(View view, Bundle bundle) {
            }
        });

        CommonDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "clearRecord_dialog");
    }


    /**
     * Leaving starts only after the user confirms; cancel does nothing.
     */
    private void showExitGroupDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("确定退出群聊吗？");
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View view, Bundle bundle) {
                quitGroup();
            }

            @Override
            public void onNegativeClick(View view, Bundle bundle) {
            }
        });

        CommonDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "exitGroup_dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when ChatBackgroundActivity is opened. A successful
        // background change closes this screen as well and passes RESULT_OK up.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Reloads on every return, so edits made in the owner, notice or member screens show up
        // here.
        super.onResume();
        getGroup();
    }
}

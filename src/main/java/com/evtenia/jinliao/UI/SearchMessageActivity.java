/*
 * Searches one keyword in two places at once: the app server, through DoHttp, for matching friends
 * and groups, and the RongIM client's local store for private and group conversations whose text
 * messages match. Each result kind has its own list, adapter and section layout, and the lists are
 * only cleared and appended, never replaced, so the lists handed to the adapters in initRL stay
 * the ones being changed. Server results come back through HttpCallBack, since the activity is the
 * HttpListener, and message results through a RongIMClient callback, so the sections may fill in
 * either order. Tapping a row opens a friend profile, a group chat or the matching conversation.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenia.jinliao.Adapter.FriendListAdapter;
import com.evtenia.jinliao.Adapter.GrouPListAdapter;
import com.evtenia.jinliao.Adapter.SearchMssageAdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.FriendListEntity;
import com.evtenia.jinliao.Entity.GroupListEntity;
import com.evtenia.jinliao.Entity.UserAndGroupListEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.Models.SearchMessageModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMessageActivity extends Activity implements HttpListener {

    /**
     * Built in onCreate with this activity as its HttpListener; searchUserAndGroup sends the
     * keyword request through it.
     */
    private DoHttp DH;
    private FriendListAdapter friendListAdapter;
    private GrouPListAdapter grouPListAdapter;
    /**
     * Groups from the server search, appended in HttpCallBack and read by position when a group
     * row is tapped.
     */
    private List<GroupListEntity.ll> groupData = new ArrayList<>();
    /**
     * Friends from the server search, appended in HttpCallBack; a tapped row's Member_ID is read
     * from here.
     */
    private List<FriendListEntity.FriendList> friendData = new ArrayList<>();
    /**
     * Filled only by the RongIM search callback, one entry per matching conversation.
     */
    List<SearchMessageModel> messageData = new ArrayList<>();

    /**
     * Section wrappers: each is hidden when its list is empty after a result and shown when it has
     * rows.
     */
    private LinearLayout ll_peo, ll_group, ll_message;
    private EditText ed_message;
    private TextView tv_find;
    private RecyclerView rl_peo, rl_group, rl_message;
    SearchMssageAdapter searchMssageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_message);

        // DH must exist before the first search click, and initView must run before initClick and
        // initRL because both use the views it looks up.
        DH = new DoHttp(this);
        initView();
        initClick();
        initRL();

    }

    private void initClick() {

        tv_find.setOnClickListener(v -> {

            // Only the exact empty string is rejected; a keyword made only of spaces still goes to
            // both searches.
            if (ed_message.getText().toString().equals("")) {
                Toast.makeText(getBaseContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
            } else {
                // All three lists are emptied before both searches start, because both result
                // paths append rather than replace. The adapters are told at once, so no stale
                // row stays on screen if a search fails.
                friendData.clear();
                groupData.clear();
                messageData.clear();
                friendListAdapter.notifyDataSetChanged();
                grouPListAdapter.notifyDataSetChanged();
                searchMssageAdapter.notifyDataSetChanged();

                // The server search answers later through HttpCallBack; the local message search
                // below starts at once without waiting for it.
                searchUserAndGroup(ed_message.getText().toString());
                // Only messages whose object name is RC:TxtMsg are searched, so other message
                // kinds never match.
                String[] objectNames = new String[1];
                objectNames[0] = "RC:TxtMsg";
                // The keyword is read from the field again; only private and group conversations
                // are searched.
                RongIMClient.getInstance().searchConversations(ed_message.getText().toString(),
                        new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP},
                        objectNames,
                        new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                            @Override
                            public void onSuccess(List<SearchConversationResult> searchConversationResults) {

                                Log.e("Aj", "条目数==" + searchConversationResults.size());

                                // Each result becomes one row; any type other than PRIVATE goes
                                // down the group branch, which with the two types searched means
                                // GROUP.
                                for (SearchConversationResult searchConversationResult : searchConversationResults) {
                                    if (searchConversationResult.getConversation().getConversationType() ==
                                            Conversation.ConversationType.PRIVATE) {
                                        // Name and portrait come from RongContext's in-memory
                                        // cache, not from the server; a conversation it holds
                                        // nothing of yet shows its id.
                                        UserInfo userInfo =
                                                RongContext.getInstance()
                                                        .getUserInfoFromCache(searchConversationResult.getConversation().getTargetId());
                                        if (userInfo == null) {
                                            String targetId = searchConversationResult.getConversation().getTargetId();
                                            // The id stands in as the name too, with no portrait.
                                            userInfo = new UserInfo(targetId, targetId, null);
                                        }
                                        // Each row carries the conversation's id, name, portrait,
                                        // type and how many of its messages matched.
                                        messageData.add(
                                                new SearchMessageModel(userInfo.getUserId(), userInfo.getName(), userInfo.getPortraitUri(),
                                                        Conversation.ConversationType.PRIVATE,
                                                        searchConversationResult.getMatchCount()));
                                    } else {
                                        Group group
                                                = RongContext.getInstance()
                                                .getGroupInfoFromCache(searchConversationResult.getConversation().getTargetId());
                                        if (group == null) { // not cached yet: shown by its id
                                            String targetId = searchConversationResult.getConversation().getTargetId();
                                            group = new Group(targetId, targetId, null);
                                        }
                                        messageData.add(
                                                new SearchMessageModel(group.getId(), group.getName(), group.getPortraitUri(),
                                                        Conversation.ConversationType.GROUP, searchConversationResult.getMatchCount()));
                                    }
                                }

                                // The section is shown only when at least one conversation
                                // matched: three results give three rows and a visible section,
                                // none hides it.
                                if (messageData.size() == 0 || messageData == null) {
                                    ll_message.setVisibility(View.GONE);

                                } else {
                                    ll_message.setVisibility(View.VISIBLE);
                                    searchMssageAdapter.notifyDataSetChanged();

                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // The error is only logged; since the list was cleared before the
                                // search, the section shows no rows.
                                Log.e("Aj", "errorCode == " + errorCode);

                            }
                        });


            }

        });


    }

    private void initView() {
        ll_message = findViewById(R.id.ll_message);
        ll_group = findViewById(R.id.ll_group);
        ll_peo = findViewById(R.id.ll_peo);
        ed_message = findViewById(R.id.ed_message);
        tv_find = findViewById(R.id.tv_find);
        rl_peo = findViewById(R.id.rl_peo);
        rl_group = findViewById(R.id.rl_group);
        rl_message = findViewById(R.id.rl_message);

        // The back arrow just closes the screen.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

    }

    /**
     * Builds one vertical list per result kind, each with an adapter over the activity's list and
     * a click handler that reads the tapped row from that same list by position.
     */
    private void initRL() {
        // 联系人列表
        LinearLayoutManager layoutManagers = new LinearLayoutManager(App.getContext());
        rl_peo.setLayoutManager(layoutManagers);
        friendListAdapter = new FriendListAdapter(App.getContext(), friendData);
        rl_peo.setAdapter(friendListAdapter);

        friendListAdapter.setOnItemClickListener(new FriendListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(App.getContext(), FriendDataActivity.class);
                // The numeric member id is turned into a string and passed as the "id" extra.
                intent.putExtra("id", friendData.get(position).getMember_ID() + "");
                startActivity(intent);
            }
        });


        // 群聊列表
        LinearLayoutManager layoutManagers2 = new LinearLayoutManager(App.getContext());
        rl_group.setLayoutManager(layoutManagers2);
        grouPListAdapter = new GrouPListAdapter(App.getContext(), groupData);
        rl_group.setAdapter(grouPListAdapter);

        grouPListAdapter.setOnItemClickListener(new GrouPListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chat target is "g_" plus the server group id, so a Groups_ID of 15 opens
                // conversation "g_15", titled with a fixed label.
                RongIM.getInstance().startGroupChat(SearchMessageActivity.this,
                        "g_" + groupData.get(position).getGroups_ID(),
                        "群聊");
            }
        });


        // 消息列表
        LinearLayoutManager layoutManagers3 = new LinearLayoutManager(App.getContext());
        rl_message.setLayoutManager(layoutManagers3);
        searchMssageAdapter = new SearchMssageAdapter(App.getContext(), messageData);
        rl_message.setAdapter(searchMssageAdapter);

        searchMssageAdapter.setOnItemClickListener(new SearchMssageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row's stored type decides the chat kind; the id came from the Rong
                // conversation itself, so it is used as it is, with no prefix.
                if (messageData.get(position).getType() == Conversation.ConversationType.PRIVATE) {
                    RongIM.getInstance().startPrivateChat(SearchMessageActivity.this, messageData.get(position).getId() + "", "");
                } else {
                    RongIM.getInstance().startGroupChat(SearchMessageActivity.this, messageData.get(position).getId() + "", "群聊");

                }

            }
        });


    }

    /**
     * Builds the keyword request; the member token is read from SPUtils under Contant.BASE64, with
     * an empty default, and turned into a string.
     */
    private void searchUserAndGroup(String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "searchkeyword");
        params.put("keyword", key);
        params.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");

        DH.Searchkeyword(params);

    }

    /**
     * Dispatches on the request's method name; only the keyword search is handled and any other
     * name is ignored.
     */
    @Override
    public void HttpCallBack(ResultModel resultModel) {
        switch (resultModel.getMethodName()) {
            case "searchkeyword ":
                if (resultModel.isSuccess()) {

                    // For this method the result data is taken to be the combined friend and group
                    // list.
                    UserAndGroupListEntity userAndGroupListEntity = (UserAndGroupListEntity) resultModel.getData();
                    //  好友
                    if (userAndGroupListEntity.getFriendlist() != null && userAndGroupListEntity.getFriendlist().size() != 0) {
                        // Appends to friendData, which the search click emptied beforehand.
                        for (FriendListEntity.FriendList friendList : userAndGroupListEntity.getFriendlist()) {
                            friendData.add(friendList);
                        }
                    }
                    // Shows the friend section only if at least one friend came back.
                    if (friendData.size() == 0 || friendData == null) {
                        ll_peo.setVisibility(View.GONE);

                    } else {
                        ll_peo.setVisibility(View.VISIBLE);
                        friendListAdapter.notifyDataSetChanged();

                    }

                    // 群
                    if (userAndGroupListEntity.getGrouplist() != null && userAndGroupListEntity.getGrouplist().size() != 0) {
                        // Groups are appended the same way, after the friends are done.
                        for (GroupListEntity.ll groupList : userAndGroupListEntity.getGrouplist()) {
                            groupData.add(groupList);
                        }
                    }
                    // Shows the group section only if at least one group came back.
                    if (groupData.size() == 0 || groupData == null) {
                        ll_group.setVisibility(View.GONE);

                    } else {
                        ll_group.setVisibility(View.VISIBLE);
                        grouPListAdapter.notifyDataSetChanged();

                    }
                } else {
                    // On failure the result data is shown as a toast, and neither section's
                    // visibility changes.
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();

                }

                break;
        }
    }

    /**
     * Nothing is done when a request finishes.
     */
    @Override
    public void HttpFinished(String method) {

    }


}

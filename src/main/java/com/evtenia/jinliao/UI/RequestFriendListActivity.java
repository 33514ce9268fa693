/*
 * Lists incoming friend requests and lets the user open one or accept it in place. onCreate binds
 * the back button and the list view, then fetches the whole list in one request. Each successful
 * list reply rebuilds FriendList and installs a fresh adapter. Tapping the state label of a row
 * accepts that request directly, while tapping elsewhere in the row opens ReplyFriendActivity.
 * After a successful accept the list is fetched again so the rows show the new state.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenia.jinliao.Adapter.NewFriendListAdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.FriendRequestEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestFriendListActivity extends Activity implements HttpListener {
    private DoHttp DH;
    private RecyclerView rl_Newfriend;
    /**
     * Rows from the latest list reply. It stays null until the first successful reply and is
     * replaced, not edited, on each later one.
     */
    private ArrayList<FriendRequestEntity.LL> FriendList;
    private NewFriendListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request);
        DH = new DoHttp(this);
        initView();
        GetRequestFriend();
    }

    private void GetRequestFriend() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "newfriendshiplist");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        // Page 1 with a size of 10000 fetches up to 10000 requests in a single reply; nothing here
        // loads further pages.
        map.put("pageindex", "1");
        map.put("pagesize", "10000");
        DH.Newfriendshiplist(map);

    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_Newfriend = (RecyclerView) findViewById(R.id.rl_friend_list);
    }

    /**
     * Called from the list reply rather than from onCreate, because the adapter is built around
     * FriendList, which exists only once data has arrived. Each call installs a new adapter and
     * click listener.
     */
    private void initRe() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        rl_Newfriend.setLayoutManager(layoutManager);
        adapter = new NewFriendListAdapter(App.getContext(), FriendList);
        rl_Newfriend.setAdapter(adapter);
        adapter.setOnItemClickListener(MyItemClickListener);
    }

    private NewFriendListAdapter.OnItemClickListener MyItemClickListener = new NewFriendListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, NewFriendListAdapter.ViewName viewName, int pos) {

            // Which child view was tapped decides the action: the state label accepts directly,
            // and any other view passes both ids to the reply screen as strings.
            if (view.getId() != R.id.tv_state) {
                Intent intent = new Intent(getBaseContext(), ReplyFriendActivity.class);
                // id is the requester's member id and fid is the friendship id;
                // ReplyFriendActivity reads them under these exact keys.
                intent.putExtra("id", FriendList.get(pos).getMember_ID() + "");
                intent.putExtra("fid", FriendList.get(pos).getFriendship_ID() + "");
                startActivity(intent);
            } else {
                AcceptFriend(FriendList.get(pos).getFriendship_ID());
            }

        }
    };

    private void AcceptFriend(int fid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "agreefriendship");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        map.put("friendid", fid + "");
        DH.AgreeFriend(map);
    }

    @Override
    public void HttpCallBack(ResultModel data) {
        switch (data.getMethodName()) {
            case "newfriendshiplist "://申请列表
                if (data.isSuccess()) {
                    // A new list is made for every reply, so the adapter built in initRe below
                    // holds this list and not an earlier one.
                    FriendList = new ArrayList<>();
                    FriendList.clear();
                    FriendRequestEntity entity = (FriendRequestEntity) data.getData();
                    // A null or empty list leaves FriendList empty, and the screen still gets an
                    // adapter, with no rows.
                    if (entity.getList() != null && entity.getList().size() != 0) {
                        for (FriendRequestEntity.LL data2 : entity.getList()) {
                            FriendList.add(data2);
                        }
                    }
                    initRe();
                    adapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(getBaseContext(), data.getData().toString(), Toast.LENGTH_SHORT).show();
                }

                break;
            case "agreefriendship "://同意添加好友
                if (data.isSuccess()) {
                    Toast.makeText(getBaseContext(), "同意成功", Toast.LENGTH_SHORT).show();
                    //刷新接口
                    GetRequestFriend();
                } else {
                    Toast.makeText(getBaseContext(), data.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void HttpFinished(String result) {

    }
}

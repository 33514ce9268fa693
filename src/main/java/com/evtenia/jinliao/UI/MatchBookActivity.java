/*
 * Sends a list passed in the "list" intent extra to the server for matching and shows the returned
 * members in a RecyclerView. getList turns the extra into a JSON array string and calls DoHttp.
 * The reply arrives in HttpCallBack keyed by method name, where match results refill the shared
 * data list and refresh the adapter. Tapping a row's state view asks the server to accept that
 * member as a friend. Tapping elsewhere on the row opens a stranger profile or a friend profile,
 * depending on the member's friendship flag.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenia.jinliao.Adapter.MatchBookAdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.MatchbooklistEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements HttpListener so DoHttp can hand each reply back to this activity.
 */
public class MatchBookActivity extends Activity implements HttpListener {
    private RecyclerView rl_match;
    private DoHttp DH;
    private MatchBookAdapter adapter;
    private String json;
    /**
     * Shared by the adapter and the click handler. HttpCallBack clears and refills it in place, so
     * the adapter keeps the same list reference.
     */
    private List<MatchbooklistEntity.ll> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_book);
        DH = new DoHttp(this);
        // data is created before initRL so the adapter is given the list that HttpCallBack later
        // fills.
        data = new ArrayList<>();
        json = getIntent().getStringExtra("list");
        rl_match = (RecyclerView) findViewById(R.id.rl_match);
        getList();
        initRL();
    }

    /**
     * Posts an agreefriendship request with the stored member token and the member id as text. The
     * result comes back as a toast in HttpCallBack.
     */
    private void AcceptFriend(int ID) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "agreefriendship");
        // This screen authenticates with the value saved under Contant.BASE64, not the IM token
        // used in MainActivity.
        params.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        params.put("friendid", "" + ID);
        DH.AgreeFriend(params);
    }

    private void getList() {
        HashMap<String, String> params = new HashMap<>();
        // 去掉末尾多余的分隔符并包成 JSON 数组
        if (json != null && !json.isEmpty()) {
            // Drops the last character, the trailing separator, and wraps the rest in brackets, so
            // "{a},{b}," becomes "[{a},{b}]". A null or empty extra is passed on unchanged.
            String replace = json.substring(0, json.length() - 1);
            json = "[" + replace + "]";
        }
        Log.e("Aj", "拼接完的===" + json);
        params.put("type", "matchbooklist");
        params.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        // booklist carries the whole JSON array string as one request value.
        params.put("booklist", json);
        DH.Matchbooklist(params);
    }


    @Override
    public void HttpFinished(String methodName) {

    }

    @Override
    public void HttpCallBack(ResultModel result) {
        String methodName = result.getMethodName();
        // Dispatches on the method name supplied by DoHttp; a reply whose name matches none of
        // these labels, character for character, is ignored.
        switch (methodName) {
            case "matchbooklist ":
                if (result.isSuccess()) {
                    // The list is cleared first, so a missing or empty result list leaves the
                    // screen empty instead of showing old rows.
                    data.clear();
                    MatchbooklistEntity entity = (MatchbooklistEntity) result.getData();
                    if (entity.getList() != null && entity.getList().size() != 0) {
                        for (MatchbooklistEntity.ll ll : entity.getList()) {
                            data.add(ll);
                        }
                    }

                    Log.e("Aj", "数据有几条=" + data.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure, the result's data payload is shown as the toast text.
                    Toast.makeText(getBaseContext(), result.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "agreefriendship ":
                if (result.isSuccess()) {
                    Toast.makeText(getBaseContext(), "成功添加好友", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), result.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initRL() {
        // A vertical list whose adapter wraps the same data list; the row click listener is
        // attached here as well.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        rl_match.setLayoutManager(linearLayoutManager);
        adapter = new MatchBookAdapter(App.getContext(), data);
        rl_match.setAdapter(adapter);
        adapter.setOnItemClickListener(MyItemClickListener);
    }

    private MatchBookAdapter.OnItemClickListener MyItemClickListener = new MatchBookAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, MatchBookAdapter.ViewName viewName, int postion) {
            switch (v.getId()) {
                case R.id.tv_state:
                    // The state view accepts the friend request for that row's member.
                    AcceptFriend(data.get(postion).getMember_ID());
                    break;
                default:
                    // Friendship 0 opens the stranger profile with the member's details as extras,
                    // using "未知" when the area is null. Any other value opens the friend profile
                    // with only the id.
                    if (data.get(postion).getMember_Friendship() == 0) {
                        Intent intent1 = new Intent(getBaseContext(), SearchFriendDataActivity.class);
                        intent1.putExtra("id", "" + data.get(postion).getMember_ID());
                        intent1.putExtra("nick", data.get(postion).getMember_Name());
                        intent1.putExtra("url", data.get(postion).getMember_Image());
                        intent1.putExtra("remark", data.get(postion).getMember_Remark());
                        intent1.putExtra("payid", data.get(postion).getMember_PayCode());
                        if (data.get(postion).getMember_Area() != null) {
                            intent1.putExtra("add", data.get(postion).getMember_Area());
                        } else {
                            intent1.putExtra("add", "未知");
                        }
                        startActivity(intent1);
                    } else {
                        Intent intent = new Intent(App.getContext(), FriendDataActivity.class);
                        intent.putExtra("id", "" + data.get(postion).getMember_ID());
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
}

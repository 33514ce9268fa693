/*
 * Lists the member's groups and opens a RongIM group chat when one is tapped. One groupslist
 * request asks for page 1 with page size 10000. Its reply appends to data, the same list held by
 * the adapter that initRL builds, and then notifies the adapter.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenia.jinliao.Adapter.GrouPListAdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.GroupListEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroupListActivity extends Activity implements HttpListener{
    private RecyclerView rl_group_list;

    private DoHttp DH;

    private GrouPListAdapter adapter;
    /**
     * Shared with GrouPListAdapter: replies add to it in place and then notify, so the list object
     * itself must not be replaced.
     */
    private List<GroupListEntity.ll> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        DH= new DoHttp(this);

        data = new ArrayList<>();
        // The request goes out before initRL creates the adapter that its reply notifies.
        GetGroupList();
        initView();
        initRL();
    }

    private void GetGroupList() {
        HashMap<String,String> info = new HashMap<>();
        info.put("type","groupslist");
        info.put("membertoken",""+SPUtils.get(Contant.BASE64,""));
        info.put("pageindex","1");
        info.put("pagesize","10000");
        DH.Groupslist(info);
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener((View v)->{
            finish();
        });
        rl_group_list = (RecyclerView) findViewById(R.id.rl_group_list);
    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        switch (resultModel.getMethodName()) {
            case "groupslist ":
                if (resultModel.isSuccess()) {
                    GroupListEntity groupListEntity = (GroupListEntity)resultModel.getData();

                    if (groupListEntity.getList()!=null&&groupListEntity.getList().size()!=0) {
                        // Items are appended, so a second reply would add to the first instead of
                        // replacing it.
                        for (GroupListEntity.ll f : groupListEntity.getList()){
                            data.add(f);
                        }
                    }
                    if (data.size()!=0&&data!=null){
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    Toast.makeText(getBaseContext(),resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
            break;
        }
    }

    private void initRL() {
        // The application context is used for both the layout manager and the adapter.
        LinearLayoutManager mgr = new LinearLayoutManager(App.getContext());
        rl_group_list.setLayoutManager(mgr);
        adapter = new GrouPListAdapter(App.getContext(),data);
        rl_group_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new GrouPListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chat target is the group's ID with a g_ prefix, so ID 15 opens g_15; the
                // title passed is fixed.
                RongIM.getInstance().startGroupChat(MyGroupListActivity.this, "g_"+data.get(position).getGroups_ID(), "群聊");
            }

        });

    }

    @Override
    public void HttpFinished(String methodName) {

    }
}

/*
 * Shows the members of one group so the user can pick a new owner and send a transfer request. The
 * group id arrives in the intent, and one querygroups request fills the member list. On success
 * the list is copied into data and bound to a RecyclerView. Typing in the search box or pressing
 * find replaces the contents of data in place, so the adapter keeps the same list. Tapping a row
 * marks that member, and the transfer button sends the marked member's id. A successful
 * transfergroups response closes the screen.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenia.jinliao.Adapter.TransferGroupAdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.QueryGroupsEntity;
import com.evtenia.jinliao.Entity.TransferPeopleEntity;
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
 * 转让群主
 */

public class TransferOwnerActivity extends Activity implements HttpListener{

    private RecyclerView rl_people;
    private EditText ed_find;
    private TextView tv_find;
    private TextView tv_tran;
    private ImageView iv_back;
    /**
     * Group id taken from the launching intent's "id" extra and sent with both requests.
     */
    private String id;
    private DoHttp DH;

    /**
     * Rows shown by the adapter; after the first response it is only cleared and refilled, never
     * reassigned, so the adapter's reference stays valid.
     */
    private List<TransferPeopleEntity> data = new ArrayList<>();
    private QueryGroupsEntity entity;
    private TransferGroupAdapter adapter;

    /**
     * Name of the last tapped member, used to mark the row again after the search text is cleared.
     */
    private String ChoicePeople;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_owner);
        id = getIntent().getStringExtra("id");
        Log.e("Aj","带到群转让的群ID== "+id);
        DH = new DoHttp(this);
        // The request is made before the views are bound; the list is only set up once the
        // response arrives.
        getGroup();
        initView();
        initClick();
    }

    /**
     * Asks for the group's members with the stored member token, the "querygroups" type and the
     * group id.
     */
    private void getGroup() {
        HashMap<String, String> map = new HashMap<>();
        map.put("membertoken", SPUtils.get(Contant.BASE64, "")+"");
        map.put("type", "querygroups");
        map.put("groupId", id+"");
        DH.Querygroups(map);
    }

    private void initClick() {
        tv_tran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Transfer();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists every member whose name contains the text. An empty query leaves the list
                // unchanged.
                if (entity != null && !ed_find.getText().toString().equals("")){
                    // entity and adapter are set by a successful querygroups response.
                    data.clear();
                    for (QueryGroupsEntity.Users user :entity.getUsers()){
                        // Plain substring match on the member name, case-sensitive: "an" matches
                        // "Danny" but not "Andy".
                        if (user.getMember_Name().contains(ed_find.getText().toString())){
                            // Rows built here start unselected, so a filtered list never shows the
                            // current pick as selected.
                            data.add(new TransferPeopleEntity(user,false));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);
        tv_tran = (TextView)findViewById(R.id.tv_tran);
        tv_find = (TextView)findViewById(R.id.tv_find);
        ed_find = (EditText)findViewById(R.id.ed_find);
        rl_people = (RecyclerView) findViewById(R.id.rl_people);
        ed_find.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full member list from entity, which the querygroups
                // response sets; before it there is nothing to filter.
                if (entity == null) return;
                if (ed_find.getText().toString().equals("")){
                    Log.e("Aj","为空");
                    data.clear();
                    for (QueryGroupsEntity.Users user :entity.getUsers()){
                        data.add(new TransferPeopleEntity(user,false));
                    }
                    // The selection is restored by name, not by id, so two members with the same
                    // name would both show as selected.
                    for (TransferPeopleEntity transferPeopleEntity :data){
                        if (transferPeopleEntity.getUser().getMember_Name().equals(ChoicePeople)){
                            transferPeopleEntity.setSelected(true);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    Log.e("Aj","不为空");
                    data.clear();
                    for (QueryGroupsEntity.Users user :entity.getUsers()){
                        if (user.getMember_Name().contains(ed_find.getText().toString())){
                            // Same filter as the find button, run on every edit while the box is
                            // not empty.
                            data.add(new TransferPeopleEntity(user,false));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void HttpFinished(String result) {

    }

    @Override
    public void HttpCallBack(ResultModel model) {
        switch (model.getMethodName()){
            case "querygroups " :
                if (model.isSuccess()) {
                    // A new list is made here before the adapter exists; initRL then binds the
                    // adapter to this exact list.
                    data = new ArrayList<>();
                    entity = (QueryGroupsEntity) model.getData();
                    for (QueryGroupsEntity.Users user :entity.getUsers()){
                        data.add(new TransferPeopleEntity(user,false));
                    }
                    // Each successful response builds a new layout manager and adapter.
                    initRL();
                }else {
                    // The failure text comes from the response data's toString.
                    Toast.makeText(App.getContext(), model.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "transfergroups ":
                if (model.isSuccess()) {
                    finish();
                }else {
                    Toast.makeText(App.getContext(), model.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initRL() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(App.getContext());
        rl_people.setLayoutManager(mLinearLayoutManager);
        //创建适配器
        adapter = new TransferGroupAdapter(App.getContext(), data);
        rl_people.setAdapter(adapter);

        adapter.setOnItemClickListener(new TransferGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Single choice: every row is cleared before the tapped one is marked.
                for (TransferPeopleEntity t :data){
                    t.setSelected(false);
                }
                data.get(position).setSelected(true);
                // position indexes the current, possibly filtered, data list.
                ChoicePeople = data.get(position).getUser().getMember_Name();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends the transfer for the marked member. Only rows in the current list count, so if a
     * filter hides the marked member no userId key is sent.
     */
    private void Transfer(){
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "transfergroups");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "")+"");
        map.put("groupId", id);
        for (TransferPeopleEntity t :data){
            if (t.isSelected()){
                // If more than one row is marked, the last one in list order sets userId.
                map.put("userId", t.getUser().getMember_ID()+"");
            }
        }
        DH.Transfergroups(map);
    }
}

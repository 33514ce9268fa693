/*
 * Lists the members of one group, except the signed-in user, and removes the ones the user ticks.
 * onCreate reads the group ID from the "id" extra, sends a querygroups request and then builds the
 * views and the list. The response fills data, which is the full member list, and copies every
 * entry into show_data, the list the adapter draws. Typing in ed_find rebuilds show_data from
 * data. Tapping a row toggles that entry's selection. tv_tick joins the selected member IDs into
 * one kickgroups request, and the screen closes when that request succeeds.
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

import com.evtenia.jinliao.Adapter.KickGroupsAdapter;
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

public class KickGroupsActivity extends Activity implements HttpListener {

    private DoHttp DH;
    private ImageView iv_back;
    private TextView tv_tick;
    private EditText ed_find;
    /**
     * Every member returned by querygroups except the current user; ed_find filters from this
     * list, so it is never filtered itself.
     */
    private List<TransferPeopleEntity> data;
    /**
     * The adapter is given this exact list instance, so it is only ever cleared and refilled,
     * never reassigned. It holds the same entity objects as data, so a selection stays on an
     * entity while it is filtered out.
     */
    private List<TransferPeopleEntity> show_data;
    private KickGroupsAdapter adapter;
    private RecyclerView rl_people;
    private String id;
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kick_groups);
        id = getIntent().getStringExtra("id");
        Log.e("Aj", "带过来的ID" + id);
        DH = new DoHttp(this);
        // getGroup runs before initRL creates data and show_data. The response handler can only
        // fill them if DoHttp delivers the response after onCreate has finished.
        getGroup();
        initView();
        initClick();
        initRL();
    }

    private void getGroup() {
        HashMap<String, String> Params = new HashMap<>();
        // The stored BASE64 token that LoginActivity builds at login is sent as membertoken.
        Params.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        Params.put("type", "querygroups");
        Params.put("groupId", id + "");
        DH.Querygroups(Params);
    }

    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KickGroup();
            }
        });
    }

    private void KickGroup() {
        boolean hasSelect = false;
        userId = "";
        // Only rows that are currently shown are scanned, so a selected member hidden by the
        // filter is not sent.
        for (int i = 0; i < show_data.size(); i++) {
            if (show_data.get(i).isSelected()) {
                hasSelect = true;
                userId += show_data.get(i).getUser().getMember_ID() + ",";
            }
        }
        // With nothing selected, no request is sent and nothing tells the user.
        if (!hasSelect) {
            return;
        }
        // Drops the trailing comma. For example, selected members 12 and 35 give "12,35," and then
        // "12,35".
        userId = userId.substring(0, userId.length() - 1);
        Log.e("Aj", "useded= " + userId);
        HashMap<String, String> Params = new HashMap<>();
        Params.put("type", "kickgroups");
        Params.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        Params.put("groupId", id);
        Params.put("userIdlist", userId);
        DH.Kickgroups(Params);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_tick = (TextView) findViewById(R.id.tv_tick);
        rl_people = (RecyclerView) findViewById(R.id.rl_people);
        ed_find = (EditText) findViewById(R.id.ed_find);
        ed_find.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.equals("")) {
                    for (TransferPeopleEntity entity : data) {
                        show_data.add(entity);
                    }
                } else {
                    // The filter rebuilds from data each time, so deleting characters can bring
                    // back members that were hidden. String.contains is case-sensitive, and empty
                    // text matches every name.
                    show_data.clear();
                    for (TransferPeopleEntity entity : data) {
                        if (entity.getUser().getMember_Name().contains(s)) {
                            show_data.add(entity);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void HttpCallBack(ResultModel data) {
        switch (data.getMethodName()) {
            case "querygroups ":
                if (data.isSuccess()) {
                    QueryGroupsEntity result = (QueryGroupsEntity) data.getData();
                    for (QueryGroupsEntity.Users user : result.getUsers()) {
                        // skip the current user
                        if (!SPUtils.get(Contant.UID, "").equals(user.getMember_ID() + "")) {
                            // Each member starts unselected.
                            this.data.add(new TransferPeopleEntity(user, false));
                        }
                    }
                    for (TransferPeopleEntity people : this.data) {
                        this.show_data.add(people);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(App.getContext(), data.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "kickgroups ":
                if (data.isSuccess()) {
                    finish();
                } else {
                    Toast.makeText(App.getContext(), data.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String id) {

    }

    private void initRL() {
        data = new ArrayList<>();
        show_data = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(App.getContext());
        rl_people.setLayoutManager(layoutManager);
        adapter = new KickGroupsAdapter(App.getContext(), show_data);
        rl_people.setAdapter(adapter);
        adapter.setOnItemClickListener(new KickGroupsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int i) {
                // Toggles the entry at the adapter position in show_data, which may differ from
                // its index in data while a filter is active.
                show_data.get(i).setSelected(!show_data.get(i).isSelected());
                adapter.notifyDataSetChanged();
            }
        });
    }
}

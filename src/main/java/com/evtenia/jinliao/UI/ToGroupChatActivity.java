/*
 * Lets the user pick friends, optionally filtered by a name search, and sends them to the server
 * as members of a new group or of the group given in the "Gid" extra. onCreate requests the friend
 * list first. Its callback builds data (all friends) and showData (the displayed subset) from the
 * same model objects, and only then creates the adapter. Tapping a row toggles selection on the
 * shared model, so a selection survives filtering. Confirming collects every selected id plus the
 * user's own id and posts joingroups; success closes the screen.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenia.jinliao.Adapter.ToGroupChatAdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.FriendListEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.GroupPeopleModel;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToGroupChatActivity extends Activity implements HttpListener {

    private DoHttp DH;
    private TextView btn_to_group,tvTitle;
    private ImageView iv_back;
    /**
     * data holds every friend and showData holds what the adapter displays. Both lists share the
     * same objects, so a selection made through one is seen in the other. Both stay null until the
     * friend list arrives.
     */
    private List<GroupPeopleModel> data, showData;
    private RecyclerView rl_friend;
    private Activity mActivity;
    private ToGroupChatAdapter adapter;
    /**
     * Comma-joined member ids, rebuilt from scratch on each confirm tap.
     */
    private String userId = "";
    /**
     * Null when the launching intent has no "Gid" extra, which makes the request omit groupId.
     */
    private String Gid = "";
    private RelativeLayout rl_select_group;
    private boolean addMember;//是否为添加群成员
    private EditText edt_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        mActivity = this;
        Gid = getIntent().getStringExtra("Gid");
        addMember = getIntent().getBooleanExtra("addMember",false);
        DH = new DoHttp(this);
        initFriend();
        initView();
        initClick();
    }


    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_to_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initToGroup();
            }
        });

    }

    private void initToGroup() {
        userId = "";
        boolean anyChecked = false;
        // The whole list is scanned, so checked friends hidden by the current search filter are
        // included too. Before the friend list has loaded nothing is checked.
        for (int i = 0;data != null && i < data.size();i++){
            if (data.get(i).getSelected()){
                userId = userId + data.get(i).getID() + ",";
                anyChecked = true;
            }
        }
        // With nothing checked, no request is sent and no message is shown.
        if (anyChecked == false)
            return;

        // The user's own id goes last, after the trailing comma: checked ids 7 and 9 with UID 3
        // give "7,9,3".
        userId = userId+SPUtils.get(Contant.UID,"");

        HashMap<String, String> map = new HashMap<>();
        //有 Gid 时才传 groupId
        if (Gid != null){
            map.put("type", "joingroups");
            map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
            map.put("userIdlist", userId);
            map.put("groupId", Gid);
        }else{
            map.put("type", "joingroups");
            map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
            map.put("userIdlist", userId);
        }
        DH.Joingroups(map);
        // The loading dialog cannot be cancelled; only the joingroups callback dismisses it.
        Loading.showLoading2Uncanceled(this,"");
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        rl_friend = (RecyclerView) findViewById(R.id.rl_friend);
        btn_to_group = (TextView) findViewById(R.id.btn_to_group);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_select_group = (RelativeLayout) findViewById(R.id.rl_select_group);
        edt_search = (EditText) findViewById(R.id.edt_search);
        // In add-member mode the title changes and the entry to the existing-group list is hidden.
        if (addMember){
            tvTitle.setText("选择联系人");
            rl_select_group.setVisibility(View.GONE);
        }
        rl_select_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the group list finishes this screen, so pressing back there does not
                // return here.
                Intent intent = new Intent(App.getContext(), MyGroupListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter == null) return; // no friend list yet
                if (s.equals("")){
                    for (GroupPeopleModel bean:data) {
                        showData.add(bean);
                    }
                }else{
                    // A non-empty query rebuilds showData with the friends whose name contains the
                    // typed text, compared case-sensitively.
                    showData.clear();
                    for (GroupPeopleModel bean:data) {
                        if (bean.getName().contains(s))
                            showData.add(bean);
                    }
                }
                // The adapter was built over showData, so a notify is enough to redraw the
                // filtered rows.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initFriend() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "friendshiplist");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        // Asks for page 1 with a page size of 10000 and never requests another page, so at most
        // that many friends can be listed.
        map.put("pageindex", "1");
        map.put("pagesize", "10000");
        DH.FriendList(map);

    }

    @Override
    public void HttpFinished(String methodName) {

    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        String methodName = resultModel.getMethodName();
        switch (methodName) {
            case "friendshiplist ":
                if (resultModel.isSuccess()) {
                    // Each successful reply creates fresh lists, and initRL builds a new adapter
                    // over the new showData.
                    data = new ArrayList<>();
                    showData = new ArrayList<>();
                    data.clear();

                    FriendListEntity friendListEntity = (FriendListEntity) resultModel.getData();
                    if (friendListEntity.getList() != null && friendListEntity.getList().size() != 0) {
                        for (FriendListEntity.FriendList per : friendListEntity.getList()) {

                            // Every friend starts unselected.
                            data.add(new GroupPeopleModel(per.getMember_Image(), per.getMember_Name(), false, per.getMember_ID()));
                        }
                        for (GroupPeopleModel bean:data) {
                            showData.add(bean);
                        }
                    }
                    // initRL also runs for an empty list, so the adapter exists and the search
                    // listener stops returning early.
                    initRL();
                } else {
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "joingroups ":
                Loading.dismissProgressDialog();
                if (resultModel.isSuccess()){
                    finish();
                }else {
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
        }
    }

    private void initRL() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.getContext());
        rl_friend.setLayoutManager(linearLayoutManager);
        adapter = new ToGroupChatAdapter(App.getContext(), showData);
        rl_friend.setAdapter(adapter);
        adapter.setOnItemClickListener(new ToGroupChatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes showData, the filtered list; because the model objects are
                // shared, the toggle also shows in data, which initToGroup scans.
                if (showData.get(position).getSelected())
                    showData.get(position).setSelected(false);
                else
                    showData.get(position).setSelected(true);

                adapter.notifyDataSetChanged();
            }
        });
    }
}

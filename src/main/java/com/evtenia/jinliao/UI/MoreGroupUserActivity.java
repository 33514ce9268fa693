/*
 * Shows the members of a group in a grid and opens the right screen for the tapped cell. onCreate
 * reads the group id from the "mTargetId" extra and requests the group with the stored token.
 * HttpCallBack copies the users into data, builds GroupPeoAdapter with the caller's owner flag,
 * and attaches a click listener that works by position. Positions below data.size() are members,
 * data.size() opens the add-member flow, and data.size()+1 opens the kick screen for an owner flag
 * of 1 or 2. Where a member tap leads depends on friendship, the member's privacy setting, whether
 * it is the current user and the owner flag.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtenia.jinliao.Adapter.GroupPeoAdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.QueryGroupsEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreGroupUserActivity extends Activity implements HttpListener{
    private ImageView iv_back;
    private DoHttp DH;
    /**
     * Group id from the launching intent. It is sent as "groupId" in the query and passed on to
     * the add-member and kick screens.
     */
    private String mTargetId;
    /**
     * Members from the latest successful query. It is cleared and refilled on each query, and
     * click positions index straight into it.
     */
    private ArrayList<QueryGroupsEntity.Users> data;
    private GroupPeoAdapter adapter;
    private MyGridView gvGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_group_user);
        mTargetId = getIntent().getStringExtra("mTargetId");
        DH = new DoHttp(this);

        data = new ArrayList<>();
        initView();
        initClick();
        // The group is queried once, in onCreate, so the grid is not reloaded when the user
        // returns from the screens it opens.
        getGroup();
    }

    private void initView(){
        iv_back = findViewById(R.id.iv_back);
        gvGroup = findViewById(R.id.gv_group);
    }

    private void initClick(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getGroup(){
        HashMap map = new HashMap<>();
        map.put("type", "querygroups");
        map.put("groupId", mTargetId);
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        DH.Querygroups(map);
    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        switch (resultModel.getMethodName()){
            case "querygroups ":
                if (resultModel.isSuccess()){
                    data.clear();
                    QueryGroupsEntity entity = (QueryGroupsEntity) resultModel.getData();
                    // When the user list is null or empty, no adapter or click listener is set, so
                    // the grid stays without content.
                    if(entity.getUsers()!=null&&entity.getUsers().size()!=0){
                        for (QueryGroupsEntity.Users eel : entity.getUsers()) {
                            data.add(eel);
                        }
                        // The owner flag goes to the adapter and is also read inside the click
                        // listener through the captured entity.
                        adapter = new GroupPeoAdapter(data, entity.getIsowner());
                        gvGroup.setAdapter(adapter);
                        gvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Example: with 5 members, positions 0–4 are members, 5 opens
                                // add-member, and 6 opens the kick screen for owner flag 1 or 2.
                                // For any other flag, position 6 falls to the else branch, matches
                                // neither inner test and does nothing.
                                if (position == data.size()+1 && (entity.getIsowner() == 1|| entity.getIsowner() == 2)) {
                                    Intent Int = new Intent(getBaseContext(), KickGroupsActivity.class);
                                    Int.putExtra("id", mTargetId);
                                    startActivity(Int);
                                } else {
                                    // The add-member flow reuses ToGroupChatActivity with
                                    // "addMember" set to true and the group id passed as "Gid".
                                    if (position == data.size()) {
                                        Intent intent = new Intent(App.getContext(), ToGroupChatActivity.class);
                                        intent.putExtra("addMember", true);
                                        intent.putExtra("Gid", mTargetId);
                                        startActivity(intent);
                                    } else if (position < data.size()) {
                                        // A member with any non-zero friendship value goes to
                                        // FriendDataActivity, which receives only the member id
                                        // and the join method.
                                        if (data.get(position).getGroupMember_IsFriendship() != 0) {
                                            Intent titleInt = new Intent(App.getContext(), FriendDataActivity.class);
                                            titleInt.putExtra("id", data.get(position).getMember_ID()+"");
                                            titleInt.putExtra("join_method", data.get(position).getGroupMember_JoinMethod());
                                            startActivity(titleInt);
                                        } else {
                                            // A non-friend with an open profile gets the full card
                                            // in SearchFriendDataActivity. When no area is set,
                                            // "未知" (unknown) is sent as the area.
                                            if (data.get(position).getGroupMember_PrivateSet() == 0) {//开放个人资料
                                                Intent intent = new Intent(App.getContext(), SearchFriendDataActivity.class);
                                                intent.putExtra("payid" , data.get(position).getMember_PayCode());
                                                intent.putExtra("id", data.get(position).getMember_ID()+"");
                                                intent.putExtra("nick", data.get(position).getMember_Name());
                                                intent.putExtra("url", data.get(position).getMember_Image());
                                                intent.putExtra("remark", data.get(position).getMember_Remark());
                                                intent.putExtra("join_method", data.get(position).getGroupMember_JoinMethod());
                                                if (data.get(position).getMember_Area()!=null){
                                                    intent.putExtra("add", data.get(position).getMember_Area());
                                                }else{
                                                    intent.putExtra("add", "未知");
                                                }
                                                startActivity(intent);
                                            } else {
                                                // For a protected profile, the current user's own
                                                // cell still opens FriendDataActivity. The match
                                                // compares the stored UID with the member id, both
                                                // as strings.
                                                if (SPUtils.get(Contant.UID, "").equals(data.get(position).getMember_ID()+"")) {
                                                    Intent titleInt = new Intent(App.getContext(), FriendDataActivity.class);
                                                    titleInt.putExtra("id", data.get(position).getMember_ID()+"");
                                                    titleInt.putExtra("join_method", data.get(position).getGroupMember_JoinMethod());
                                                    startActivity(titleInt);
                                                } else {
                                                    // Only an owner flag of 1 may view another member's
                                                    // protected profile. A flag of 2 can still reach the
                                                    // kick screen but gets the toast saying member
                                                    // protection is on.
                                                    if (entity.getIsowner() == 1) {
                                                        Intent intent = new Intent(App.getContext(), SearchFriendDataActivity.class);
                                                        intent.putExtra("payid" , data.get(position).getMember_PayCode());
                                                        intent.putExtra("id", data.get(position).getMember_ID()+"");
                                                        intent.putExtra("nick", data.get(position).getMember_Name());
                                                        intent.putExtra("url", data.get(position).getMember_Image());
                                                        intent.putExtra("remark", data.get(position).getMember_Remark());
                                                        intent.putExtra("join_method", data.get(position).getGroupMember_JoinMethod());
                                                        if (data.get(position).getMember_Area()!=null){
                                                            intent.putExtra("add", data.get(position).getMember_Area());
                                                        }else{
                                                            intent.putExtra("add", "未知");
                                                        }
                                                        startActivity(intent);
                                                    } else {
                                                        Toast .makeText(App.getContext(),"群主开启群员保护模式，你无法查看对方资料。",Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }else{
                    // A failed query shows its data as a toast and leaves the grid as it was.
                    Toast.makeText(App.getContext(),resultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String method) {

    }
}

/*
 * Lists a group's managers and removes the ones the user selects. On creation it reads the group
 * id from the "id" intent extra and asks DoHttp for the manager list with a selectgroupsmanage
 * request. HttpCallBack rebuilds the shared data list with one unselected TransferPeopleEntity per
 * returned user, and tapping a row flips that entry's flag. Confirming joins the selected member
 * IDs into a comma-separated deletegroupsmanage request. On success the list is requested again,
 * so the removed managers drop out of the view.
 */
package com.evtenia.jinliao.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenia.jinliao.Adapter.KickGroupsAdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.GroupsManagerEntity;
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

public class DeleteManagerActivity extends AppCompatActivity implements HttpListener {
    /**
     * Group id taken from the launching intent and sent as groupId in both the fetch and the
     * delete request.
     */
    private String id;




    private ImageView ivBack;
    private TextView tvSure;
    private RecyclerView rvPeople;

    private KickGroupsAdapter adapter;
    /**
     * Backing list that the adapter, the row click handler, deleteManager and HttpCallBack all
     * share; each entry pairs a user with a selected flag.
     */
    private List<TransferPeopleEntity> data;
    private DoHttp DH;
    /**
     * Comma-separated member IDs of the current selection, rebuilt from empty on every
     * deleteManager call.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_manager);
        id = getIntent().getStringExtra("id");
        DH = new DoHttp(this);
        initView();
        initClick();
        getManager();
        initRL();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvSure = findViewById(R.id.tv_sure);
        rvPeople = findViewById(R.id.rv_people);

    }

    private void initClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//删除管理员
                deleteManager();
            }
        });
    }

    private void getManager() {
        HashMap<String,String> map = new HashMap<>();
        // Appending "" turns whatever SPUtils.get returns into a String, so the map always
        // receives text even if no token is stored.
        map.put("membertoken",SPUtils.get(Contant.BASE64,"")+"");
        map.put("type","selectgroupsmanage");
        map.put("groupId",id+"");
        DH.SelectGroupsManage(map);

    }

    /**
     * Example: if entries 0 and 2 are selected with member IDs 5 and 9, the loop builds "5,9," and
     * the substring trims it to "5,9". With nothing selected, no request is sent.
     */
    private void deleteManager() {
        userId = "";
        boolean hasSelect = false;
        for (int i = 0;i<data.size();i++){
            if (data.get(i).isSelected()){
                hasSelect = true;
                userId = userId +data.get(i).getUser().getMember_ID()+",";
            }
        }
        if (hasSelect){
            // Safe to cut one character here because hasSelect guarantees at least one ID followed
            // by a comma.
            userId = userId.substring(0,userId.length()-1);//去掉最后一个逗号
            HashMap<String,String> map = new HashMap<>();
            map.put("type","deletegroupsmanage");
            map.put("membertoken",SPUtils.get(Contant.BASE64,"")+"");
            map.put("groupId",id);
            map.put("userIdlist",userId);
            DH.DeleteGroupsManage(map);
        }else {
            return;
        }

    }

    @Override
    public void HttpCallBack(ResultModel mResultModel) {
        // Dispatches on the request name carried by the result, so each branch handles only the
        // response to its own request.
        switch (mResultModel.getMethodName()){
            case "selectgroupsmanage ":
                if (mResultModel.isSuccess()){
                    // Cleared before refilling, so a refresh after a deletion replaces the rows
                    // instead of appending duplicates.
                    data.clear();
                    // On success the payload is cast to GroupsManagerEntity, and its list supplies
                    // the rows. Every row starts unselected.
                    GroupsManagerEntity entity = (GroupsManagerEntity) mResultModel.getData();
                    List<QueryGroupsEntity.Users> list = entity.getList();
                    for (QueryGroupsEntity.Users people : list) {
                        TransferPeopleEntity transferPeopleEntity = new TransferPeopleEntity(people,false);
                        data.add(transferPeopleEntity);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // On failure the result's data is shown as text in a toast, and the list keeps
                    // its previous contents.
                    Toast.makeText(App.getContext(),mResultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
            case "deletegroupsmanage ":
                if (mResultModel.isSuccess()){
                    Toast.makeText(App.getContext(),"删除成功",Toast.LENGTH_SHORT).show();
                    // Refetches after a successful delete so the list reflects the server's
                    // current managers.
                    getManager();
                }else{
                    Toast.makeText(App.getContext(),mResultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * No work is needed when a request finishes beyond what HttpCallBack already does.
     */
    @Override
    public void HttpFinished(String methodName) {

    }

    private void initRL() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(App.getContext());
        data = new ArrayList<>();
        rvPeople.setLayoutManager(linearLayoutManager);
        adapter = new KickGroupsAdapter(App.getContext(),data);
        rvPeople.setAdapter(adapter);
        adapter.setOnItemClickListener(new KickGroupsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Toggles the tapped entry's flag in place. deleteManager reads these flags later,
                // and a full redraw shows the new state.
                data.get(pos).setSelected(!data.get(pos).isSelected());
                adapter.notifyDataSetChanged();
            }
        });
    }
}

/*
 * Lists the members of a group, excluding the current user and anyone already a manager. It
 * filters them by name as the user types and sends the selected members as new managers. getGroup
 * fetches the group, and HttpCallBack fills data with eligible members and copies them into
 * show_data, the list the adapter displays. Taps toggle each entry's selected flag, and addManager
 * joins the selected ids from show_data for the addgroupsmanage request. A successful add reloads
 * the group, which rebuilds both lists.
 */
package com.evtenia.jinliao.UI;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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

public class AddManagerActivity extends AppCompatActivity implements HttpListener {

    private ImageView ivBack;
    private TextView tvSure;
    private RecyclerView rvPeople;
    private EditText edtFind;

    private String userId = "";

    private DoHttp DH;
    /**
     * data holds every eligible member. show_data is the filtered subset handed to the adapter by
     * reference, so both lists are changed in place and never reassigned after initRL.
     */
    private List<TransferPeopleEntity>data;
    private List<TransferPeopleEntity>show_data;

    private String id;
    private KickGroupsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_manager);

        id = getIntent().getStringExtra("id");

        DH = new DoHttp(this);
        initView();
        initClick();
        getGroup();
        // initRL creates both lists and the adapter. The text watcher and HttpCallBack use them,
        // so it has to have run before the first keystroke or response is handled.
        initRL();
    }

    private void initView(){
        ivBack = findViewById(R.id.iv_back);
        tvSure = findViewById(R.id.tv_sure);
        rvPeople = findViewById(R.id.rv_people);
        edtFind = findViewById(R.id.edt_find);

        edtFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.equals("")){
                    for(TransferPeopleEntity bean : data){
                        show_data.add(bean);
                    }
                }else {
                    // Rebuilds the visible list from data, keeping members whose name contains the
                    // typed text (a case-sensitive match). The entries are shared with data, so a
                    // selection survives filtering.
                    show_data.clear();
                    for(TransferPeopleEntity bean : data){
                        if(bean.getUser().getMember_Name().contains(s)){
                            show_data.add(bean);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initClick(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addManager();
            }
        });
    }

    private void getGroup(){
        HashMap<String,String> params = new HashMap<>();
        params.put("membertoken","" + SPUtils.get(Contant.BASE64,""));
        params.put("type","querygroups");
        params.put("groupId","" + id);

        DH.Querygroups(params);
    }

    private void addManager(){
        userId = "";
        boolean hasData = false;

        // Reads only show_data, so selected members hidden by the current filter are not sent.
        for (int i = 0; i < show_data.size(); i++){
            if(show_data.get(i).isSelected()){
                userId = userId + show_data.get(i).getUser().getMember_ID() + ",";
                hasData = true;
            }
        }

        // With no selection, the method returns without a request or message.
        if(!hasData){
            return;
        }

        // Removes the trailing comma, e.g. "3,7," becomes "3,7". This runs only when at least one
        // id was appended.
        userId = userId.substring(0,userId.length() -1);

        HashMap<String,String> params = new HashMap<>();
        params.put("type", "addgroupsmanage");
        params.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        params.put("groupId", id);
        params.put("userIdlist", userId);

        DH.AddGroupsManage(params);
    }

    @Override
    public void HttpCallBack(ResultModel o) {
        String MethodName = o.getMethodName();
        int trans = -1;
        switch (MethodName){
            case "querygroups ":
                trans = 0;
                break;
            // Matched exactly, including the trailing space. Unmatched names leave trans at -1 and
            // are ignored.
            case "addgroupsmanage ":
                trans = 1;
                break;
        }

        switch (trans){
            case 0:
                if(o.isSuccess()){
                    // Both lists are cleared in place, because the adapter keeps its reference to
                    // show_data.
                    data.clear();
                    show_data.clear();

                    QueryGroupsEntity d = (QueryGroupsEntity)o.getData();

                    // 排除自己和已是管理员的成员
                    for (QueryGroupsEntity.Users  bean : d.getUsers()){
                        // The member id is compared as a string with the stored UID to skip the
                        // current user. Only members whose manage value is 0 are kept, and each
                        // starts unselected.
                        if(!SPUtils.get(Contant.UID,"").equals(bean.getMember_ID() + "")){
                            if(bean.getGroupMember_Manage() == 0){
                                data.add(new TransferPeopleEntity(bean,false));
                            }
                        }
                    }

                    for (TransferPeopleEntity bean : data){
                        show_data.add(bean);
                    }

                    adapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(App.getContext(),o.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if(o.isSuccess()){
                    Toast.makeText(App.getContext(),"添加成功",Toast.LENGTH_SHORT).show();

                    // Reloads the group, which rebuilds the lists with every entry unselected.
                    getGroup();
                }else {
                    Toast.makeText(App.getContext(),o.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }




    @Override
    public void HttpFinished(String MethodName) {

    }

    private void initRL(){
        data = new ArrayList<>();
        show_data = new ArrayList<>();
        LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(App.getContext());

        rvPeople.setLayoutManager(layoutManager);

        adapter = new KickGroupsAdapter(App.getContext(),show_data);
        rvPeople.setAdapter(adapter);
        adapter.setOnItemClickListener(new KickGroupsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Flips the flag on the entity at the visible position. The same object sits in
                // data, so the flag persists through later filtering.
                show_data.get(position).setSelected(!show_data.get(position).isSelected());
                adapter.notifyDataSetChanged();
            }
        });
    }
}

/*
 * Lets the user pick one friend to send as a business card and returns that friend to the caller.
 * onCreate asks the server for the whole friend list (page 1, up to 10000 entries); on success
 * HttpCallBack wraps each friend in an unselected BusinessCardModel in data, copies the same
 * models into showData and builds the list over showData. Typing in the search field rebuilds
 * showData from data by name, tapping a row makes it the only selection, and the send button
 * returns the selected friend as JSON.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evtenia.jinliao.Adapter.SendBusinessCardAdapter;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.FriendListEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.BusinessCardModel;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendBusinessCardActivity extends Activity implements HttpListener {

    private RecyclerView rlFriend;
    private DoHttp DH;
    /**
     * Every friend from the server; the filter never removes from it.
     */
    private List<BusinessCardModel> data;
    /**
     * The friends on screen; it holds the same model objects as data, so a selection flag set
     * through one list is seen through the other.
     */
    private List<BusinessCardModel> showData;
    private SendBusinessCardAdapter adapter;
    private Button btnSendCard;
    private ImageView ivBack;

    private EditText edtSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_business_card);
        // DH must exist before initFriend sends the request through it.
        DH = new DoHttp(this);

        initFriend();
        initView();
        initClick();

    }

    private void initView(){
        rlFriend = findViewById(R.id.rl_friend);
        btnSendCard = findViewById(R.id.btn_send_card);
        ivBack = findViewById(R.id.iv_back);
        edtSearch = findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (adapter == null) return; // no friend list yet
                // 筛选出与搜索相符的好友
                if (s.equals("")){
                    for (BusinessCardModel model1: data){
                        showData.add(model1);
                    }
                }else{
                    // Rebuilds the shown list from all friends whose name contains the typed text,
                    // case-sensitively: with Lan, Tang and Wu, typing "an" keeps Lan and Tang.
                    showData.clear();
                    for (BusinessCardModel model1: data){
                        if (model1.getFriend().getMember_Name().contains(s)){
                            showData.add(model1);
                        }
                    }
                }
                // Refreshes the list after every edit.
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

        // 发送名片
        btnSendCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBusinessCard();
            }
        });
    }

    /**
     * Asks for the first page with a page size of 10000, so one request brings the whole friend
     * list.
     */
    private void initFriend(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "friendshiplist");
        params.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        params.put("pageindex", "1");
        params.put("pagesize", "10000");
        DH.FriendList(params);
    }

    /**
     * Returns the first selected friend, serialized with Gson, under the extra "isTrue". Before
     * the friend list has loaded nothing is selected.
     */
    private void sendBusinessCard(){
        for (int i = 0;showData != null && i < showData.size();i++){
            if (showData.get(i).getSelected()){
                Gson gson = new Gson();
                String isTrue = gson.toJson(showData.get(i).getFriend());
                Intent intent = new Intent();
                intent.putExtra("isTrue",isTrue);
                // The JSON goes back under the "isTrue" extra with RESULT_OK before the screen
                // closes.
                SendBusinessCardActivity.this.setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        switch (resultModel.getMethodName()) {
            case "friendshiplist ":
                if (resultModel.isSuccess()) {
                    // Fresh lists are made on every successful load, so earlier results and
                    // filtering are dropped.
                    data = new ArrayList<>();
                    showData = new ArrayList<>();
                    data.clear();

                    FriendListEntity friendListEntity = (FriendListEntity) resultModel.getData();
                    if (friendListEntity.getList() != null && friendListEntity.getList().size() != 0) {
                        for (FriendListEntity.FriendList friendlist: friendListEntity.getList()) {
                            // Every friend starts unselected.
                            data.add(new BusinessCardModel(friendlist,false));
                        }
                        for (BusinessCardModel model:data) {
                            showData.add(model);
                        }
                   }
                    // The adapter is built only here, over the new showData, so the search filter
                    // does nothing until a load has succeeded.
                    initRL();
                } else {
                    // On failure the result data is shown as a toast and no list is built.
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void HttpFinished(String method) {

    }

    private void initRL() {
        LinearLayoutManager layoutManagers = new LinearLayoutManager(App.getContext());
        rlFriend.setLayoutManager(layoutManagers);
        adapter = new SendBusinessCardAdapter(App.getContext(), showData);
        rlFriend.setAdapter(adapter);

        adapter.setOnItemClickListener(new SendBusinessCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears the flag on every friend, including ones the filter hides, so at most one
                // stays selected after the tap.
                for (BusinessCardModel model: data) {
                    model.setSelected(false);
                }
                if (showData.get(position).getSelected()){
                    showData.get(position).setSelected(false);
                }else {
                    showData.get(position).setSelected(true);
                }
                // Redraws all rows so the previous selection disappears.
                adapter.notifyDataSetChanged();

            }
        });
    }
}

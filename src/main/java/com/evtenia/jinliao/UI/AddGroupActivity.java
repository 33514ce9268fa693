/*
 * Shows the name, member count and image of the group whose id came in the launching intent, and
 * lets the user join it. onCreate reads the id, and getGroup requests the group details. The join
 * button calls addGroup, which shows a loading dialog and sends a scangroups request. HttpCallBack
 * fills the header from the first response. On a successful join it opens the group conversation
 * in RongIM and closes this screen.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.shehuan.niv.NiceImageView;
import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.QueryGroupsEntity;
import com.evtenia.jinliao.Entity.SetverifygroupsEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.Loading;

import io.rong.imkit.RongIM;

import java.util.HashMap;

public class AddGroupActivity extends Activity implements HttpListener {

    private ImageView ivBack;
    private NiceImageView ivPic;
    private TextView tvGroupName;
    private TextView tvGroupMemberNum;
    private TextView tvAddGroup;

    /**
     * Stays "" when the intent has no extras, and that value is then sent as groupId by both
     * requests.
     */
    private String id = "";

    private DoHttp DH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);

        Bundle b = getIntent().getExtras();
        if(b != null){
            // Bundle.getString returns null when there is no "id" key, and that null is what the
            // requests then carry.
            id = b.getString("id");
        }

        DH = new DoHttp(this);
        initViews();
        getGroup();
    }

    private void initViews(){
        ivBack = findViewById(R.id.iv_back);
        ivPic = findViewById(R.id.iv_pic);
        tvGroupName = findViewById(R.id.tv_group_name);
        tvGroupMemberNum = findViewById(R.id.tv_group_member_num);
        tvAddGroup = findViewById(R.id.tv_add_group);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               addGroup();
            }
        });
    }

    private void getGroup(){
        HashMap<String,String> params = new HashMap<>();
        params.put("type", "querygroups");
        params.put("groupId", id);
        params.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));

        DH.Querygroups(params);
    }

    private void addGroup(){
        // The dialog is closed in case 1 of HttpCallBack, on both success and failure.
        Loading.showLoading2(this,"");
        HashMap<String,String> params = new HashMap<>();
        params.put("type", "scangroups");
        params.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        params.put("groupId", id);

        DH.ScanGroups(params);
    }

    @Override
    public void HttpCallBack(ResultModel o) {
        String MethodName = o.getMethodName();
        int trans = -1;
        switch (MethodName){
            // Names are matched exactly, including the trailing space. Unmatched names leave trans
            // at -1 and are ignored.
            case "querygroups ":
                trans = 0;
                break;
            case "scangroups ":
                trans = 1;
                break;
        }

        switch (trans){
            case 0:
                if(o.isSuccess()){
                    QueryGroupsEntity d = (QueryGroupsEntity)o.getData();
                    tvGroupName.setText(d.getGroups().getGroups_Name());
                    // A count of 12, for example, is shown as "(共12人)".
                    tvGroupMemberNum.setText("(共" + d.getGroups().getGroups_Count() + "人)");

                    // The image is loaded only when the URL is non-null. Otherwise the view keeps
                    // whatever the layout gives it.
                    if(d.getGroups().getGroups_Image() != null){
                        Glide.with(this).load(d.getGroups().getGroups_Image()).into(ivPic);
                    }
                }else {
                    Toast.makeText(App.getContext(),o.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                // Dismissed before the result is checked, so the dialog closes whichever way the
                // join ends.
                Loading.dismissProgressDialog();
                if(o.isSuccess()){
                    SetverifygroupsEntity d = (SetverifygroupsEntity)o.getData();
                    // The RongIM target id is "g_" plus the group id, e.g. group 42 becomes
                    // "g_42", and "群聊" is the title passed along with it.
                    RongIM.getInstance().startGroupChat(this,"g_" + d.getGroups().getGroups_ID(),"群聊");
                    finish();
                }else {
                    Toast.makeText(App.getContext(),o.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String MethodName) {

    }
}

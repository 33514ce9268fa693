/*
 * Lets a group owner turn join approval on or off and opens the screens for transferring
 * ownership, removing members, and adding or removing managers. On creation it reads the group id
 * from the "mID" extra and asks the server for the group's current setting through DoHttp, then
 * binds the views and listeners. Replies come back through HttpCallBack, which sets the switch
 * from the group's Groups_NeedVerify value. Flipping the switch sends a setverifygroups request
 * with verify 1 or 0. Every request carries the member token stored under Contant.BASE64 and the
 * same groupId, which is also passed as "id" to each screen it opens.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.QueryGroupsEntity;
import com.evtenia.jinliao.Entity.SetverifygroupsEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：群主设置
 */
public class OwnerSetActivity extends Activity implements HttpListener {

    private ImageView iv_back;
    /**
     * Group id from the "mID" extra; every request and every opened screen uses this one value for
     * the whole life of the activity.
     */
    private String groupId;
    private Switch sw_sure;
    private DoHttp DH;
    private RelativeLayout rl_power;
    private RelativeLayout rl_manage;
    private RelativeLayout rlAddManager;
    private RelativeLayout rlDeleteManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_set);
        groupId = getIntent().getStringExtra("mID");
        // DoHttp is given this activity, which implements HttpListener; replies are told apart in
        // HttpCallBack by their method name.
        DH = new DoHttp(this);
        getGroup();
        initView();
        initClick();
    }

    /**
     * Builds the querygroups request; its reply is handled in the "querygroups " case, which sets
     * the switch to the stored setting.
     */
    private void getGroup() {
        HashMap<String, String> mp1 = new HashMap<>();
        mp1.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        mp1.put("type", "querygroups");
        mp1.put("groupId", "" + groupId);
        DH.Querygroups(mp1);
    }

    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener is attached before any reply arrives, so it also runs when HttpCallBack
        // calls setChecked and the state changes. Loading a group whose setting is 1 therefore
        // sends a setverifygroups request with verify 1. That reply sets the same state again,
        // which is no change, so the listener is not called again.
        sw_sure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    OpenGetCode();
                } else {
                    DownGetCode();
                }
            }
        });
        // All four rows start a screen with groupId as the string extra "id"; groupId + "" turns a
        // missing id into the text "null".
        rl_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OwnerSetActivity.this.getBaseContext(), TransferOwnerActivity.class);
                intent.putExtra("id", groupId + "");
                startActivity(intent);
            }
        });
        rl_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OwnerSetActivity.this.getBaseContext(), KickGroupsActivity.class);
                intent.putExtra("id", groupId + "");
                startActivity(intent);
            }
        });
        rlAddManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OwnerSetActivity.this.getBaseContext(), AddManagerActivity.class);
                intent.putExtra("id", groupId + "");
                startActivity(intent);
            }
        });
        rlDeleteManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OwnerSetActivity.this.getBaseContext(), DeleteManagerActivity.class);
                intent.putExtra("id", groupId + "");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        sw_sure = findViewById(R.id.sw_sure);
        rl_power = findViewById(R.id.rl_power);
        rl_manage = findViewById(R.id.rl_manage);
        rlAddManager = findViewById(R.id.rl_add_manager);
        rlDeleteManager = findViewById(R.id.rl_delete_manager);
    }

    /**
     * Nothing is done when a request finishes; all reply handling is in HttpCallBack.
     */
    @Override
    public void HttpFinished(String path) {

    }

    @Override
    public void HttpCallBack(ResultModel model) {
        // Java's String switch compares labels exactly, so "setverifygroups " and "querygroups "
        // match only method names that carry that trailing space.
        switch (model.getMethodName()) {
            case "setverifygroups ":
                if (model.isSuccess()) {
                    SetverifygroupsEntity setverifygroupsEntity = (SetverifygroupsEntity) model.getData();
                    // Both success branches map Groups_NeedVerify 1 to checked and any other
                    // value, such as 0, to unchecked.
                    if (setverifygroupsEntity.getGroups().getGroups_NeedVerify() == 1) {
                        sw_sure.setChecked(true);
                    } else {
                        sw_sure.setChecked(false);
                    }
                } else {
                    // On failure, getData is shown as text, so DoHttp is expected to put the error
                    // message there.
                    Toast.makeText(getBaseContext(), model.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "querygroups ":
                if (model.isSuccess()) {
                    QueryGroupsEntity queryGroupsEntity = (QueryGroupsEntity) model.getData();
                    if (queryGroupsEntity.getGroups().getGroups_NeedVerify() == 1) {
                        sw_sure.setChecked(true);
                    } else {
                        sw_sure.setChecked(false);
                    }

                } else {
                    Toast.makeText(App.getContext(), model.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    /**
     * OpenGetCode and DownGetCode build the same setverifygroups request and differ only in
     * verify, "1" to require approval and "0" to drop it.
     */
    private void OpenGetCode() {
        HashMap<String, String> mp1 = new HashMap<>();
        mp1.put("type", "setverifygroups");
        mp1.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        mp1.put("groupId", groupId);
        mp1.put("verify", "1");
        DH.Setverifygroups(mp1);
    }

    private void DownGetCode() {
        HashMap<String, String> mp1 = new HashMap<>();
        mp1.put("type", "setverifygroups");
        mp1.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        mp1.put("groupId", groupId);
        mp1.put("verify", "0");
        DH.Setverifygroups(mp1);
    }
}

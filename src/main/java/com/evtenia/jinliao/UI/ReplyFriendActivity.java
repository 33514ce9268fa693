/*
 * Shows one pending friend request and lets the user accept or reject it. On creation it asks the
 * server, through DoHttp, for the requester's profile using the "id" extra. Accept and reject send
 * the "fid" extra as the friendship id, and all three requests carry the stored member token.
 * Replies come back through HttpCallBack, which dispatches on the method name. The profile reply
 * fills the avatar and nickname, and a successful accept or reject shows a toast and closes the
 * screen.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.Entity.OtherInfoEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.HashMap;

public class ReplyFriendActivity extends Activity implements HttpListener {


    /**
     * Request helper built with this activity as its listener, so every reply it produces lands in
     * HttpCallBack.
     */
    private DoHttp DH;

    private RelativeLayout rl_accept, rl_reject;
    private ImageView iv_pic;
    private TextView tv_nickname, tv_add, tv_from;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfriend_reply);
        // DH must exist before getInfoData runs, since that call sends the profile request through
        // it.
        DH = new DoHttp(this);
        getInfoData();
        initView();
        initClick();
    }

    private void getInfoData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "getotherinfo");
        // The token is read from shared preferences with an empty default; appending "" turns
        // whatever object comes back into the string the map needs.
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        // The "id" extra is the requester's member id and is used only for the profile lookup;
        // accept and reject use "fid" instead.
        map.put("otherid", getIntent().getStringExtra("id"));
        DH.Getotherinfo(map);
    }

    private void initClick() {
        rl_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcceptFriend();
            }
        });

        rl_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RejectFriend();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void AcceptFriend() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "agreefriendship");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        // Friendship id from the "fid" extra, which the request list screen sets before opening
        // this one.
        map.put("friendid", getIntent().getStringExtra("fid"));
        DH.AgreeFriend(map);
    }

    private void RejectFriend() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "rejectfriendship");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        map.put("friendid", getIntent().getStringExtra("fid"));
        DH.Rejectfriend(map);
    }

    private void initView() {
        rl_accept = (RelativeLayout) findViewById(R.id.rl_accept);
        rl_reject = (RelativeLayout) findViewById(R.id.rl_reject);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_from = (TextView) findViewById(R.id.tv_from);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void HttpCallBack(ResultModel data) {
        // Each reply is routed by the method name it reports. The labels below are matched exactly
        // as written, trailing space included, and any other name falls through with no effect.
        switch (data.getMethodName()) {
            case "agreefriendship "://同意添加好友
                if (data.isSuccess()) {
                    Toast.makeText(getBaseContext(), "好友添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // On failure the payload itself is turned into the toast text.
                    Toast.makeText(getBaseContext(), data.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "getotherinfo "://获取用户信息
                if (data.isSuccess()) {
                    OtherInfoEntity info = (OtherInfoEntity) data.getData();
                    // Only a non-null image address is handed to Glide; the nickname is set either
                    // way.
                    if (info.getOther().getMember_Image() != null) {
                        Glide.with(getBaseContext()).load(info.getOther().getMember_Image()).into(iv_pic);
                    }
                    tv_nickname.setText(info.getOther().getMember_Name());

                } else {
                    Toast.makeText(getBaseContext(), data.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;

            case "rejectfriendship "://拒绝添加好友
                if (data.isSuccess()) {
                    Toast.makeText(getBaseContext(), "好友拒绝成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), data.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }

    /**
     * Required by HttpListener; this screen takes no action when a request finishes.
     */
    @Override
    public void HttpFinished(String result) {

    }
}

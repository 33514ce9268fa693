/*
 * Sends a friend request to the user whose id arrives in the "id" extra, with an editable remark
 * and a greeting prefilled from the stored nickname. Tapping add shows a loading dialog and posts
 * the request through DoHttp. The reply comes back through HttpCallBack, which dismisses the
 * dialog and either confirms and closes the screen or shows the server's message.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.Loading;

import java.util.HashMap;

/**
 * Function: 添加好友
 */
public class ToAddFriendActivity extends Activity implements HttpListener {

    /**
     * Created with this activity as its HttpListener, so request results arrive in HttpCallBack.
     */
    private DoHttp DH;
    private String id;
    private TextView btn_add;
    private ImageView iv_back;
    private EditText ed_remark, ed_message;

    private String url;
    private String nickName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        DH = new DoHttp(this);
        id = getIntent().getStringExtra("id");
        initView();
        initClick();

    }


    private void initClick() {
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAddFriend();

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }


    /**
     * The loading dialog is shown before the request; only the addfriendship branch of
     * HttpCallBack dismisses it.
     */
    private void initAddFriend() {
        Loading.showLoading2(this, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "addfriendship");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("otherid", id);
        // Both text fields go to the server exactly as typed, even when empty.
        map.put("remark", ed_remark.getText().toString());
        map.put("message", ed_message.getText().toString());

        DH.Addfriendship(map);

    }


    private void initView() {
        btn_add = (TextView) findViewById(R.id.btn_add);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ed_remark = (EditText) findViewById(R.id.ed_remark);
        ed_message = (EditText) findViewById(R.id.ed_message);
        // The greeting starts as a fixed phrase followed by the stored nickname, and the user may
        // edit it before sending.
        ed_message.setText("你好，我是" + SPUtils.get(Contant.Nickname, ""));
    }


    @Override
    public void HttpFinished(String methodName) {

    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        String methodName = resultModel.getMethodName();
        switch (methodName) {
            // The label must equal the ResultModel's method name exactly, trailing space included,
            // or the reply is ignored and the loading dialog stays up.
            case "addfriendship ":
                Loading.dismissProgressDialog();
                if (resultModel.isSuccess()) {
                    Toast.makeText(getBaseContext(), "申请成功", Toast.LENGTH_SHORT).show();
                    finish();

                } else {
                    // On failure getData carries the text to show, and the screen stays open so
                    // the user can try again.
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
}

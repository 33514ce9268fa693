/*
 * Lets the user look up another member by phone number or open the QR scanner. The search button
 * is shown only while the field has text. Tapping it sends a searchmember request through DoHttp.
 * HttpCallBack then either opens SearchFriendDataActivity with the found member's details as
 * extras, or toasts the server's message. The scan entry opens SacnActivity when the camera check
 * passes and otherwise asks for camera permission.
 */
package com.evtenia.jinliao.UI;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.evtenia.jinliao.Entity.SearchInfoEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.CommonUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.PermissionUtil;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.HashMap;

/**
 * 添加朋友
 */

public class AddFriendActivity extends Activity implements HttpListener {

    private TextView tv_id;
    private ImageView iv_back;
    private EditText ed_find;
    private TextView tv_find;
    protected RelativeLayout rlScan;

    private DoHttp DH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);
        DH =  new DoHttp(this);
        initView();
        initClick();
    }

    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rlScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens only when CommonUtil reports the camera usable. Otherwise this
                // tap just asks for permission, and the user has to tap again to scan.
                if(CommonUtil.cameraIsCanUse()) {
                    startActivity(new Intent(AddFriendActivity.this, SacnActivity.class));
                } else {
                    verifyStoragePermissions(AddFriendActivity.this);
                }
            }
        });

        ed_find.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the search button for empty input, so this screen does not send a search
                // with an empty phone value.
                if (ed_find.getText().toString().equals("")){
                    tv_find.setVisibility(View.GONE);
                }else {
                    tv_find.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInfo();
            }
        });
    }


    private void getInfo() {
        HashMap<String, String> params = new HashMap<>();

        params.put("type", "searchmember");
        params.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        // The field's raw text is sent as the phone value, without trimming.
        params.put("phone",ed_find.getText().toString());

        DH.Searchmember(params);
    }

    private void initView() {
        ed_find = (EditText)findViewById(R.id.ed_find);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        tv_find = (TextView)findViewById(R.id.tv_find);
        rlScan = findViewById(R.id.rl_scan);

        tv_id = (TextView)findViewById(R.id.tv_id);
        // Shows the user's own pay code from preferences. Concatenating with "" turns the stored
        // value into a string.
        tv_id.setText(SPUtils.get(Contant.Member_PayCode,"") + "");
    }

    @Override
    public void HttpCallBack(ResultModel o) {
        String MethodName = o.getMethodName();
        int trans = -1;
        switch (MethodName){
            // Matched exactly, including the trailing space. Any other name leaves trans at -1 and
            // is ignored.
            case "searchmember ":
                trans = 0;
                break;
        }

        switch (trans){
            case 0:
                if(o.isSuccess()){
                    SearchInfoEntity d = (SearchInfoEntity)o.getData();

                    Intent intent = new Intent(getBaseContext(), SearchFriendDataActivity.class);
                    intent.putExtra("payid", d.getInfo().getMember_PayCode());
                    // The member id is converted to a String, so all extras passed to the next
                    // screen are strings.
                    intent.putExtra("id", d.getInfo().getMember_ID() + "");
                    intent.putExtra("nick", d.getInfo().getMember_Name() );
                    intent.putExtra("url", d.getInfo().getMember_Image());
                    intent.putExtra("remark", d.getInfo().getMember_Remark());
                    // A missing area becomes "未知", so the next screen always receives an "add"
                    // extra.
                    if (d.getInfo().getMember_Area() != null) {
                        intent.putExtra("add", d.getInfo().getMember_Area());
                    } else {
                        intent.putExtra("add", "未知");
                    }

                    startActivity(intent);
                }else {
                    // On failure, the text of getData is shown as the error message.
                    Toast.makeText(getBaseContext(),o.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String MethodName) {

    }


        /**请求相机权限，失败时跳入设置*/
        private void verifyStoragePermissions(Activity activity) {
        try {
            // Permission is requested with request code 1, and only when the camera permission is
            // not already granted.
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
            }
        } catch (Exception e) {
            // If the check or request throws, the user is sent to the app's settings screen to
            // enable the camera by hand.
            Toast.makeText(activity, "请进入应用设置开启相机权限", Toast.LENGTH_SHORT).show();
            PermissionUtil.openSettingActivity(activity);
            e.printStackTrace();
        }
    }
}

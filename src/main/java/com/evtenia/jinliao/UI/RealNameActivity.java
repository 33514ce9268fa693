/*
 * Collects a real name and a certificate number and submits them for real-name verification with
 * the stored member token. The button sends only when both fields are non-empty. The reply reaches
 * HttpCallBack, which closes the screen on success or shows the returned data as the error text.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.HashMap;

public class RealNameActivity extends Activity implements HttpListener {

    /**
     * 实名
     */
    private ImageView iv_back;
    private EditText edName,edNumber;
    private Button btn_real;
    private DoHttp DH;
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        DH=new DoHttp(this);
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
        btn_real.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected; text made of spaces passes and is sent
                // as typed.
                if(edName.getText().toString().equals("") || edNumber.getText().toString().equals("")){
                    Toast.makeText(getBaseContext(),"请填入相关信息",Toast.LENGTH_SHORT).show();
                }else {
                    realverify();
                }
            }
        });
    }

    private void realverify() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "realverify");
        // The token defaults to an empty string when none is stored, and appending "" turns the
        // stored value into a String.
        map.put("membertoken", SPUtils.get(Contant.BASE64,"")+"");
        map.put("realname",edName.getText().toString());
        map.put("certno",edNumber.getText().toString());
        DH.Realverify(map);
    }

    private void initView() {
        iv_back=findViewById(R.id.iv_back);
        edName=findViewById(R.id.ed_name);
        edNumber=findViewById(R.id.ed_number);
        btn_real=findViewById(R.id.btn_real);
    }

    @Override
    public void HttpCallBack(ResultModel result) {
        // Only the realverify branch is handled; replies with any other method name are ignored.
        switch (result.getMethodName()){
            case "realverify "://实名认证接口
                if(result.isSuccess()){
                    Toast.makeText(App.getContext(),"实名认证成功",Toast.LENGTH_SHORT).show();
                    // The page closes only after the server confirms the verification.
                    finish();
                }else {
                    // On failure the reply's data is shown through toString, and the form stays
                    // filled so the user can retry.
                    Toast.makeText(App.getContext(),result.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String from) {

    }
}

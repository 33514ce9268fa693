/*
 * Lets the user change the login password. The phone field is prefilled from stored preferences.
 * The submit button checks that all four fields are filled and that the two new entries match,
 * then sends the old and new password with the stored member token through DoHttp. DoHttp is given
 * this activity as its HttpListener, and HttpCallBack closes the screen on success or shows the
 * returned data as a toast otherwise.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.HashMap;

public class ModifyLoginPasswordActivity extends Activity implements HttpListener{

    private ImageView iv_back;
    private Button btn_bound;
    private DoHttp DH;
    private EditText ed_phone,ed_old_pwd,ed_new_pass,ed_new_pass2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_login_password);
        DH = new DoHttp(this);
        initView();
        initData();
        initClick();
    }

    private void initView(){
        iv_back = findViewById(R.id.iv_back);
        ed_phone = findViewById(R.id.ed_phone);
        ed_old_pwd = findViewById(R.id.ed_old_pwd);
        ed_new_pass = findViewById(R.id.ed_new_pass);
        ed_new_pass2 = findViewById(R.id.ed_new_pass2);
        btn_bound = findViewById(R.id.btn_bound);
    }

    private void initData(){
        // Concatenating with an empty string turns whatever SPUtils returns, including the ""
        // default when no phone is stored, into text for the field.
        ed_phone.setText(SPUtils.get(Contant.Phone,"")+"");
    }

    private void initClick(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_bound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any empty field shows a "please enter the relevant information" toast and sends
                // nothing. The text is not trimmed, so a field holding only spaces counts as
                // filled.
                if(ed_phone.getText().toString().equals("")||ed_old_pwd.getText().toString().equals("")||ed_new_pass.getText().toString().equals("")||ed_new_pass2.getText().toString().equals("")){
                    Toast.makeText(getBaseContext(),"请输入相关信息",Toast.LENGTH_SHORT).show();
                }else{
                    // The new password must equal its repeat exactly, case and spaces included;
                    // otherwise a toast says the two entries differ.
                    if(!ed_new_pass.getText().toString().equals(ed_new_pass2.getText().toString())){
                        Toast.makeText(getBaseContext(),"两次输入密码不一致",Toast.LENGTH_SHORT).show();
                    }else{
                        changePassword();
                    }
                }
            }
        });
    }

    private void changePassword(){
        // Only the token, the old password and the new password go into the request; the phone
        // field is checked for being non-empty but is not sent.
        HashMap map = new HashMap<>();
        map.put("type","changepassword");
        map.put("membertoken",SPUtils.get(Contant.BASE64,"")+"");
        map.put("oldpassword",ed_old_pwd.getText().toString());
        map.put("password",ed_new_pass.getText().toString());
        DH.ChangePassword(map);
    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        switch (resultModel.getMethodName()){
            case "changepassword ":
                if (resultModel.isSuccess()){
                    Toast.makeText(getBaseContext(),"修改密码成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    // On failure the result's data object is shown as text through toString, and
                    // the screen stays open so the user can retry.
                    Toast.makeText(getBaseContext(),resultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Nothing happens when a request finishes; all handling is in HttpCallBack.
     */
    @Override
    public void HttpFinished(String method) {

    }
}

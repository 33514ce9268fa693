/*
 * Changes the account's phone number using two SMS codes: one sent to the stored old number and
 * one sent to the new number typed into ed_psd. Each code request has its own countdown, started
 * only when the server accepts that request. The confirm button sends the old number from storage,
 * both codes and the new number in one editphone request. A successful change only shows a toast;
 * the activity stays open.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.evtenia.jinliao.widget.TimeCount;

import java.util.HashMap;

//修改手机号码
public class ChangePhoneActivty extends Activity implements HttpListener {

    private ImageView iv_back;
    private EditText ed_code,ed_psd,ed_new_code;
    private Button btn_bound;
    private TextView tv_phone,tv_code,tv_code2;
    /**
     * Separate countdowns let the old-number and new-number code buttons time out independently.
     */
    private TimeCount timeOld;
    private TimeCount timeNew;

    private DoHttp DH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        DH=new DoHttp(this);

        initView();

        initData();

        initClick();

    }

    private void initClick() {
        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //获取旧手机号码验证码
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No input check is done here, since the old number is read from storage rather
                // than from a field.
                getCodeOne();
            }
        });

        //获取新手机号码验证码
        tv_code2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ed_psd holds the new phone number, which must be filled before its code can be
                // requested.
                if (ed_psd.getText().toString().equals("")){
                    Toast.makeText(getBaseContext(),"请填写手机号码",Toast.LENGTH_SHORT).show();
                }else {
                    getCodeTwo();
                }

            }
        });

        //确认修改
        btn_bound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ed_code is the old number's code, ed_psd the new number and ed_new_code the new
                // number's code; all three must be non-empty.
                if (ed_code.getText().toString().equals("") || ed_psd.getText().toString().equals("") || ed_new_code.getText().toString().equals("")){
                    Toast.makeText(getBaseContext(),"请填写相关信息",Toast.LENGTH_SHORT).show();
                }else {
                    changePhone();
                }
            }
        });


    }

    private void changePhone() {
        //修改手机号码
        HashMap<String,String> map=new HashMap<>();
        map.put("type","editphone");
        // The old number is read again from SPUtils, not from the tv_phone label.
        map.put("phone",SPUtils.get(Contant.Phone,"")+"");
        map.put("code",ed_code.getText().toString());
        map.put("newphone",ed_psd.getText().toString());
        map.put("newcode",ed_new_code.getText().toString());

        DH.Editphone(map);


    }

    private void getCodeTwo() {

        //获取新手机号码验证码（注册验证码接口）
        HashMap<String,String> map=new HashMap<>();
        // The new number gets a code of the register type.
        map.put("type","getregistercode");
        map.put("phone",ed_psd.getText().toString());

        DH.GetCode(map);


    }

    private void getCodeOne() {


        //获取修改手机号码时原手机号码验证码
        HashMap<String,String> map=new HashMap<>();
        // The old number gets a code of the forget type.
        map.put("type","getforgetcode");
        map.put("phone",SPUtils.get(Contant.Phone,"")+"");

        DH.GetForgetCode(map);


    }


    private void initView() {
        iv_back=findViewById(R.id.iv_back);
        tv_phone=findViewById(R.id.tv_phone);
        tv_code=findViewById(R.id.tv_code);
        tv_code2=findViewById(R.id.tv_code2);


        ed_psd=findViewById(R.id.ed_psd);
        ed_code=findViewById(R.id.ed_code);
        ed_new_code=findViewById(R.id.ed_new_code);

        btn_bound=findViewById(R.id.btn_bound);

        //倒计时
        timeOld = new TimeCount(tv_code, 60000, 1000);
        timeNew = new TimeCount(tv_code2, 60000, 1000);


    }

    private void initData() {

        //旧手机号码
        tv_phone.setText(SPUtils.get(Contant.Phone,"")+"");

    }

    @Override
    public void HttpFinished(String data) {

    }

    @Override
    public void HttpCallBack(ResultModel mResultModel) {
        switch (mResultModel.getMethodName()){
            case "getforgetcode ":
                if (mResultModel.isSuccess()){
                    //获取验证码成功
                    timeOld.start();

                    Toast.makeText(getBaseContext(),"获取验证码成功",Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(getBaseContext(),mResultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
            case "getregistercode ":
                if (mResultModel.isSuccess()){
                    //获取新手机验证码成功
                    timeNew.start();
                    Toast.makeText(getBaseContext(),"获取新手机验证码成功",Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(getBaseContext(),mResultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;

            case "editphone ":
                if (mResultModel.isSuccess()){
                    //修改成功
                    Toast.makeText(getBaseContext(),"修改手机号码成功",Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(getBaseContext(),mResultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}

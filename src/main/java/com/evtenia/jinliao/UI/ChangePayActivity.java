/*
 * Resets the trade password using an SMS code. The phone field is prefilled from the stored
 * Contant.Phone value. Tapping tv_code sends a code request for that number, and only a successful
 * reply starts the countdown. The button checks that all four fields are filled and that both
 * passwords match before sending the reset, and a successful reset closes the screen.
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

//修改交易密码
public class ChangePayActivity extends Activity implements HttpListener {

    private ImageView iv_back;
    private EditText ed_phone,ed_code,ed_new_pass,ed_new_pass2;
    private Button btn_bound;
    private TextView tv_code;
    /**
     * Built for tv_code with a 60000 ms total and a 1000 ms step; it is started only after the
     * server accepts a code request.
     */
    private TimeCount time;

    private DoHttp DH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay);

        DH=new DoHttp(this);

        initView();

        initData();

        initClick();
    }



    private void initView() {
        iv_back=findViewById(R.id.iv_back);
        ed_phone=findViewById(R.id.ed_phone);
        ed_code=findViewById(R.id.ed_code);
        ed_new_pass=findViewById(R.id.ed_new_pass);
        ed_new_pass2=findViewById(R.id.ed_new_pass2);
        tv_code=findViewById(R.id.tv_code);
        btn_bound=findViewById(R.id.btn_bound);
        time = new TimeCount(tv_code, 60000, 1000);//倒计时

    }

    private void initData() {
        // The number is prefilled but stays editable, and the requests below read whatever the
        // field holds when they are sent.
        ed_phone.setText(SPUtils.get(Contant.Phone,"")+"");
    }

    private void initClick() {

        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //获取验证码
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the number's format is left to the server.
                if (ed_phone.getText().toString().equals("")){
                    Toast.makeText(getBaseContext(),"请输入手机号码",Toast.LENGTH_SHORT).show();
                }else {
                    initGetCode();
                }

            }
        });

        //重置交易密码
        btn_bound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Emptiness is checked before equality, e.g. "abc1" and "abc2" are both filled, so
                // they reach the second test, which shows the mismatch toast and sends nothing.
                if (ed_phone.getText().toString().equals("")||ed_code.getText().toString().equals("")||ed_new_pass.getText().toString().equals("")||ed_new_pass2.getText().toString().equals("")){
                    Toast.makeText(getBaseContext(),"请输入相关信息",Toast.LENGTH_SHORT).show();
                }else if (!ed_new_pass.getText().toString().equals(ed_new_pass2.getText().toString())){
                    Toast.makeText(getBaseContext(),"两次输入密码不一致",Toast.LENGTH_SHORT).show();
                }else {
                    initChangePay();
                }


            }
        });

    }

    private void initGetCode() {

        //修改交易密码获取验证码
        HashMap<String,String> map=new HashMap<>();
        // Uses the same code type that ChangePhoneActivty uses for the old number.
        map.put("type","getforgetcode");
        map.put("phone",ed_phone.getText().toString());

        DH.GetForgetCode(map);


    }

    private void initChangePay() {

        //修改交易密码
        HashMap<String,String> map=new HashMap<>();
        // Only ed_new_pass is sent; ed_new_pass2 serves solely for the match check.
        map.put("type","resettradepassword");
        map.put("code",ed_code.getText().toString());
        map.put("tradepassword",ed_new_pass.getText().toString());
        map.put("phone",ed_phone.getText().toString());

        DH.ResetTradePassword(map);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown holds tv_code; it stops with the screen.
        time.cancel();
    }

    @Override
    public void HttpFinished(String data) {

    }

    @Override
    public void HttpCallBack(ResultModel mResultModel) {
        // Each branch either starts the countdown or closes the screen on success, and otherwise
        // shows getData() as the error text.
        switch (mResultModel.getMethodName()){
            case "getforgetcode ":
                if (mResultModel.isSuccess()){
                    //获取验证码成功
                    time.start();

                    Toast.makeText(getBaseContext(),"获取验证码成功",Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(getBaseContext(),mResultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;

            case "resettradepassword ":
                if (mResultModel.isSuccess()){
                    Toast.makeText(getBaseContext(),"重置密码成功",Toast.LENGTH_SHORT).show();

                    // Closing the screen returns to the previous one; nothing is stored locally.
                    finish();


                }else{
                    Toast.makeText(getBaseContext(),mResultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
}

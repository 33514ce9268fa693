/*
 * Resets an account password in two server steps. Tapping the code label sends the phone number in
 * a getforgetcode request, and on success it starts a countdown on that label. The submit button
 * is enabled only while all four fields are non-empty, because every edit re-evaluates that rule.
 * Submitting also requires both new passwords to match, then sends findpassword with the code, the
 * new password and the phone, and closes on success. Focus listeners recolour an underline view
 * beneath each field.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.EditTextWithDel;
import com.evtenia.jinliao.widget.ShineButton;
import com.evtenia.jinliao.widget.TimeCount;

import java.util.HashMap;

public class ForgetActivity extends Activity implements HttpListener{
    private ImageView iv_back;
    /**
     * Phone, verification code, new password and its confirmation. Each has a matching underline
     * in the views declared below.
     */
    private EditTextWithDel ed_phone,ed_code,ed_new_pass,ed_new_pass2;
    private TextView tv_code;
    private ShineButton btn_bound;
    private View vPhone,vCode,vNewPass,vNewPass2;

    /**
     * Countdown bound to tv_code, created with 60000 and 1000 and started only after the server
     * confirms a code was sent.
     */
    private TimeCount time;

    private DoHttp DH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        DH = new DoHttp(this);
        initView();
        initData();
        initClick();
        initFocusListener();
        initTextChangeListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ed_phone = (EditTextWithDel) findViewById(R.id.ed_phone);
        ed_code = (EditTextWithDel) findViewById(R.id.ed_code);
        ed_new_pass = (EditTextWithDel) findViewById(R.id.ed_new_pass);
        ed_new_pass2 = (EditTextWithDel) findViewById(R.id.ed_new_pass2);
        tv_code = (TextView) findViewById(R.id.tv_code);
        vPhone = findViewById(R.id.v_phone);
        vCode = findViewById(R.id.v_code);
        vNewPass = findViewById(R.id.v_new_pass);
        vNewPass2 = findViewById(R.id.v_new_pass2);
        btn_bound = (ShineButton) findViewById(R.id.btn_bound);
        time = new TimeCount(tv_code, 60000, 1000);
        // Starts disabled. The phone is prefilled later, but the watchers are attached after
        // initData, so that prefill alone never enables the button.
        btn_bound.setButtonEnabled(false);
    }

    private void initData() {
        // Prefills the phone saved under Contant.Phone. Appending "" gives an empty field when
        // nothing is stored.
        ed_phone.setText(SPUtils.get(Contant.Phone,"")+"");
    }

    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty phone is rejected here; any other text is sent unchanged in the
                // code request.
                if (ed_phone.getText().toString().equals("")){
                    Toast.makeText(getBaseContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                }else{
                    initGetCode();
                }
            }
        });

        btn_bound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the emptiness check that drives the enabled state, then compares the two
                // passwords. For example, "abc1" against "abc2" shows the mismatch toast and sends
                // nothing.
                if (ed_phone.getText().toString().equals("")||ed_code.getText().toString().equals("")
                        ||ed_new_pass.getText().toString().equals("")||ed_new_pass2.getText().toString().equals("")){
                    Toast.makeText(getBaseContext(), "请输入相关信息", Toast.LENGTH_SHORT).show();
                }else{
                    if (!ed_new_pass.getText().toString().equals(ed_new_pass2.getText().toString())){
                        Toast.makeText(getBaseContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    }else {
                        initChangePs();
                    }
                }
            }
        });
    }

    private void initFocusListener(){
        setLineColorByFocus(ed_phone,vPhone);
        setLineColorByFocus(ed_code,vCode);
        setLineColorByFocus(ed_new_pass,vNewPass);
        setLineColorByFocus(ed_new_pass2,vNewPass2);
    }

    /**
     * vLine is final so the anonymous listener can capture it. Gaining focus paints the line
     * blue_main, and losing focus returns it to gray_e2.
     */
    private void setLineColorByFocus(EditTextWithDel ed, final View vLine){
        ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    vLine.setBackgroundColor(ContextCompat.getColor(App.getContext(), R.color.blue_main));
                }else{
                    vLine.setBackgroundColor(ContextCompat.getColor(App.getContext(), R.color.gray_e2));
                }
            }
        });
    }

    private void initTextChangeListener(){
        setTextChangeListener(ed_phone);
        setTextChangeListener(ed_code);
        setTextChangeListener(ed_new_pass);
        setTextChangeListener(ed_new_pass2);
    }

    /**
     * Only afterTextChanged does any work, so the button state is rechecked once per completed
     * edit.
     */
    private void setTextChangeListener(EditTextWithDel ed){
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setButtonEnabled();
            }
        });
    }

    /**
     * The button is enabled only when none of the four fields is empty by BaseUtil.isEmpty.
     * Clearing any one field disables it again.
     */
    private void setButtonEnabled(){
        if (BaseUtil.isEmpty(ed_phone.getText().toString()) || BaseUtil.isEmpty(ed_code.getText().toString())
                || BaseUtil.isEmpty(ed_new_pass.getText().toString()) || BaseUtil.isEmpty(ed_new_pass2.getText().toString())){
            btn_bound.setButtonEnabled(false);
        }else{
            btn_bound.setButtonEnabled(true);
        }
    }


    private void initGetCode(){
        HashMap<String,String> map= new HashMap<>();
        map.put("type","getforgetcode");
        map.put("phone", ed_phone.getText().toString());
        DH.GetForgetCode(map);
    }

    /**
     * The confirmation field is not sent; it only serves the match check done before this call.
     */
    private void initChangePs(){
        HashMap<String,String> map= new HashMap<>();
        map.put("type","findpassword");
        map.put("code", ed_code.getText().toString());
        map.put("password",ed_new_pass.getText().toString());
        map.put("phone",ed_phone.getText().toString());
        DH.FindPassword(map);
    }

    @Override
    public void HttpCallBack(ResultModel mResultModel) {
        // Routes each response by the request name it carries: one branch for the code request,
        // one for the password change.
        switch (mResultModel.getMethodName()){
            case "getforgetcode ":
                if (mResultModel.isSuccess()){
                    //启动倒计时
                    time.start();
                    Toast.makeText(getBaseContext(), "已将验证码发送到您手机\n因网络原因可能有延迟，请稍后", Toast.LENGTH_SHORT).show();
                }else{
                    // On failure the result's data is shown as text, and the countdown is not
                    // started, so the user can tap for a code again.
                    Toast.makeText(getBaseContext(), mResultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "findpassword ":
                if (mResultModel.isSuccess()){
                    Toast.makeText(getBaseContext(), "密码设置成功", Toast.LENGTH_SHORT).show();
                    // Closing after success returns the user to the screen that opened this one.
                    finish();
                }else{
                    Toast.makeText(getBaseContext(), mResultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Nothing is needed when a request finishes; all handling happens in HttpCallBack.
     */
    @Override
    public void HttpFinished(String methodName) {

    }
}

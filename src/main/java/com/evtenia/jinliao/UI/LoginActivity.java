/*
 * Combines login and registration in one screen with two tabs, each with its own form and button.
 * The title rows switch which form and button are visible. setButtonEnabled enables the visible
 * button only when all its fields are non-empty and the agreement checkbox is ticked, and it runs
 * again after every text change, checkbox change and tab switch. Each submit shows a loading
 * dialog and sends a request through DoHttp. HttpCallBack dismisses the dialog and handles the
 * reply by method name. A login stores the session values in SPUtils, sets the RongIM user and
 * opens MainActivity. A registration switches back to the login tab. A code request starts a
 * countdown on the get-code text.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evtenia.jinliao.App;
import com.evtenia.jinliao.Entity.LoginEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.Utils_base64;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.EditTextWithDel;
import com.evtenia.jinliao.widget.Loading;
import com.evtenia.jinliao.widget.ShineButton;
import com.evtenia.jinliao.widget.TimeCount;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

public class LoginActivity extends Activity implements HttpListener {

    private RelativeLayout rv_login, rv_register;
    private ShineButton btn_login, btn_register;
    private EditTextWithDel ed_number, ed_password, ed_nick,
            ed_reg_number, ed_verify, ed_reg_pass, ed_reg_pay_pass;
    private TextView tv_get_code, tv_forget, tv_login, tv_register, tv_guifan, tv_xieyi, tv_secret;
    private CheckBox cb_login;
    /**
     * Created with this activity as its listener, so every reply arrives in HttpCallBack.
     */
    private DoHttp DH;
    /**
     * Started only after the server accepts a code request, and cancelled in onDestroy.
     */
    private TimeCount time;
    private LinearLayout llLoginTile, llRegisterTitle;
    private View vLogin, vRegister;
    private View vNumber, vPassword, vRegNumber, vRegPass, vRegPayPass, vNick, vVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        DH = new DoHttp(this);
        initView();
        initClick();
        initFocusListener();
        initTextChangeListener();
    }

    private void initView() {
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_guifan = (TextView) findViewById(R.id.tv_guifan);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_register = (TextView) findViewById(R.id.tv_register);
        rv_login = (RelativeLayout) findViewById(R.id.rv_login);
        rv_register = (RelativeLayout) findViewById(R.id.rv_register);
        btn_login = (ShineButton) findViewById(R.id.btn_login);
        btn_register = (ShineButton) findViewById(R.id.btn_register);
        ed_number = (EditTextWithDel) findViewById(R.id.ed_number);
        ed_password = (EditTextWithDel) findViewById(R.id.ed_password);
        ed_nick = (EditTextWithDel) findViewById(R.id.ed_nick);
        ed_reg_number = (EditTextWithDel) findViewById(R.id.ed_reg_number);
        ed_verify = (EditTextWithDel) findViewById(R.id.ed_verify);
        ed_reg_pass = (EditTextWithDel) findViewById(R.id.ed_reg_pass);
        ed_reg_pay_pass = (EditTextWithDel) findViewById(R.id.ed_reg_pay_pass);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_secret = (TextView) findViewById(R.id.tv_secret);
        cb_login = (CheckBox) findViewById(R.id.cb_login);
        llLoginTile = (LinearLayout) findViewById(R.id.ll_login_title);
        llRegisterTitle = (LinearLayout) findViewById(R.id.ll_register_title);
        vLogin = findViewById(R.id.v_login);
        vRegister = findViewById(R.id.v_register);
        vNumber = findViewById(R.id.v_number);
        vPassword = findViewById(R.id.v_password);
        vRegNumber = findViewById(R.id.v_reg_number);
        vRegPass = findViewById(R.id.v_reg_pass);
        vRegPayPass = findViewById(R.id.v_reg_pay_pass);
        vNick = findViewById(R.id.v_nick);
        vVerify = findViewById(R.id.v_verify);
        // Prefills the phone number saved by the last successful login.
        if (SPUtils.get(Contant.Phone, "") != null) {
            ed_number.setText(SPUtils.get(Contant.Phone, "") + "");
        }
        if (SPUtils.get("password", "") != null) {
            ed_password.setText(SPUtils.get("password", "") + "");
        }
        // Counts down 60000 ms in ticks of 1000 ms, so there are 60 one-second steps.
        time = new TimeCount(tv_get_code, 60000, 1000);
        // Both buttons start disabled; only setButtonEnabled turns one on, once the user has typed
        // in every field and ticked the checkbox.
        btn_login.setButtonEnabled(false);
        btn_register.setButtonEnabled(false);
    }

    private void initClick() {
        llLoginTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_login.setTextColor(ContextCompat.getColor(App.getContext(), R.color.blue_main));
                tv_register.setTextColor(ContextCompat.getColor(App.getContext(), R.color.black_11));
                vLogin.setVisibility(View.VISIBLE);
                vRegister.setVisibility(View.INVISIBLE);
                rv_login.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.VISIBLE);
                rv_register.setVisibility(View.GONE);
                btn_register.setVisibility(View.GONE);
                tv_forget.setVisibility(View.VISIBLE);
                // Runs only after the visibility changes, because setButtonEnabled picks the form
                // by which button is VISIBLE.
                setButtonEnabled();
            }
        });
        llRegisterTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_register.setTextColor(ContextCompat.getColor(App.getContext(), R.color.blue_main));
                tv_login.setTextColor(ContextCompat.getColor(App.getContext(), R.color.black_11));
                vLogin.setVisibility(View.INVISIBLE);
                vRegister.setVisibility(View.VISIBLE);
                rv_register.setVisibility(View.VISIBLE);
                btn_register.setVisibility(View.VISIBLE);
                rv_login.setVisibility(View.GONE);
                btn_login.setVisibility(View.GONE);
                tv_forget.setVisibility(View.GONE);
                setButtonEnabled();
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty number is rejected here; the format is not checked.
                if (ed_reg_number.getText().toString().equals("")) {
                    Toast.makeText(getBaseContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    initHttpGetCode();
                }
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the emptiness check that setButtonEnabled makes, so a click never sends
                // a request with a blank field.
                if (ed_reg_number.getText().toString().equals("")
                        || ed_reg_pass.getText().toString().equals("")
                        || ed_reg_pay_pass.getText().toString().equals("")
                        || ed_verify.getText().toString().equals("")
                        || ed_nick.getText().toString().equals("")) {
                    Toast.makeText(getBaseContext(), "请输入相关信息", Toast.LENGTH_SHORT).show();
                } else {
                    initRegister();
                }
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement checkbox must be ticked before the fields are checked, so the user
                // is told about the agreement first.
                if (cb_login.isChecked()) {
                    if (ed_number.getText().toString().equals("")
                            || ed_password.getText().toString().equals("")) {
                        Toast.makeText(getBaseContext(), "请输入账号或密码", Toast.LENGTH_SHORT).show();
                    } else {
                        String phone = ed_number.getText().toString();
                        String password = ed_password.getText().toString();
                        initLogin(phone, password);
                    }
                } else {
                    Toast.makeText(getBaseContext(), "登录之前需要同意底部用户协议", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
                startActivity(intent);
            }
        });
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                // The three agreement links open the same AgreementActivity and differ only by the
                // ty value they pass: 0, 1 or 2.
                intent.putExtra("ty", "0");
                startActivity(intent);
            }
        });
        tv_guifan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                intent.putExtra("ty", "1");
                startActivity(intent);
            }
        });
        tv_secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                intent.putExtra("ty", "2");
                startActivity(intent);
            }
        });
    }

    /**
     * 获取焦点后，修改下划线的颜色
     */
    private void initFocusListener() {
        setLineColorByFocus(ed_number, vNumber);
        setLineColorByFocus(ed_password, vPassword);
        setLineColorByFocus(ed_reg_number, vRegNumber);
        setLineColorByFocus(ed_reg_pass, vRegPass);
        setLineColorByFocus(ed_reg_pay_pass, vRegPayPass);
        setLineColorByFocus(ed_nick, vNick);
        setLineColorByFocus(ed_verify, vVerify);
    }

    /**
     * vLine is final so the anonymous listener can capture it. Each field colors only its own
     * underline, blue_main when it has focus and gray_e2 when it does not.
     */
    private void setLineColorByFocus(EditTextWithDel editTextWithDel, final View vLine) {
        editTextWithDel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vLine.setBackgroundColor(ContextCompat.getColor(App.getContext(), R.color.blue_main));
                } else {
                    vLine.setBackgroundColor(ContextCompat.getColor(App.getContext(), R.color.gray_e2));
                }
            }
        });
    }

    /**
     * 添加整个输入框的输入内容变化的监听事件，用于按钮能否启用的判断
     */
    private void initTextChangeListener() {
        setTextChangeListener(ed_number);
        setTextChangeListener(ed_password);
        setTextChangeListener(ed_reg_number);
        setTextChangeListener(ed_reg_pass);
        setTextChangeListener(ed_reg_pay_pass);
        setTextChangeListener(ed_nick);
        setTextChangeListener(ed_verify);

        // Ticking or unticking the agreement enables or disables whichever button is showing.
        cb_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setButtonEnabled();
            }
        });
    }

    private void setTextChangeListener(EditTextWithDel editTextWithDel) {
        editTextWithDel.addTextChangedListener(new TextWatcher() {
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
     * If neither button is VISIBLE, nothing changes. Only the visible button is updated, so the
     * hidden button keeps the state it had when its tab was last shown.
     */
    private void setButtonEnabled() {
        if (btn_login.getVisibility() == View.VISIBLE) {
            if (BaseUtil.isEmpty(ed_number.getText().toString())
                    || BaseUtil.isEmpty(ed_password.getText().toString())
                    || !cb_login.isChecked()) {
                btn_login.setButtonEnabled(false);
            } else {
                btn_login.setButtonEnabled(true);
            }
        } else if (btn_register.getVisibility() == View.VISIBLE) {
            if (BaseUtil.isEmpty(ed_reg_number.getText().toString())
                    || BaseUtil.isEmpty(ed_reg_pass.getText().toString())
                    || BaseUtil.isEmpty(ed_reg_pay_pass.getText().toString())
                    || BaseUtil.isEmpty(ed_nick.getText().toString())
                    || BaseUtil.isEmpty(ed_verify.getText().toString())
                    || !cb_login.isChecked()) {
                btn_register.setButtonEnabled(false);
            } else {
                btn_register.setButtonEnabled(true);
            }
        }
    }

    /**
     * 登录
     */
    private void initLogin(String phone, String pwd) {
        // The dialog can't be cancelled by the user; each branch of HttpCallBack dismisses it when
        // the reply arrives.
        Loading.showLoading2Uncanceled(this, "");
        HashMap<String, String> Params = new HashMap<>();
        Params.put("type", "login");
        Params.put("device", "android");
        Params.put("password", pwd);
        Params.put("phone", phone);
        DH.Login(Params);
    }

    /**
     * 注册
     */
    private void initRegister() {
        Loading.showLoading2Uncanceled(this, "");
        HashMap<String, String> Params = new HashMap<>();
        // The type field names the server action; the same word comes back as the method name that
        // HttpCallBack switches on.
        Params.put("type", "registermember");
        Params.put("code", ed_verify.getText().toString());
        Params.put("device", "android");
        Params.put("password", ed_reg_pass.getText().toString());
        Params.put("tradepassword", ed_reg_pay_pass.getText().toString());
        Params.put("phone", ed_reg_number.getText().toString());
        Params.put("name", ed_nick.getText().toString());
        DH.Register(Params);
    }

    /**
     * 获取验证码
     */
    private void initHttpGetCode() {
        Loading.showLoading2Uncanceled(this, "");
        HashMap<String, String> Params = new HashMap<>();
        Params.put("type", "getregistercode");
        Params.put("phone", ed_reg_number.getText().toString());
        DH.GetCode(Params);
    }

    @Override
    public void HttpCallBack(ResultModel data) {
        switch (data.getMethodName()) {
            case "login":
                Loading.dismissProgressDialog();
                if (data.isSuccess()) {
                    LoginEntity result = (LoginEntity) data.getData();
                    // The session token is the Base64 of member ID, "android" and the Android code
                    // joined by "#". For example, member 42 with code c gives
                    // base64("42#android#c"). KickGroupsActivity sends it back as membertoken.
                    SPUtils.put(Contant.BASE64, Utils_base64.base64(result.getInfo().getMember_ID() + "#" + "android" + "#" + result.getInfo().getMember_AndroidCode()));
                    SPUtils.put(Contant.Token, result.getInfo().getMember_Token());
                    SPUtils.put(Contant.HeadPic, result.getInfo().getMember_Image());
                    SPUtils.put(Contant.Nickname, result.getInfo().getMember_Name());
                    // KickGroupsActivity compares this UID with each member ID to leave the
                    // current user out of the list.
                    SPUtils.put(Contant.UID, result.getInfo().getMember_ID() + "");
                    SPUtils.put(Contant.CookieCode, result.getInfo().getMember_CookieCode() + "");
                    SPUtils.put(Contant.Money, result.getInfo().getMember_Money() + "");
                    SPUtils.put(Contant.Member_PayCode, result.getInfo().getMember_PayCode());
                    // Takes the phone from the field the user typed in, not from the server reply;
                    // initView prefills it next time.
                    SPUtils.put(Contant.Phone, ed_number.getText().toString());
                    // The password is not kept (this clears one an earlier version stored), so the
                    // login screen comes back with the phone number alone.
                    SPUtils.put("password", "");
                    SPUtils.put("LOGIN_STATE", 1);
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);

                    //设置融云当前用户信息
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(result.getInfo().getMember_ID() + "", result.getInfo().getMember_Name(), Uri.parse(result.getInfo().getMember_Image())));
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(result.getInfo().getMember_ID() + "", result.getInfo().getMember_Name(), Uri.parse(result.getInfo().getMember_Image())));

                    // Closing the login screen after MainActivity starts keeps it off the back
                    // stack.
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), data.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "registermember ":
                Loading.dismissProgressDialog();
                if (data.isSuccess()) {
                    Toast.makeText(getBaseContext(), "注册成功", Toast.LENGTH_SHORT).show();
                    // The login fields are cleared before performClick switches tabs.
                    // setButtonEnabled then sees empty fields and leaves the login button disabled
                    // until the user types the new account.
                    ed_number.setText("");
                    ed_password.setText("");
                    llLoginTile.performClick();
                } else {
                    Toast.makeText(getBaseContext(), data.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "getregistercode ":
                Loading.dismissProgressDialog();
                if (data.isSuccess()) {
                    // The countdown starts only when the server confirms the code was sent, so a
                    // failed request leaves tv_get_code ready to tap again.
                    time.start();
                    Toast.makeText(getBaseContext(), "已将验证码发送到您手机\n因网络原因可能有延迟，请稍后", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), data.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The code countdown holds tv_get_code; it stops with the screen.
        time.cancel();
    }

    @Override
    public void HttpFinished(String id) {

    }
}

/*
 * Transfers money to the user whose id arrives in the "ids" extra. On start it loads that user's
 * name and avatar and tracks the amount field on every edit. On confirm it checks the amount
 * before asking for the payment password. Once the dialog reports a full password the transfer is
 * posted. On success the returned gift is serialized to JSON and handed back to the caller as a
 * RESULT_OK result under "isok", then the screen closes.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evtenia.jinliao.Dialog.PayPwdDialog;
import com.evtenia.jinliao.Entity.OtherInfoEntity;
import com.evtenia.jinliao.Entity.SendPersonParketEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.NumberDecimalFilter;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.HashMap;

import org.json.JSONObject;

/*
 * @Function  转账
 * */
public class TransferActivity extends Activity implements HttpListener {

    private Button btn_tran;
    private ImageView iv_back, iv_pic;
    private EditText ed_money;
    private TextView tv_name;
    /**
     * Trimmed text of the amount field, refreshed after every edit; it starts at "0", so
     * confirming with an untouched field fails the check.
     */
    private String amount = "0";

    /**
     * Created with this activity as its listener; both the profile lookup and the transfer reply
     * arrive in HttpCallBack.
     */
    private DoHttp DH;
    private String id;
    private org.json.JSONObject object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        DH = new DoHttp(this);
        id = getIntent().getStringExtra("ids");
        Log.e("Transfer", "带过来的id = " + id);
        initView();
        getOthInfo();
        initClick();
    }

//    获取他人信息
    private void getOthInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "getotherinfo");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("otherid", id);
        Log.e("Transfer", "id = " + id);
        DH.Getotherinfo(map);

    }

    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_tran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order, so parseDouble never sees an empty string. Rejected:
                // "", a trailing dot such as "5.", and values equal to zero such as "0.00".
                if (amount.equals("") || amount.endsWith(".") ||Double.parseDouble(amount) == 0) {
                    Toast.makeText(TransferActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                } else {
                    // The transfer is sent only once the password dialog reports a full password.
                    // The entered amount is passed to the dialog.
                    new PayPwdDialog(TransferActivity.this, "转账", amount).setListener(new PayPwdDialog.PwdFullListener() {
                        @Override
                        public void pwdFull(String pwd) {
                            Send(pwd);
                        }
                    }).show();
                }

            }
        });

        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                amount = ed_money.getText().toString().trim();

            }
        });
    }

    private void initView() {
        btn_tran = (Button) findViewById(R.id.btn_tran);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        ed_money = (EditText) findViewById(R.id.ed_money);
        // The amount field gets a NumberDecimalFilter configured by setDigits(2).
        ed_money.setFilters(new InputFilter[]{new NumberDecimalFilter().setDigits(2)});
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

//   转帐
    private void Send(String pws) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "sendpersonalgift");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("userid", id);
        // The amount is sent as the trimmed string, not a parsed number, so "5.50" goes out
        // exactly as typed.
        map.put("money", amount);
        map.put("remark", "恭喜发财，大吉大利");
        // The password comes straight from the dialog callback and is not kept on the activity.
        map.put("tradepwd",pws);
        DH.Sendpersonalgift(map);
    }


    @Override
    public void HttpFinished(String methodName) {

    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        String methodName = resultModel.getMethodName();
        switch (methodName) {
            case "getotherinfo ":

                if (resultModel.isSuccess()){
                    OtherInfoEntity otherInfoEntity = (OtherInfoEntity) resultModel.getData();
                    // The avatar is loaded only when an image URL is present; the name is set
                    // either way.
                    if (otherInfoEntity.getOther().getMember_Image() != null) {
                        Glide.with(getBaseContext()).load(otherInfoEntity.getOther().getMember_Image()).into(iv_pic);
                    }
                    tv_name.setText(otherInfoEntity.getOther().getMember_Name());

                }else {
                    Toast.makeText(getBaseContext(),resultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
            case "sendpersonalgift ":
                if (resultModel.isSuccess()){
                    SendPersonParketEntity sp = (SendPersonParketEntity) resultModel.getData();
                    Gson gson = new Gson();
                    // Only the gift part of the reply is serialized; the caller reads it from the
                    // "isok" extra.
                    String json = gson.toJson(sp.getGift());

                    Intent intent = new Intent();
                    intent.putExtra("isok", json);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // On failure the screen stays open, so the user can adjust the amount and
                    // confirm again, entering the password anew.
                    Toast.makeText(getBaseContext(),resultModel.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}

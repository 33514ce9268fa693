/*
 * Lets the user enter a red-packet amount and a remark, asks for the payment password in a dialog,
 * then sends the packet as a personal gift to the user id from the intent. A TextWatcher keeps
 * amount in step with the money field, caps it at 200 and mirrors it in tv_money. An input filter
 * set with two digits is attached to the same field. HttpCallBack packs the returned gift fields
 * into a JSON string and hands it back to the caller under "isTrue" with RESULT_OK. The group
 * variant adds a count and returns only the gift id and money.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenia.jinliao.Dialog.PayPwdDialog;
import com.evtenia.jinliao.Entity.RedPacketEntity;
import com.evtenia.jinliao.Entity.SendPersonParketEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.NumberDecimalFilter;
import com.evtenia.jinliao.Utils.NumberUtil;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketActivity extends Activity implements HttpListener {

    private ImageView iv_back;
    private Button btn_red;
    private DoHttp DH;
    private EditText ed_money,ed_count,ed_remark;
    /**
     * Trimmed text of ed_money, refreshed on every edit; it starts empty, so the send button
     * rejects an untouched field.
     */
    private String amount="";
    /**
     * Target of the packet: the recipient user id in the personal request and the groupId in the
     * group request.
     */
    private String id;
    private String type;
    private TextView tv_money;
    private RelativeLayout rl_count;
    private String remark;
    /**
     * Rebuilt for each successful reply and returned to the caller as a string.
     */
    private JSONObject object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        DH=new DoHttp(this);
        id = getIntent().getStringExtra("id");
        Log.e("Aj","带到这边是的id=="+id);
        type = getIntent().getStringExtra("type");
        Log.e("Aj","带到这边是的type=="+type);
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
        btn_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects an empty amount, a trailing dot such as "12.", and zero such as "0.00".
                // Because of short-circuiting, parseDouble is reached only after the first two
                // checks pass, so a lone "." is never parsed.
                if(amount.equals("") || amount.endsWith(".") || Double.parseDouble(amount)==0){
                    Toast.makeText(RedPacketActivity.this,"请输入正确的金额",Toast.LENGTH_SHORT).show();
                }else {
                    // The dialog shows the amount through NumberUtil.format2 and calls pwdFull
                    // with the entered password, which is passed to the request.
                    new PayPwdDialog(RedPacketActivity.this,"红包", NumberUtil.format2(amount)).setListener(new PayPwdDialog.PwdFullListener() {
                        @Override
                        public void pwdFull(String pwd) {
                            SendpersonalPacket(pwd);
                        }
                    }).show();
                }
            }
        });
    }

    private void SendpersonalPacket(String tradepwd) {
        // An empty remark is replaced by the default greeting; a remark of only spaces is kept.
        if(ed_remark.getText().toString().equals("")){
            remark="恭喜发财，大吉大利";
        }else {
            remark=ed_remark.getText().toString();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "sendpersonalgift");
        map.put("membertoken", SPUtils.get(Contant.BASE64,"")+"");
        map.put("userid",id);
        // The raw field text is sent, for example "12.5", not the formatted value shown in the
        // dialog.
        map.put("money",amount);
        map.put("remark",remark);
        map.put("tradepwd",tradepwd);
        DH.Sendpersonalgift(map);
    }

    private void SendGroupRedPacket(String tradepwd) {
        HashMap<String, String> map = new HashMap<>();
        if(ed_remark.getText().toString().equals("")){
            remark="恭喜发财，大吉大利";
        }else {
            remark=ed_remark.getText().toString();
        }
        map.put("type", "sendgroupgift");
        map.put("membertoken", SPUtils.get(Contant.BASE64,"")+"");
        map.put("groupId",id);
        // The count is sent as the raw field text, without checking it.
        map.put("count",ed_count.getText().toString());
        map.put("money",amount);
        map.put("remark",remark);
        map.put("tradepwd",tradepwd);
        DH.Sendgroupgift(map);
    }

    private void initView() {
        rl_count=findViewById(R.id.rl_count);
        ed_remark=findViewById(R.id.ed_remark);
        // Hiding the count row leaves only the amount and remark fields visible.
        rl_count.setVisibility(View.GONE);
        btn_red=findViewById(R.id.btn_red);
        tv_money=findViewById(R.id.tv_money);
        iv_back=findViewById(R.id.iv_back);
        ed_money=findViewById(R.id.ed_money);
        ed_count=findViewById(R.id.ed_count);
        ed_money.setFilters(new InputFilter[] {new NumberDecimalFilter().setDigits(2)});
        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "250" replaces the field with "200.00". That setText calls
                // this method again, and since 200.00 is not above 200 it stops there, leaving amount
                // as "200.00".
                amount =ed_money.getText().toString().trim();//获取输入的金额，超过200时改为200.00
                // Empty text shows ¥0; otherwise the raw text is mirrored, so "12.5" shows as
                // ¥12.5.
                if(BaseUtil.isEmpty(amount)){
                    tv_money.setText("¥0");
                }else {
                    tv_money.setText("¥"+amount);
                    // Text ending in "." is left alone while the user is still typing decimals,
                    // and the cap check runs once a digit follows.
                    if(amount.endsWith(".")){
                    }else {
                        if(Double.parseDouble(amount)>200){
                            ed_money.setText("200.00");
                        }
                    }
                }
            }

            //            输入的文本发生变化之前会调用
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }
    @Override
    public void HttpCallBack(ResultModel result) {
        // Picks a branch by the reply's method name; any other name is ignored.
        switch (result.getMethodName()){
            case "sendpersonalgift "://发送单人红包
                if(result.isSuccess()){
                    SendPersonParketEntity sendpersonaldentity= (SendPersonParketEntity) result.getData();
//                    发送成功
                    object=new JSONObject();
                    try {
                        object.put("Gift_ID",sendpersonaldentity.getGift().getGift_ID()+"");
                        object.put("Gift_Money",sendpersonaldentity.getGift().getGift_Money()+"");
                        object.put("Gift_Type",sendpersonaldentity.getGift().getGift_Type()+"");
                        object.put("Gift_Remark",sendpersonaldentity.getGift().getGift_Remark()+"");
                        object.put("Gift_Status",sendpersonaldentity.getGift().getGift_Status()+"");
                        object.put("Gift_Member",sendpersonaldentity.getGift().getGift_Member()+"");
                        object.put("Gift_Count",sendpersonaldentity.getGift().getGift_Count()+"");
                        object.put("Gift_CountRest",sendpersonaldentity.getGift().getGift_CountRest());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    // The caller receives the packet details as the JSON string under the extra
                    // "isTrue", together with RESULT_OK.
                    intent.putExtra("isTrue", object.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    // On failure the reply's data is shown as text, and the screen stays open so
                    // the user can retry.
                    Toast.makeText(getBaseContext(),result.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
            case "sendgroupgift "://发送群聊红包
                if(result.isSuccess()){
                    RedPacketEntity redpaacket= (RedPacketEntity) result.getData();
//                    发送成功
                    object=new JSONObject();
                    try {
                        // For the group packet, only the gift id and money are passed back to the
                        // caller.
                        object.put("Gift_ID",redpaacket.getGift().getGift_ID()+"");
                        object.put("Gift_Money",redpaacket.getGift().getGift_Money()+"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("isTrue", object.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    Toast.makeText(getBaseContext(),"群聊发送成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getBaseContext(),result.getData().toString(),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }



    @Override
    public void HttpFinished(String from) {

    }
}

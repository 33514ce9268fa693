/*
 * Composes a red packet for a group chat and sends it after the user enters a payment password.
 * Text watchers copy the amount and count into fields as the user types. A toggle switches average
 * between 0 (random split, where the amount is the total) and 1 (fixed, where the amount is per
 * packet). The send button validates the input, works out totalMoney and opens PayPwdDialog. A
 * completed password triggers sendgroupgift with the group id from the intent. On success, the
 * created gift's fields are packed into a JSON string and returned to the caller under "isTrue"
 * with RESULT_OK.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenia.jinliao.Dialog.PayPwdDialog;
import com.evtenia.jinliao.Entity.RedPacketEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.NumberDecimalFilter;
import com.evtenia.jinliao.Utils.NumberUtil;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupRedPacketActivity extends Activity implements HttpListener {

    /**
     * Group id from the "id" intent extra, sent as groupId.
     */
    private String id;
    private ImageView ivBack;
    private TextView tvRandomPacket;
    private TextView tvFixedPacket;
    private View vLeft;
    private View vRight;
    private TextView tvMon;
    private TextView tvMoney;
    private EditText edtMoney;
    private EditText edtCount;
    private EditText edtRemark;
    private Button btnRed;
    private TextView tvCurrentRed;
    private TextView tvChangeRed;


    /**
     * 0 is random split with the amount as total; 1 is fixed with the amount per packet. The click
     * handler flips it.
     */
    private int average = 0;
    /**
     * Trimmed amount text, updated on every edit. It starts as "0", so sending before typing fails
     * the zero check.
     */
    private String money = "0";
    /**
     * Amount charged and sent to the server, recomputed on each send attempt.
     */
    private String totalMoney = "0";
    /**
     * An empty count box counts as 1. A typed 0 is kept and refused at send time.
     */
    private int count = 1;
    private DoHttp DH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_red_packet);
        id = getIntent().getStringExtra("id");
        DH = new DoHttp(this);
        initView();
        initClick();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvRandomPacket = (TextView) findViewById(R.id.tv_random_packet);
        tvFixedPacket = (TextView) findViewById(R.id.tv_fixed_packet);
        vLeft = (View) findViewById(R.id.v_left);
        vRight = (View) findViewById(R.id.v_right);
        tvMon = (TextView) findViewById(R.id.tv_mon);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        edtMoney = (EditText) findViewById(R.id.edt_money);
        edtCount = (EditText) findViewById(R.id.edt_count);
        edtRemark = (EditText) findViewById(R.id.edt_remark);
        btnRed = (Button) findViewById(R.id.btn_red);
        tvCurrentRed = (TextView) findViewById(R.id.tv_current_red);
        tvChangeRed = (TextView) findViewById(R.id.tv_change_red);

        edtMoney.setFilters(new InputFilter[]{new NumberDecimalFilter().setDigits(2)});
        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                money = edtMoney.getText().toString().trim();
                if (!BaseUtil.isEmpty(money)) {
                    // The preview mirrors the raw text, so a partial entry like "12." is shown as
                    // typed.
                    tvMoney.setText("¥" + money);
                    // A lone "." would make parseDouble throw. Text ending in "." is therefore not
                    // parsed, so "250." stays unclamped until another digit is typed.
                    if (!money.endsWith(".")) {
                        if (Double.parseDouble(money) > 200.00) {
                            // Anything over 200 is replaced with "200.00", for example 250 becomes
                            // 200.00. setText fires this watcher again, and that pass sees 200.00,
                            // which is not above the limit, so it stops.
                            edtMoney.setText("200.00");
                        }
                    }
                } else {
                    tvMoney.setText("¥0");
                }
            }
        });
        edtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rewrites the outer count field, with the anonymous class's own
                // parameters shadowed by the qualified name.
                if (BaseUtil.isEmpty(edtCount.getText().toString().trim())) {
                    GroupRedPacketActivity.this.count = 1;
                } else {
                    GroupRedPacketActivity.this.count = Integer.parseInt(edtCount.getText().toString().trim());
                }

            }
        });
    }

    private void initClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvChangeRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Random mode shows the pin icon and the total-amount label. Fixed mode removes
                // the icon and labels the field as a single amount. The drawable needs bounds
                // because setCompoundDrawables uses them as given.
                if (average == 0) {
                    average = 1;
                    tvCurrentRed.setText("当前为固定红包，");
                    tvChangeRed.setText("改为随机红包");
                    tvMon.setCompoundDrawables(null, null, null, null);
                    tvMon.setText("单个金额");
                } else if (average == 1) {
                    average = 0;
                    tvCurrentRed.setText("当前为随机红包，");
                    tvChangeRed.setText("改为固定红包");
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_pin);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvMon.setCompoundDrawables(drawable, null, null, null);
                    tvMon.setText("总金额");
                }
            }
        });
        btnRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty and trailing-dot checks come first, and || stops at the first true
                // test, so parseDouble only sees complete numbers.
                if (money.equals("") || money.endsWith(".") || Double.parseDouble(money) == 0) {
                    Toast.makeText(GroupRedPacketActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                } else if (count == 0) {
                    // No packets: the split below would divide by zero, and a fixed total be 0.
                    Toast.makeText(GroupRedPacketActivity.this, "请填写红包个数", Toast.LENGTH_SHORT).show();
                } else {
                    if (average == 0) {
                        // In random mode the average per packet must reach 0.01. For example, 0.05
                        // over 10 packets gives 0.005 and is refused, while the total stays as
                        // typed.
                        double num = Double.parseDouble(money) / count;
                        if (num < 0.01) {
                            Toast.makeText(GroupRedPacketActivity.this, "每个红包至少要0.01元", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        totalMoney = money;
                    } else {
                        // For a fixed packet the total is the single amount times the count, in
                        // exact decimals, for example 1.50 times 3 gives 4.50 and 0.10 times 3 0.30.
                        totalMoney = new BigDecimal(money).multiply(BigDecimal.valueOf(count)).toPlainString();
                    }
                    // The dialog shows the formatted total. Filling in the password calls
                    // sendGroupRedPacket.
                    new PayPwdDialog(GroupRedPacketActivity.this, "红包", NumberUtil.format2(totalMoney))
                            .setListener(new PayPwdDialog.PwdFullListener() {
                                @Override
                                public void pwdFull(String pwd) {
                                    sendGroupRedPacket(pwd);
                                }
                            }).show();
                }
            }
        });
    }

    private void sendGroupRedPacket(String pwd) {
        HashMap<String, String> map = new HashMap<>();
        // An empty remark becomes the default greeting. The text is not trimmed, so a remark of
        // only spaces is sent as is.
        String remark = edtRemark.getText().toString().equals("") ? "恭喜发财，大吉大利" : edtRemark.getText().toString();
        map.put("type", "sendgroupgift");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        map.put("groupId", id);
        map.put("count", String.valueOf(count));
        // In fixed mode this is the multiplied total, not the per-packet amount typed in.
        map.put("money", totalMoney);
        map.put("remark", remark);
        map.put("tradepwd", pwd);
        // Sent so the server knows whether the total is split randomly or evenly.
        map.put("average", String.valueOf(average));
        DH.Sendgroupgift(map);
    }

    @Override
    public void HttpCallBack(ResultModel result) {
        switch (result.getMethodName()) {
            case "sendgroupgift ":
                if (result.isSuccess()) {
                    RedPacketEntity entity = (RedPacketEntity) result.getData();
                    // Gift fields are copied into a JSON object, mostly as strings, while
                    // Gift_CountRest keeps its raw value. On a JSONException the partly filled
                    // object is still returned.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("Gift_ID", entity.getGift().getGift_ID() + "");
                        object.put("Gift_Money", entity.getGift().getGift_Money() + "");
                        object.put("Gift_Member", entity.getGift().getGift_Member() + "");
                        object.put("Gift_Type", entity.getGift().getGift_Type() + "");
                        object.put("Gift_Average", entity.getGift().getGift_Average() + "");
                        object.put("Gift_Remark", entity.getGift().getGift_Remark() + "");
                        object.put("Gift_Count", entity.getGift().getGift_Count() + "");
                        object.put("Gift_CountRest", entity.getGift().getGift_CountRest());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    // The caller receives the gift as a JSON string under "isTrue".
                    intent.putExtra("isTrue", object.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    // The toast uses the base context and is shown after finish has been
                    // requested.
                    Toast.makeText(getBaseContext(), "群聊发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    // On failure the reply's data is shown as the error text.
                    Toast.makeText(getBaseContext(), result.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void HttpFinished(String result) {

    }
}

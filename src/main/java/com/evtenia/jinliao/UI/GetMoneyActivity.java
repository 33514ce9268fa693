/*
 * Lets the user request a withdrawal of up to the balance passed in the intent. The money goes to
 * a bank account whose holder name and number are prefilled from the intent and can be edited. As
 * the amount is typed, a watcher shows the fee and caps the amount at the balance. The submit
 * button checks that all three fields are filled, shows a loading dialog and sends a withdraw
 * request through DoHttp. The reply arrives in HttpCallBack, which dismisses the dialog and either
 * closes the screen or shows the server's message.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.evtenia.jinliao.Utils.NumberDecimalFilter;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.Utils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.Loading;

import java.util.HashMap;

public class GetMoneyActivity extends Activity implements HttpListener {

    private TextView tv_money, tv_tip, tvGetMoney;
    private ImageView iv_back;
    private Button btn_get;
    private DoHttp DH;
    private EditText ed_money;
    /**
     * Available balance from the intent, 0.00 when absent, used as the upper limit for the amount.
     */
    private double smallChange = 0.00;
    /**
     * Overwritten during setup by the intent extras, which are null when not passed.
     */
    private String name = "", bankaccount = "";
    private EditText edName;
    private EditText edCard;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // All setup runs here rather than in onCreate. The order matters, because initView reads
        // smallChange, name and bankaccount, which are read from the intent just above.
        super.onPostCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money);
        smallChange = getIntent().getDoubleExtra("smallChange", 0.00);
        name = getIntent().getStringExtra("name");
        bankaccount = getIntent().getStringExtra("bankaccount");
        DH = new DoHttp(this);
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
        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is checked untrimmed, the name and card number trimmed as they are
                // sent, so a name of only spaces is refused here.
                if (TextUtils.isEmpty(ed_money.getText().toString())
                        || TextUtils.isEmpty(edName.getText().toString().trim())
                        || TextUtils.isEmpty(edCard.getText().toString().trim())) {
                    Toast.makeText(getBaseContext(), "请填写相关信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The amount text goes through Utils.StoS before sending; the name and card number
                // are sent trimmed.
                getMoney(Utils.StoS(ed_money.getText().toString()),
                        edName.getText().toString().trim(),
                        edCard.getText().toString().trim());
            }
        });
    }

    /**
     * 提现
     *
     * @param money 金额
     * @param realName    真实姓名
     * @param bankAccount 银行账号
     */
    private void getMoney(String money, String realName, String bankAccount) {
        // The loading dialog is dismissed only in HttpCallBack's withdraw case.
        Loading.showLoading2Uncanceled(this, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "withdraw");
        map.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        map.put("money", money);
        map.put("bankaccount", bankAccount);
        map.put("realname", realName);
        DH.Withdraw(map);
    }

    private void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        ed_money = (EditText) findViewById(R.id.ed_money);
        btn_get = (Button) findViewById(R.id.btn_get);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tvGetMoney = findViewById(R.id.tv_get_money);
        edName = findViewById(R.id.ed_name);
        edCard = findViewById(R.id.ed_card);
        tv_money.setText("¥" + smallChange);
        tvGetMoney.setText("*本次最多可提现¥" + smallChange + "元");
        edName.setText(name);
        edCard.setText(bankaccount);
        // Sets NumberDecimalFilter with setDigits(2) as the only input filter, which replaces any
        // filter set in the layout.
        ed_money.setFilters(new InputFilter[]{new NumberDecimalFilter().setDigits(2)});
        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field hides the fee tip.
                if (ed_money.getText().toString().trim().equals("")){
                    tv_tip.setVisibility(View.GONE);
                }else{
                    try {
                        double v = Double.parseDouble(ed_money.getText().toString());
                        // The fee is 0.5% of the amount plus 2.0. For example, 100 gives
                        // 100*0.005+2 = 2.5. The value is shown as an unrounded double.
                        tv_tip.setText("手续费： ¥" + (v * 0.005 + 2) + "(手续费=提现金额*0.5%+2.0元");
                        // An amount above the balance is replaced by the balance: 60 with a
                        // balance of 50.0 becomes "50.0". The setText call re-enters this watcher,
                        // which recomputes the fee for 50.0 (2.25) and stops because v no longer
                        // exceeds the balance.
                        if (v>smallChange){
                            ed_money.setText(""+smallChange);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_tip.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        switch (resultModel.getMethodName()) {
            case "withdraw ":
                Loading.dismissProgressDialog();
                if (resultModel.isSuccess()) {
                    // The toast uses the base context, so it still appears after the screen has
                    // finished.
                    finish();
                    Toast.makeText(getBaseContext(), "已提交申请", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), resultModel.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String type) {

    }
}

/*
 * Shows the wallet balance and leads to top-up, withdrawal and the bill list. The balance first
 * appears from the value cached in preferences. Every onResume then requests the member info, and
 * HttpCallBack refreshes the label, the cached real name and balance, and the fields handed to the
 * withdrawal screen. Each money button first checks the cached real name and opens the real-name
 * screen instead while it is empty.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenia.jinliao.Entity.MyDataEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.HashMap;

public class MoneyActivity extends Activity implements HttpListener {

    private TextView tv_money, tv_mon_detail;
    private Button btn_up, btn_get, btnAliPay;
    private DoHttp DH;
    private ImageView iv_back;
    /**
     * These hold the balance, real name and Alipay account from the last successful info response.
     * They stay 0 and empty until a response arrives, so a withdrawal tap before then passes those
     * defaults on.
     */
    private double smallChange;
    private String name = "", bankaccount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        DH = new DoHttp(this);
        initView();
        initClick();
    }

    private void initClick() {
        btn_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cached real name the user is sent to real-name verification instead of
                // withdrawal. The same gate guards both top-up buttons.
                if (SPUtils.get(Contant.RealName, "").equals("")) {
                    Intent titleInt = new Intent(MoneyActivity.this, RealNameActivity.class);
                    startActivity(titleInt);
                } else {
                    Intent titleInt = new Intent(MoneyActivity.this, GetMoneyActivity.class);
                    titleInt.putExtra("name", name);
                    titleInt.putExtra("bankaccount", bankaccount);
                    // The name, account and balance passed here come from the latest info
                    // response, not from preferences.
                    titleInt.putExtra("smallChange", smallChange);
                    startActivity(titleInt);
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.get(Contant.RealName, "").equals("")) {
                    Intent titleInt = new Intent(MoneyActivity.this, RealNameActivity.class);
                    startActivity(titleInt);
                } else {
                    Intent titleInt = new Intent(MoneyActivity.this, PayMoneyActivity.class);
                    // payMethod 0 here and 1 on the Alipay button is the only difference between
                    // the two top-up paths into PayMoneyActivity.
                    titleInt.putExtra("payMethod", 0);
                    startActivity(titleInt);
                }
            }
        });

        btnAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SPUtils.get(Contant.RealName, "").equals("")) {
                    Intent titleInt = new Intent(MoneyActivity.this, RealNameActivity.class);
                    startActivity(titleInt);
                } else {
                    Intent titleInt = new Intent(MoneyActivity.this, PayMoneyActivity.class);
                    titleInt.putExtra("payMethod", 1);
                    startActivity(titleInt);
                }
            }
        });

        tv_mon_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent titleInt = new Intent(MoneyActivity.this, MoneyDetailAcitivity.class);
                startActivity(titleInt);
            }
        });
    }

    private void initView() {
        tv_money = findViewById(R.id.tv_money);
        tv_mon_detail = findViewById(R.id.tv_mon_detail);
        btn_up = findViewById(R.id.btn_up);
        btn_get = findViewById(R.id.btn_get);
        btnAliPay = findViewById(R.id.btn_ali_pay);
        iv_back = findViewById(R.id.iv_back);
        // Showing the cached balance gives the label a value before the network reply. With
        // nothing cached the label reads just "¥".
        tv_money.setText("¥" + SPUtils.get(Contant.Money, ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than in onCreate reloads the balance and real name each time
        // the user comes back from the top-up, withdrawal or verification screens.
        getData();
    }

    private void getData() {
        HashMap map = new HashMap<>();
        map.put("type", "getinfo");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "") + "");
        DH.GetMyinfo(map);
    }

    @Override
    public void HttpCallBack(ResultModel resultModel) {
        switch (resultModel.getMethodName()) {
            case "getinfo ":
                if (resultModel.isSuccess()) {
                    // The data is cast to MyDataEntity. Storing the real name here is what later
                    // lets the buttons skip the verification screen.
                    MyDataEntity mine = (MyDataEntity) resultModel.getData();
                    SPUtils.put(Contant.RealName, mine.getInfo().getMember_RealName());
                    SPUtils.put(Contant.Money, mine.getInfo().getMember_Money());
                    tv_money.setText("¥" + mine.getInfo().getMember_Money());
                    smallChange = mine.getInfo().getMember_Money();
                    name = mine.getInfo().getMember_RealName();
                    // The Alipay field is what GetMoneyActivity receives under the "bankaccount"
                    // extra. A failed response leaves all earlier values and the label as they
                    // were.
                    bankaccount = mine.getInfo().getMember_Alipay();
                }
                break;
        }
    }

    @Override
    public void HttpFinished(String method) {

    }

}

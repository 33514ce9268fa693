/*
 * Shows the user's wallet balance and lets them withdraw all of it. The balance is requested every
 * time the screen resumes, and the returned amount is stored as a string and shown with a ¥ sign.
 * Pressing the withdraw button sends that stored string as the amount, with a blocking loading
 * dialog. If the response carries a URL, the next step opens in WebViewActivity. Closing that
 * screen resumes this one, which fetches the balance again.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenia.jinliao.Entity.CashEntity;
import com.evtenia.jinliao.Entity.YeePayBalanceEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.widget.Loading;

import java.util.HashMap;

public class YeePayActivity extends Activity implements HttpListener {
    private TextView tv_money;

    private TextView tv_mon_detail;

    private Button btn_get;

    private Button btn_up;

    private ImageView iv_back;

    private DoHttp DH;
    /**
     * Balance text from the last successful balance response; it stays empty until then, which
     * blocks withdrawals.
     */
    private String yeePayBalance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        DH = new DoHttp(this);
        initView();
        initClick();
    }

    private void initView() {
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_mon_detail = (TextView) findViewById(R.id.tv_mon_detail);
        btn_get = (Button) findViewById(R.id.btn_get);
        btn_up = (Button) findViewById(R.id.btn_up);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The shared layout's detail link and top-up button are hidden on this screen.
        tv_mon_detail.setVisibility(View.GONE);
        btn_up.setVisibility(View.GONE);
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
                // Skips the withdrawal while no balance has been received.
                if(BaseUtil.isEmpty(yeePayBalance)) return;
                // Only a positive amount triggers a withdrawal: "12.50" sends a request and "0.00"
                // does nothing. A value that is not a number makes parseDouble throw.
                if(Double.parseDouble(yeePayBalance) > 0) {
                    getYeePayMoney();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again after any activity on top closes, such as the withdrawal
        // page.
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "yeepaybalance");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "")+"");
        DH.YeepayBalance(map);
    }

    private void getYeePayMoney(){
        // This dialog cannot be cancelled; only the withdraw response closes it.
        Loading.showLoading2Uncanceled(YeePayActivity.this, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "yeepaywithdraw");
        map.put("membertoken", SPUtils.get(Contant.BASE64, "")+"");
        // The amount is always the full balance string exactly as received.
        map.put("money", yeePayBalance);
        DH.YeepayWithdraw(map);
    }

    @Override
    public void HttpFinished(String result) {

    }

    @Override
    public void HttpCallBack(ResultModel model) {
        switch (model.getMethodName()){
            case "yeepaybalance ":
                if (model.isSuccess()){
                    YeePayBalanceEntity entity = (YeePayBalanceEntity)model.getData();
                    yeePayBalance = entity.getBalance();
                    tv_money.setText("¥"+entity.getBalance());
                }
                break;
            case "yeepaywithdraw ":
                // The dialog is closed first, whether the withdrawal worked or failed.
                Loading.dismissProgressDialog();
                if (model.isSuccess()){
                    CashEntity cashEntity = (CashEntity) model.getData();
                    // A success without a URL opens nothing and shows no message.
                    if (!TextUtils.isEmpty(cashEntity.getUrl())){
                        Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                        intent.putExtra("url", cashEntity.getUrl());
                        startActivity(intent);
                    }
                }else {
                    Toast.makeText(getBaseContext(), model.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}

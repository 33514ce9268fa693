/*
 * Top-up screen: the user types an amount, which is sent to the server as a WeChat or Alipay order
 * request, chosen by the "payMethod" intent extra. The server reply reaches HttpCallBack. For
 * WeChat it hands the order fields to toPay, which sends a pay request through the WeChat SDK. For
 * Alipay it hands the order string to toAliPay, which runs the SDK call on a worker thread and
 * returns the result to mHandler on the main thread. mHandler shows the outcome and may close the
 * screen. A static field keeps the most recently created instance so other code can reach it.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evtenia.jinliao.Entity.CashEntity;
import com.evtenia.jinliao.Entity.MyDataEntity;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.PayResult;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.NumberUtil;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.http.DoHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：充值
 */
public class PayMoneyActivity extends Activity implements HttpListener {

    private ImageView iv_back;
    private EditText ed_money;
    private Button btn_up;

    private DoHttp DH;
    private TextView tvLimit;

    /**
     * Set to each new instance at the end of onCreate; getPayMoneyActivity returns whichever
     * instance was created last, or null before the first one.
     */
    private static PayMoneyActivity PAY_MONEY_ACTIVITY;


    public static PayMoneyActivity getPayMoneyActivity() {
        return PAY_MONEY_ACTIVITY;
    }

    // 0 = WeChat, otherwise Alipay
    private int payMethod = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_money);
        DH = new DoHttp(this);
        // Must be read before initView, which picks the limit text from it; with no extra it
        // defaults to 0, the WeChat path.
        payMethod = getIntent().getIntExtra("payMethod", 0);
        initView();
        initClick();
        PAY_MONEY_ACTIVITY = this;
    }

    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only emptiness is checked here; a non-empty amount is passed through NumberUtil.format2
        // and sent on the channel chosen by payMethod, with no further check in this class.
        btn_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(ed_money.getText().toString())) {
                    Toast.makeText(PayMoneyActivity.this.getBaseContext(), "请填入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    if (payMethod == 0) {
                        WeChatPay(NumberUtil.format2(ed_money.getText().toString()));
                    } else {
                        AliPay(NumberUtil.format2(ed_money.getText().toString()));
                    }

                }
            }
        });
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        ed_money = findViewById(R.id.ed_money);
        btn_up = findViewById(R.id.btn_up);
        tvLimit = findViewById(R.id.tv_limit);
        if (payMethod == 0) {
            tvLimit.setText("*微信充值每人每天限额5000");
        } else {
            tvLimit.setText("*支付宝充值每人每天限额5000");
        }
    }

    /**
     * Sends a "cash" request; a successful reply opens the returned URL in WebViewActivity, and
     * nothing visible happens when that URL is empty.
     */
    private void Pay(String number) {
        HashMap<String, String> mp1 = new HashMap<>();
        mp1.put("type", "cash");
        mp1.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        mp1.put("money", number);
        DH.Cash(mp1);
    }

    /**
     * WeChatPay and AliPay build the same map and differ only in type, which also selects the
     * HttpCallBack case for the reply, "wxcash" or "alipaycash".
     */
    private void WeChatPay(String number) {
        HashMap<String, String> mp1 = new HashMap<>();
        mp1.put("type", "wxcash");
        mp1.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        mp1.put("money", number);
        DH.WXCash(mp1);
    }

    private void AliPay(String number) {
        HashMap<String, String> mp1 = new HashMap<>();
        mp1.put("type", "alipaycash");
        mp1.put("membertoken", "" + SPUtils.get(Contant.BASE64, ""));
        mp1.put("money", number);
        DH.AliPayCash(mp1);
    }

    @Override
    public void HttpFinished(String path) {

    }

    @Override
    public void HttpCallBack(ResultModel model) {
        // Labels are compared exactly: "wxcash" and "alipaycash" have no trailing space, while
        // "cash " and "getinfo " do, and each must match the name DoHttp reports.
        switch (model.getMethodName()) {
            case "cash ":
                if (model.isSuccess()) {
                    CashEntity cashEntity = (CashEntity) model.getData();
                    if (!TextUtils.isEmpty(cashEntity.getUrl())) {
                        Intent intent = new Intent(PayMoneyActivity.this.getBaseContext(), WebViewActivity.class);
                        intent.putExtra("url", cashEntity.getUrl());
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(PayMoneyActivity.this.getBaseContext(), model.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "wxcash":
                if (model.isSuccess()) {
                    // The casts assume DoHttp stores a JSONObject for wxcash and the order string
                    // for alipaycash; any other type would throw ClassCastException here.
                    JSONObject jsonObject = (JSONObject) model.getData();
                    toPay(jsonObject);
                } else {
                    Toast.makeText(PayMoneyActivity.this.getBaseContext(), model.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "alipaycash":
                if (model.isSuccess()) {
                    String orderInfo = (String) model.getData();
                    toAliPay(orderInfo);
                } else {
                    Toast.makeText(PayMoneyActivity.this.getBaseContext(), model.getData().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "getinfo ":
                if (model.isSuccess()) {
                    MyDataEntity myDataEntity = (MyDataEntity) model.getData();
                    myDataEntity.getInfo().getMember_Money();
                }
                break;
        }
    }

    /**
     * Reads seven string fields from the server's order. getString throws if any field is missing;
     * the catch then only prints the stack trace, and no request reaches WeChat. The API object is
     * created and registered with the appid from the server, not a fixed one, before sendReq. The
     * payment outcome is not received in this class.
     */
    private void toPay(JSONObject jsonObject) {
        try {
            String appId = jsonObject.getString("appid");
            Log.e("Aj", "appid" + appId);
            String nonceStr = jsonObject.getString("noncestr");
            String packageValue = jsonObject.getString("package");
            String partnerId = jsonObject.getString("partnerid");
            String prepayId = jsonObject.getString("prepayid");
            String sign = jsonObject.getString("sign");
            String timestamp = jsonObject.getString("timestamp");
            IWXAPI api = WXAPIFactory.createWXAPI(PayMoneyActivity.this, appId, false);
            api.registerApp(appId);

            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue = packageValue;
            req.nonceStr = nonceStr;
            req.timeStamp = timestamp;
            req.sign = sign;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * payV2 does not return until the Alipay flow ends, so it runs on a new thread. The resulting
     * map is posted to mHandler rather than touching views from this thread.
     */
    private void toAliPay(String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayMoneyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                // mHandler acts only on what == 1, so this code is what links the message to the
                // payment result.
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The Handler is built with no Looper argument while the activity object is constructed on the
     * main thread, so handleMessage runs there and may show toasts and call finish.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // Outcomes by status: "9000" shows success 2000 ms later and closes. "6001" shows
                // cancelled and keeps the screen open so the user can try again. "8000" shows
                // waiting and closes at once. Any other status shows failure and stays open.
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    new Handler().postDelayed(new Runnable() {
                        // This Handler is also created on the main thread inside handleMessage, so
                        // the delayed toast and finish run there two seconds after the result.
                        public void run() {
                            Toast.makeText(PayMoneyActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }, 2000);

                } else if (TextUtils.equals(resultStatus, "6001")) {
                    Toast.makeText(PayMoneyActivity.this, "取消充值", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(PayMoneyActivity.this, "等待充值结果", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // 其他resultStatus 代表支付失败
                    Toast.makeText(PayMoneyActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}

/*
 * Security settings screen that shows the stored phone number and sends taps on its three rows to
 * the password, phone number and payment change screens. Views are bound first, then filled, then
 * wired, because both later steps use the fields set by initView.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;

public class SafeActivity extends Activity {

    private ImageView ivBack;
    private TextView tvPhone;
    private RelativeLayout rl_psd,rl_change_phone,rl_change_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row only starts its target screen, and this activity stays underneath it in
                // the back stack.
                Intent intent = new Intent(getBaseContext(), ModifyLoginPasswordActivity.class);
                startActivity(intent);
            }
        });
        rl_change_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ChangePhoneActivty.class);
                startActivity(intent);
            }
        });
        rl_change_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(getBaseContext(), ChangePayActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        rl_psd = (RelativeLayout) findViewById(R.id.rl_psd);
        rl_change_phone = (RelativeLayout) findViewById(R.id.rl_change_phone);
        rl_change_pay = (RelativeLayout) findViewById(R.id.rl_change_pay);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
    }

    private void initData() {
        // The phone number comes from shared preferences with an empty default. Prefixing "" turns
        // the returned object into text, so a missing value shows as an empty label.
        tvPhone.setText("" + SPUtils.get(Contant.Phone, ""));
    }
}

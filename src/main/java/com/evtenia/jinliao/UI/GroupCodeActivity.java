package com.evtenia.jinliao.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtenia.jinliao.R;

/**
 * The group's QR code: MyCodeActivity's screen fed with the group's code image (extra "g_code").
 * With "need_verify" 1 it says that joining needs the owner's approval.
 */
public class GroupCodeActivity extends MyCodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("code", getIntent().getStringExtra("g_code"));
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_head).setVisibility(View.GONE);
        TextView tvName = findViewById(R.id.tv_name);
        if (getIntent().getIntExtra("need_verify", 0) == 1) {
            tvName.setText("扫一扫二维码，申请加入群聊（需群主确认）");
        } else {
            tvName.setText("扫一扫二维码，加入群聊");
        }
    }
}

/*
 * Shows a user's name, avatar and code image, taken from the "name", "image" and "code" intent
 * extras. onCreate reads the extras before initView and setData run, so setData has them when it
 * fills the views. The back arrow closes the screen.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.widget.CircleImageView;

public class MyCodeActivity extends Activity {

    private String code,name,image;
    private TextView tvName;
    private CircleImageView ivHead;
    private ImageView iv_pic,iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        code = getIntent().getStringExtra("code");
        name = getIntent().getStringExtra("name");
        image = getIntent().getStringExtra("image");
        initView();
        setData();
    }

    private void initView(){
        iv_pic = findViewById(R.id.iv_pic);
        iv_back = findViewById(R.id.iv_back);
        tvName = findViewById(R.id.tv_name);
        ivHead = findViewById(R.id.iv_head);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setData(){
        tvName.setText(name);
        // Glide loads both images asynchronously with the base context, so the two image views can
        // stay blank briefly after the name text is already shown.
        Glide.with(getBaseContext()).load(image).into(ivHead);
        Glide.with(getBaseContext()).load(code).into(iv_pic);
    }
}

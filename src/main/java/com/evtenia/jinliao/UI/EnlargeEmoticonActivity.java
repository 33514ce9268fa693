/*
 * Shows one image, loaded with Glide from the URL in the "Expression_Url" extra, and closes itself
 * when the image is tapped.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;

public class EnlargeEmoticonActivity extends Activity{
    /**
     * Stays empty when the extra is missing, in which case initView skips loading and the image
     * view keeps its layout default.
     */
    private String url = "";

    private ImageView ivEnlargeEmoticon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enlarge_emoticon);
        Bundle data = this.getIntent().getExtras();
        if (data != null){
            url = data.getString("Expression_Url","");
        }
        initView();
        initClick();
    }

    private void initView(){
        ivEnlargeEmoticon = findViewById(R.id.iv_enlarge_emoticon);
        // Glide is only asked to load when a non-empty URL was supplied.
        if (!BaseUtil.isEmpty(url)){
            Glide.with(this).load(url).into(ivEnlargeEmoticon);
        }
    }

    private void initClick(){
        ivEnlargeEmoticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

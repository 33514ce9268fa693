/*
 * Lets the user pick a chat background for one conversation from five bundled images shown in a
 * grid. The "mTargetId" extra names the conversation and serves as the preference key; choosing a
 * cell stores "Res:" plus that image's resource id under it, returns RESULT_OK and closes.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evtenia.jinliao.Adapter.SelectBackgroundAdapter;
import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.widget.MyGridView;

public class SelectBackgroundActivity extends Activity {

    /**
     * Array order is grid order: position 0 is the white background, positions 1 to 4 the chat
     * images.
     */
    private int[] bgList = new int[]{R.mipmap.bg_white, R.mipmap.bg_chat_1, R.mipmap.bg_chat_2,
            R.mipmap.bg_caht_3, R.mipmap.bg_chat_4};
    private MyGridView gv_set_bg;
    private ImageView iv_back;
    private SelectBackgroundAdapter adapter;
    private String mTargetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_background);

        mTargetId = getIntent().getStringExtra("mTargetId");
        initView();
        initClick();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        gv_set_bg = (MyGridView) findViewById(R.id.gv_set_bg);
        // The adapter gets the target id as well as the images.
        adapter = new SelectBackgroundAdapter(mTargetId, bgList);
        gv_set_bg.setAdapter(adapter);

        gv_set_bg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping position 2, for example, stores "Res:" followed by the resource id of
                // bg_chat_2 under the conversation id.
                SPUtils.put(mTargetId, "Res:" + bgList[position]);
                adapter.notifyDataSetChanged();
                // RESULT_OK carries no data; the caller reads the choice back from the stored
                // preference.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back arrow sets no result, so the caller gets Android's default
                // cancelled result.
                finish();
            }
        });

    }
}

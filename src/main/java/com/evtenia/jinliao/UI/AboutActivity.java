/*
 * Fills the version line from the installed package's version name and closes the screen when the
 * back icon is tapped; nothing else is loaded or kept.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.CommonUtil;

/**
 * 关于: the app's icon, name and installed version.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + CommonUtil.getVersionName(this));
        // The back icon only finishes this activity, which returns to whichever screen opened it.
        findViewById(R.id.iv_about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

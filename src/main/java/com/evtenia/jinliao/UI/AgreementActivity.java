/*
 * Picks one title string and one body string from the intent's "ty" extra and shows them, with a
 * back icon that closes the screen.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtenia.jinliao.R;

/**
 * Shows one of the app's documents, chosen by the String extra "ty": "0" the user agreement, "1"
 * the community norms, "2" the privacy policy.
 */
public class AgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        TextView tvTitle = findViewById(R.id.tv_agreement_title);
        TextView tvContent = findViewById(R.id.tv_agreement_content);
        // The extra may be missing. The literal-first equals calls don't throw on null, so null,
        // "0" or any unknown value such as "5" falls through to the user agreement branch.
        String ty = getIntent().getStringExtra("ty");
        if ("1".equals(ty)) {
            tvTitle.setText(R.string.own_agreement_norms_title);
            tvContent.setText(R.string.own_agreement_norms);
        } else if ("2".equals(ty)) {
            tvTitle.setText(R.string.own_agreement_privacy_title);
            tvContent.setText(R.string.own_agreement_privacy);
        } else {
            tvTitle.setText(R.string.own_agreement_user_title);
            tvContent.setText(R.string.own_agreement_user);
        }
        // Back only finishes the activity; no result is returned.
        findViewById(R.id.iv_agreement_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Shows the fg_market layout as a standalone screen with no other behavior.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.os.Bundle;

import com.evtenia.jinliao.R;

public class MarketActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg_market);
	}
}

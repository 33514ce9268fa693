/*
 * Opens a URL passed in the intent inside a WebView with JavaScript enabled. The page can close
 * the screen by calling comeBack on the object added under the name "Android". The back key walks
 * the WebView history before the activity handles it. A marker is appended to the user agent so
 * pages can recognise the app.
 */
package com.evtenia.jinliao.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtenia.jinliao.App;
import com.evtenia.jinliao.R;

public class WebViewActivity extends Activity {
	private WebView wv;
	private String url;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// URL to open, taken from the "url" extra.
		url=getIntent().getStringExtra("url");
		wv = (WebView) findViewById(R.id.wb);
		mWebSettings=wv.getSettings();
        // 设置支持JavaScript
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        // File access is turned off, including file URLs reading other files or other origins.
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        // Every load goes to the network and ignores cached copies.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDatabaseEnabled(true);
        String ua=mWebSettings.getUserAgentString();
        // Appends "; android_app/1.0.0" to the default user agent.
        mWebSettings.setUserAgentString(ua+";"+" "+"android_app"+"/"+"1.0.0");
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurlLocalMethod(view, url);
				// Returning false lets the WebView load the link itself.
				return false;
			}
		});

		// Exposes JavaScriptinterface to page scripts as window.Android.
		wv.addJavascriptInterface(new JavaScriptinterface(App.getContext()),"Android");
		wv.loadUrl(url);


		wv.setOnKeyListener((v, keyCode, event) -> {
			// Only the first key event of a press counts, so a held key does not step back
			// repeatedly.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if (wv != null && wv.canGoBack()) {
					wv.goBack();
					return true;
				}
			}
			// Returning false hands the key on, so the activity closes once there is no history.
			return false;
		});
	}

	WebSettings mWebSettings;
	public void loadurlLocalMethod(WebView webView,String url){

			new Thread(new Runnable() {
				@Override
				public void run() {

					webView.loadUrl(url);
				}
			});
	}
	public class JavaScriptinterface {
		Context context;
		public JavaScriptinterface(Context context) {
			this.context = context;
		}
		//名字要与js的一致
		@JavascriptInterface
		public void comeBack(String string) {
			// The string argument is ignored; any call closes the activity.
			finish();
		}
	}
}

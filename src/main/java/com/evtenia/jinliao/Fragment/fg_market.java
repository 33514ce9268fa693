/*
 * Shows a remote web page in a WebView, with a back arrow that walks the WebView's history.
 * onActivityCreated wires everything in order: it finds the arrow and the WebView in the activity,
 * configures the settings, and installs a client that toggles the arrow. It then clears session
 * cookies and loads the page. The flag loadComplete, set when a page finishes, gates the arrow
 * toggling. The hardware back key and the arrow both step back through the history, and onDestroy
 * tears the WebView down.
 */
package com.evtenia.jinliao.Fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.Contant;
import com.evtenia.jinliao.Utils.SPUtils;

public class fg_market extends Fragment {

    private WebView wv;
    private boolean loadComplete = false;
    WebSettings mWebSettings;
    private ImageView ivBack;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_market, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up in the activity, so this needs the inflated layout to be attached
        // already; it runs after onCreateView.
        ivBack = getActivity().findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when there is no history, so the arrow never closes the screen.
                if (wv.canGoBack()) {
                    wv.goBack();
                }
            }
        });
        wv = getActivity().findViewById(R.id.wv_market);
        // 获取WebSettings对象
        mWebSettings = wv.getSettings();
        // 设置允许js自动打开窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置支持javascript
        mWebSettings.setJavaScriptEnabled(true);
        // Together with overview mode below, this lays the page out at its declared viewport width
        // and then zooms it out to fit the screen.
        mWebSettings.setUseWideViewPort(true);
        //页面缩放至屏幕宽度
        mWebSettings.setLoadWithOverviewMode(true);
        // 开启 DOM storage API 功能
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);

        mWebSettings.setMediaPlaybackRequiresUserGesture(false);  //支持自动播放
        mWebSettings.setAllowFileAccess(true); //设置可以访问文件
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        //启用数据库
        mWebSettings.setDatabaseEnabled(true);

        // The suffix lets the loaded pages tell that they run inside this app.
        String agent = mWebSettings.getUserAgentString();
        //重新在ua后新增一个标识
        mWebSettings.setUserAgentString(agent + "; android_app/1.0.0");

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Once true, it stays true; before the first finish, the arrow keeps the
                // visibility set by the layout.
                loadComplete = true;
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this off the UI thread, so the visibility change is posted to the
                // view; each request re-checks whether there is history to go back to.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadComplete) {
                            if (wv.canGoBack()) {
                                ivBack.setVisibility(View.VISIBLE);
                            } else {
                                ivBack.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Returning the default lets every request load normally; this hook only watches.
                return super.shouldInterceptRequest(view, request);
            }
        });

        // Session cookies are dropped before the first load.
        syncCookie("https://market.example/");
        wv.loadUrl("https://market.example/");

        // Exposes the object to page scripts under the global name Android.
        wv.addJavascriptInterface(new JavaScriptinterface(getContext()), "Android");

        wv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first event of a press is considered (repeat count 0); returning true
                // consumes it after stepping back, and false leaves the key to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //表示按返回键时的操作
                    if (event.getRepeatCount() == 0) {
                        if (wv != null) {
                            if (wv.canGoBack()) {
                                wv.goBack();
                                return true;
                            }
                        }
                    }
                    return false;
                }
                return false;
            }
        });


    }

    /**
     * 移除会话cookie，返回该地址当前是否仍有cookie
     */
    public boolean syncCookie(String url) {
        String uid = (String) SPUtils.get(Contant.UID, "");
        String code = (String) SPUtils.get(Contant.CookieCode, "");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears only session cookies; persistent ones stay, so the result below can still be
        // true.
        cookieManager.removeSessionCookie();//移除
        String newClookie = cookieManager.getCookie(url);
        // Below API 21, cookie changes must be flushed through CookieSyncManager; newer versions
        // persist them without it.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getContext()).sync();
        }
        return !TextUtils.isEmpty(newClookie);
    }


    /**
     * Object handed to the WebView as the Android bridge; it keeps the context passed in.
     */
    public class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wv != null) {
            wv.setVisibility(View.GONE);

            wv.destroy();
        }
    }
}

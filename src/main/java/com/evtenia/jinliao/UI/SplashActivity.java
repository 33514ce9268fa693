/*
 * Shows the splash screen. Two seconds after the window gains focus, it either shows the
 * privacy-policy popup on first launch or opens the main or login screen based on the stored login
 * state. The popup is built once in onCreate. Its agree button clears the first-open flag and
 * opens login, while disagree just closes the splash. All scheduling runs on one Handler whose
 * pending work is cleared on every focus change and on destroy, so a posted step fires only if the
 * window keeps focus for the whole delay.
 */
package com.evtenia.jinliao.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.SPUtils;
import com.evtenia.jinliao.Utils.TransitionUtil;

public class SplashActivity extends Activity {

    /**
     * Built once by initPopup and reused on every later focus gain, so repeated focus changes
     * never create a second popup.
     */
    private PopupWindow popupWindow;
    /**
     * Splash root inflated in onCreate; the popup is shown centered over this view.
     */
    private View view;

    /**
     * For message code 100, routes the same way as the returning-user runnable below: login state
     * 1 opens MainActivity, anything else opens LoginActivity, then the splash finishes. This
     * Handler also carries the delayed runnables posted in onWindowFocusChanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                Object state = SPUtils.get("LOGIN_STATE", 0);
                // The cast expects the stored value to be an Integer; any value other than 1, such
                // as the 0 default, leads to LoginActivity.
                if ((int) state == 1) {
                    TransitionUtil.startActivity(SplashActivity.this, MainActivity.class);
                } else {
                    TransitionUtil.startActivity(SplashActivity.this, LoginActivity.class);
                }
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_splash, null);
        setContentView(view);
        initPopup();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A focus loss cancels the pending step; the next focus gain posts it again, once.
        handler.removeCallbacksAndMessages(null);
        if (hasFocus) {
            // FIRST_OPEN defaults to 1, so a fresh install gets the popup; only the agree button
            // stores 0, which switches later launches to the routing branch.
            Integer firstOpen = (Integer) SPUtils.get("FIRST_OPEN", 1);
            if (firstOpen == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If showAtLocation throws, for example while the anchor's window cannot
                        // host a popup yet, one more attempt is posted two seconds later.
                        try {
                            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        } catch (Exception e) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                                }
                            }, 2000);
                        }
                    }
                }, 2000);
            } else {
                // Returning users get the same routing as message 100 after the same two-second
                // delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Object state = SPUtils.get("LOGIN_STATE", 0);
                        if ((int) state == 1) {
                            TransitionUtil.startActivity(SplashActivity.this, MainActivity.class);
                        } else {
                            TransitionUtil.startActivity(SplashActivity.this, LoginActivity.class);
                        }
                        finish();
                    }
                }, 2000);
            }
        }
    }

    /**
     * 《隐私权政策》popup
     */
    private void initPopup() {
        // Guard makes initPopup idempotent; onCreate calls it once per activity instance.
        if (popupWindow == null) {
            // This local view shadows the field: it is the popup's content, while the field stays
            // the splash root used as the anchor.
            View view = LayoutInflater.from(this).inflate(R.layout.popup_agreement, null);
            TextView tvAgreement = view.findViewById(R.id.tv_agreement_content);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("亲，感谢您对今聊一直以来的信任！我们依据最新的监管要求更新了今聊《隐私权政策》，特向您说明如下：\n" +
                    "1.为向您提供相关基本功能，我们会收集、使用必要的信息；\n" +
                    "2.基于您的明示授权，我们可能会获取您的位置、设备号信息（以保障您账号与交易安全）等信息，您有权拒绝或取消授权；\n" +
                    "3.我们会采取业界先进的安全措施保护您的信息安全；\n" +
                    "4.未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；\n" +
                    "5.您可以查询、更正、删除您的个人信息，我们也提供账户注销的渠道。");

            // Tapping the text in range 32 to 39 opens AgreementActivity with extra ty set to "2";
            // the same range is colored below so the link stands out.
            spannableStringBuilder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(SplashActivity.this, AgreementActivity.class);
                    intent.putExtra("ty", "2");
                    startActivity(intent);
                }
            }, 32, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAgreement.setText(spannableStringBuilder);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#2D8EE8")), 32, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link
            // text would not respond.
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            tvAgreement.setText(spannableStringBuilder);

            // Full-screen and focusable, so the popup takes touches and key events instead of the
            // splash underneath it.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);

            view.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing 0 makes later launches skip the popup; after agreeing the user
                    // always lands on login, whatever LOGIN_STATE holds.
                    SPUtils.put("FIRST_OPEN", 0);
                    popupWindow.dismiss();
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            });

            view.findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining leaves FIRST_OPEN unchanged, so the popup appears again on the
                    // next launch.
                    popupWindow.dismiss();
                    finish();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing posted may show the popup or open the next screen once the splash is gone.
        handler.removeCallbacksAndMessages(null);
    }
}

package com.evtenia.jinliao.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the "get SMS code" button: while running the button shows the seconds left and
 * can't be tapped; at the end it reads 重新获取 and works again.
 */
public class TimeCount extends CountDownTimer {
    private TextView textView;

    public TimeCount(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        textView.setClickable(true);
    }
}

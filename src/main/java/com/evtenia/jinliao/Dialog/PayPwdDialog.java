/*
 * Payment password dialog. onCreate fills in the title and the amount with a ¥ prefix, then
 * watches the input field. When the field's text reaches PWD_LENGTH characters, the dialog
 * dismisses itself and passes the text to the listener. setListener returns the dialog, so the
 * call can be chained before show().
 */
package com.evtenia.jinliao.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evtenia.jinliao.R;

/**
 * Asks for the 6-digit payment password before money is sent. It shows what is paid (title, e.g.
 * 红包 or 转账) and the amount; as soon as 6 digits are typed it closes and hands them to the
 * PwdFullListener. The close button cancels without calling it.
 */
public class PayPwdDialog extends Dialog {
    private static final int PWD_LENGTH = 6;
    private String title;
    private String amount;
    private PwdFullListener listener;

    public PayPwdDialog(Activity context, String title, String amount) {
        super(context);
        this.title = title;
        this.amount = amount;
    }

    public PayPwdDialog setListener(PwdFullListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, since a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_pwd);
        ((TextView) findViewById(R.id.tv_pay_pwd_title)).setText(title);
        ((TextView) findViewById(R.id.tv_pay_pwd_amount)).setText("¥" + amount);
        findViewById(R.id.iv_pay_pwd_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final EditText input = findViewById(R.id.et_pay_pwd_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check fires exactly at the sixth character: typing 1,2,3,4,5,6 triggers on
                // the 6 with "123456", and shorter input does nothing.
                if (s.length() == PWD_LENGTH) {
                    // The dialog is dismissed before the callback, so the listener runs with the
                    // dialog already closed; with no listener, the typed text is dropped along
                    // with the dialog.
                    dismiss();
                    if (listener != null) {
                        listener.pwdFull(s.toString());
                    }
                }
            }
        });
        input.requestFocus();
        // Focus plus ALWAYS_VISIBLE brings up the keyboard as soon as the dialog opens, so digits
        // can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public interface PwdFullListener {
        void pwdFull(String pwd);
    }
}

/*
 * Restricts amount input to unsigned decimals with a limited number of fractional digits.
 * DigitsKeyListener first drops disallowed characters. Then filter turns a leading dot into "0.",
 * blocks digits after a lone zero, and rejects edits that would leave more than digits places
 * after the point.
 */
package com.evtenia.jinliao.Utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 控制输入金额
 */
public class NumberDecimalFilter extends DigitsKeyListener {

    /**
     * 设置保存的小数位
     */
    private int digits = 2;

    public NumberDecimalFilter() {
        // false, true: no sign allowed, decimal point allowed.
        super(false, true);
    }

    public NumberDecimalFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        //长度为0时，直接删除,dstart端的删除动作会使得进入该方法
        int len = end - start;
        if (len == 0) {
            return source;
        }


        if (source.toString().equals(".") && dstart == 0) {
            return "0.";
        }

        // 输入第一位是0时, 只能输入点
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            return "";
        }

        int dlen = dest.length();

        // 遍历出输入框中点的位置
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // 有效数限制判断
                return dlen - (i + 1) + len <= digits ? new SpannableStringBuilder(source, start, end) : "";
            }
        }
        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // A dot in the new text counts the digits already after the replaced range plus
                // the source characters after the dot; the insertion is rejected if they exceed
                // the limit.
                if ((dlen - dend) + (end - (i + 1)) > digits) {
                    return "";
                } else {
                    break;
                }
            }
        }
        return new SpannableStringBuilder(source, start, end);
    }
}

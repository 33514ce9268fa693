/*
 * Formats numbers as two-decimal strings with String.format("%.2f"), which follows the default
 * locale. The String overload parses first and returns its input unchanged if parsing fails,
 * including null. The other overloads fall back to String.valueOf.
 */
package com.evtenia.jinliao.Utils;

import java.math.BigDecimal;

public class NumberUtil {
    /**
     * 四舍五入string保留两位小数
     * @param s
     * @returns {string}
     */
    public static String format2(String s) {
        try {
            double aDouble = Double.parseDouble(s);
            return String.format("%.2f", aDouble);
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 四舍五入double保留两位小数
     */
    public static String format2(double s) {
        try {
            return String.format("%.2f", s);
        }catch (Exception e){
            e.printStackTrace();
        }
        return String.valueOf(s);
    }

    public static String format2(BigDecimal s) {
        try {
            return String.format("%.2f", s);
        }catch (Exception e){
            e.printStackTrace();
        }
        return String.valueOf(s);
    }
}

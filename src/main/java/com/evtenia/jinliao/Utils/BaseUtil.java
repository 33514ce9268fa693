package com.evtenia.jinliao.Utils;

import android.content.Context;

import java.util.Collection;

/**
 * Small static helpers: empty checks for text and lists, and dp to px.
 */
public class BaseUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null or a list without elements.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Converts dp to px with the screen density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

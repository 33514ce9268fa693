/*
 * ScrollView that takes a drag away from its children only after the finger has moved farther
 * vertically than the system touch slop. Smaller movements still count as taps on inner views.
 */
package com.evtenia.jinliao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView{

    private int slop;
    /**
     * Raw screen Y of the last ACTION_DOWN, compared against on each move.
     */
    private int touch;

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //只有当ScrollView滑动距离，超过重写的滑动系数，才进行拦截事件,不响应内部view的单击事件
                int currentMove = (int) ev.getRawY();
                int absDis = Math.abs(currentMove - touch);
                // With a slop of 24 px and a down at y 500, a move to 520 (distance 20) stays with
                // the child. A move to 530 (distance 30) makes the ScrollView intercept and
                // scroll.
                if (absDis > slop) {
                    return true;
                }

                break;
        }
        // Down events and small moves fall through to the normal ScrollView interception logic.
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 设置系数
     *
     * @param context context
     */
    private void setSlop(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        // The scaled slop is the density-adjusted distance, in pixels, that a touch may wander
        // before it counts as a scroll.
        slop = vc.getScaledTouchSlop();
    }
}

/*
 * ViewPager whose swipe paging is turned on or off through setScroll; paging starts off.
 */
package com.evtenia.jinliao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NoScrollViewPager(Context context) {
        super(context);

    }

    /**
     * False by default, so the pager neither intercepts nor pages until setScroll(true) is called.
     */
    private boolean isScroll;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    //控制自己是否拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is off, returning false leaves every touch to the child views.
        boolean isIntercept = false;
        if (isScroll) {
            isIntercept = super.onInterceptTouchEvent(ev);
        }
        return isIntercept;
    }

    //触摸事件，子控件拦截了父控件的touch事件
    //子控件不处理时，父控件才能处理
    //子控件不拦截，父控件才有机会经过onInterceptTouch-》干涉处理onTouch
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isScroll) {
            return super.onTouchEvent(event);
        }
        // While paging is off, events that reach the pager are consumed here, so they cannot flip
        // pages.
        return true; //消费改事件，自己处理
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}

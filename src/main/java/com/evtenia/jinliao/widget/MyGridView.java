/*
 * Grid view that cannot scroll and sizes itself to show all of its rows, for use inside a
 * scrolling parent.
 */
package com.evtenia.jinliao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView{
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * 设置不滚动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming every ACTION_MOVE keeps it from reaching the grid's own scrolling, while down
        // and up still pass through so item taps work.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            return true;//禁止该view消费事件
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onMeasure(int widthMeasureSpec , int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, and with AT_MOST the grid
        // measures every row instead of being limited to the parent's height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

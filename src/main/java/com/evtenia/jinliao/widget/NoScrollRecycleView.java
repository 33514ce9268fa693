/*
 * RecyclerView that measures to its full content height so it can sit inside a scrolling parent.
 */
package com.evtenia.jinliao.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NoScrollRecycleView extends RecyclerView{
    public NoScrollRecycleView(Context context) {
        super(context);
    }

    public NoScrollRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * 重写该方法，达到使RecyclerView适应ScrollView的效果
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height of Integer.MAX_VALUE >> 2, which fits a MeasureSpec's size bits, lets
        // the list lay out every item. The packed spec is printed on each measure.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        System.out.println(expandSpec+"--------");
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

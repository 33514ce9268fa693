/*
 * Custom button view that draws a rounded rectangle with an outer glow and a centered label. The
 * constructors that take attributes read text, color and size from the ShineButton styleable
 * before init builds the three paints, because init copies textColor and textSize into textPaint.
 * onDraw paints the glow, then the fill, then the text. setButtonEnabled switches all three paints
 * between a full-color set and a 30% alpha set and redraws.
 */
package com.evtenia.jinliao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.BaseUtil;

public class ShineButton extends View {
    private Paint mPaint, shadowPaint, textPaint;
    private boolean click = false;
    private Context context;
    private int textColor;
    private String text;
    private float textSize;

    /**
     * Without attributes, text stays null and textColor and textSize are still 0 when init copies
     * them.
     */
    public ShineButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAttributeSet(attrs);
        init();
    }

    public ShineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttributeSet(attrs);
        init();
    }

    private void init() {
        // Software rendering lets the BlurMaskFilter glow draw, since hardware acceleration does
        // not support it on older Android versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(context, R.color.blue_main));
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(ContextCompat.getColor(context, R.color.blue_main));
        //这里设置为外部发光
        shadowPaint.setMaskFilter(new BlurMaskFilter(60, BlurMaskFilter.Blur.OUTER));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    private void setAttributeSet(AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.ShineButton);
        text = ta.getString(R.styleable.ShineButton_sb_text);
        textColor = ta.getColor(R.styleable.ShineButton_sb_textColor, Color.WHITE);
        // Text size is read as whole pixels and defaults to 0.
        textSize = ta.getDimensionPixelSize(R.styleable.ShineButton_sb_textSize, 0);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        // The shape height is fixed at 46 dp whatever the measured height is; only the width
        // follows the view's measured size.
        int height = BaseUtil.dip2px(context, 46f);
        int radius = BaseUtil.dip2px(context, 4f);

        RectF rectF = new RectF(0, 0, width, height);

        // The glow is drawn first and the fill second, so the solid rectangle covers the inside
        // edge of the blur.
        canvas.drawRoundRect(rectF, radius, radius, shadowPaint);
        canvas.drawRoundRect(rectF, radius, radius, mPaint);

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centers the text vertically. For example, with a rect from 0 to 138 and font top -40,
        // bottom 10, the baseline is (138 + 0 - 10 + 40) / 2 = 84.
        int baseline = (int) ((rectF.bottom + rectF.top - fontMetrics.bottom - fontMetrics.top) / 2);

        textPaint.setTextAlign(Paint.Align.CENTER);
        // A null label is drawn as an empty string.
        canvas.drawText(text == null ? "" : text, rectF.centerX(), baseline, textPaint);
    }

    public void setButtonEnabled(boolean enabled) {
        if (enabled) {
            mPaint.setColor(ContextCompat.getColor(context, R.color.blue_main));
            shadowPaint.setColor(ContextCompat.getColor(context, R.color.blue_main));
            textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        } else {
            mPaint.setColor(ContextCompat.getColor(context, R.color.blue_main_alpha_30));
            shadowPaint.setColor(ContextCompat.getColor(context, R.color.blue_main_alpha_30));
            textPaint.setColor(ContextCompat.getColor(context, R.color.white_alpha_30));
        }
        // Invalidates the view so onDraw repaints with the new colors.
        invalidate();
    }
}

/*
 * Clips the image to a circle or rounded rectangle: onSizeChanged sizes the picture and border
 * shapes, onDraw erases everything outside the shape in an offscreen layer and adds the mask
 * colour, then drawBorders strokes the borders on top. Attributes are fixed at construction, with
 * no setters, unlike the library, which offers setters for them.
 */
package com.shehuan.niv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evtenia.jinliao.R;

/**
 * Stand-in for NiceImageView (com.shehuan.niv), an ImageView drawn as a circle or a rounded rectangle
 * with optional border, inner border (circle only) and mask colour. Its attributes are declared in
 * src/main/res/values/attrs_niv.xml under the library's names: is_circle, is_cover_src, corner_radius,
 * corner_top_left_radius, corner_top_right_radius, corner_bottom_left_radius, corner_bottom_right_radius,
 * border_width, border_color, inner_border_width, inner_border_color, mask_color.
 */
public class NiceImageView extends AppCompatImageView {
    private final boolean isCircle;
    private final boolean isCoverSrc;
    private final int borderWidth;
    private final int borderColor;
    private final int innerBorderWidth;
    private final int innerBorderColor;
    private final int maskColor;
    private final float[] cornerRadii = new float[4];

    private final float[] srcRadii = new float[8];
    private final float[] borderRadii = new float[8];
    private final RectF srcRectF = new RectF();
    private final RectF borderRectF = new RectF();
    private final Path shapePath = new Path();
    private final Path maskPath = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffXfermode dstOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private float radius;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NiceImageView, defStyleAttr, 0);
        isCircle = ta.getBoolean(R.styleable.NiceImageView_is_circle, false);
        isCoverSrc = ta.getBoolean(R.styleable.NiceImageView_is_cover_src, false);
        int cornerRadius = ta.getDimensionPixelSize(R.styleable.NiceImageView_corner_radius, 0);
        // a common corner_radius wins over the single corners
        cornerRadii[0] = cornerRadius > 0 ? cornerRadius : ta.getDimensionPixelSize(R.styleable.NiceImageView_corner_top_left_radius, 0);
        cornerRadii[1] = cornerRadius > 0 ? cornerRadius : ta.getDimensionPixelSize(R.styleable.NiceImageView_corner_top_right_radius, 0);
        cornerRadii[2] = cornerRadius > 0 ? cornerRadius : ta.getDimensionPixelSize(R.styleable.NiceImageView_corner_bottom_right_radius, 0);
        cornerRadii[3] = cornerRadius > 0 ? cornerRadius : ta.getDimensionPixelSize(R.styleable.NiceImageView_corner_bottom_left_radius, 0);
        borderWidth = ta.getDimensionPixelSize(R.styleable.NiceImageView_border_width, 0);
        borderColor = ta.getColor(R.styleable.NiceImageView_border_color, Color.WHITE);
        // the inner border belongs to the circle only
        innerBorderWidth = isCircle ? ta.getDimensionPixelSize(R.styleable.NiceImageView_inner_border_width, 0) : 0;
        innerBorderColor = ta.getColor(R.styleable.NiceImageView_inner_border_color, Color.WHITE);
        maskColor = ta.getColor(R.styleable.NiceImageView_mask_color, Color.TRANSPARENT);
        ta.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = borderWidth / 2f;
        float inset = isCoverSrc ? 0 : borderWidth + innerBorderWidth;
        if (isCircle) {
            float outer = Math.min(w, h) / 2f;
            float cx = w / 2f;
            float cy = h / 2f;
            borderRectF.set(cx - outer + half, cy - outer + half, cx + outer - half, cy + outer - half);
            radius = outer - inset;
            srcRectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
        } else {
            borderRectF.set(half, half, w - half, h - half);
            srcRectF.set(inset, inset, w - inset, h - inset);
            for (int i = 0; i < 4; i++) {
                borderRadii[2 * i] = borderRadii[2 * i + 1] = Math.max(cornerRadii[i] - half, 0);
                srcRadii[2 * i] = srcRadii[2 * i + 1] = Math.max(cornerRadii[i] - inset, 0);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        int layer = canvas.saveLayer(0, 0, width, height, null);
        if (isCoverSrc) {
            super.onDraw(canvas);
        } else {
            // the picture shrinks to stay inside the borders
            int save = canvas.save();
            canvas.scale(srcRectF.width() / width, srcRectF.height() / height, width / 2f, height / 2f);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
        shapePath.reset();
        if (isCircle) {
            shapePath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        } else {
            shapePath.addRoundRect(srcRectF, srcRadii, Path.Direction.CW);
        }
        // erase everything outside the shape
        maskPath.reset();
        maskPath.addRect(0, 0, width, height, Path.Direction.CW);
        maskPath.op(shapePath, Path.Op.DIFFERENCE);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(dstOut);
        canvas.drawPath(maskPath, paint);
        paint.setXfermode(null);
        if (maskColor != Color.TRANSPARENT) {
            paint.setColor(maskColor);
            canvas.drawPath(shapePath, paint);
        }
        canvas.restoreToCount(layer);
        drawBorders(canvas);
    }

    private void drawBorders(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (isCircle) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float outer = Math.min(getWidth(), getHeight()) / 2f;
            if (borderWidth > 0) {
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                canvas.drawCircle(cx, cy, outer - borderWidth / 2f, paint);
            }
            if (innerBorderWidth > 0) {
                paint.setStrokeWidth(innerBorderWidth);
                paint.setColor(innerBorderColor);
                canvas.drawCircle(cx, cy, outer - borderWidth - innerBorderWidth / 2f, paint);
            }
        } else if (borderWidth > 0) {
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            shapePath.reset();
            shapePath.addRoundRect(borderRectF, borderRadii, Path.Direction.CW);
            canvas.drawPath(shapePath, paint);
        }
    }
}

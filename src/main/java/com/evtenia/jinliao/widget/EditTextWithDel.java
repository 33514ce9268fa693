/*
 * Keeps the right compound drawable in step with focus and text. init loads the system clear icon,
 * and every text or focus change decides again whether to show it. A touch released over the
 * icon's strip clears the text and is consumed; other touches go to the normal EditText handling.
 */
package com.evtenia.jinliao.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An EditText with a clear (×) icon at its right end, shown while it has focus and holds text;
 * tapping the icon empties the field. It uses no listeners of its own, so callers may set theirs.
 */
public class EditTextWithDel extends AppCompatEditText {
    private Drawable imgDel;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Until this assignment imgDel is null and setDrawable returns early, so calls made while
        // the super constructor runs change nothing.
        imgDel = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        setDrawable();
    }

    private void setDrawable() {
        if (imgDel == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // The left, top and bottom drawables stay as they are; only the right slot is swapped.
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], show ? imgDel : null, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setDrawable();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon's strip starts this far from the left edge; e.g. width 600, right padding
            // 20 and a 48-px icon give 532, so a release at x ≥ 532 clears the field.
            int iconLeft = getWidth() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width();
            // Only x is tested, so a release at any height within that strip counts.
            if (event.getX() >= iconLeft) {
                setText("");
                // Returning true skips the EditText's own handling of that release.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

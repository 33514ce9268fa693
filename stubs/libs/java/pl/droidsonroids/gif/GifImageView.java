/*
 * Shows drawable, mipmap or raw resources from setImageResource or android:src as a GifDrawable
 * when they decode as GIFs, else as ImageView does; unlike the library, android:background is not
 * loaded as a GIF.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Replacement for android-gif-drawable's GifImageView (pl.droidsonroids.gif): an ImageView that shows
 * a GIF resource, set by setImageResource or android:src, as an animated GifDrawable; any other
 * resource is shown as ImageView shows it.
 */
public class GifImageView extends ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGifSource(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGifSource(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setGifSource(attrs);
    }

    @Override
    public void setImageResource(int resId) {
        if (!setGifResource(resId)) {
            super.setImageResource(resId);
        }
    }

    private void setGifSource(AttributeSet attrs) {
        if (attrs != null) {
            int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (src != 0) {
                setGifResource(src);
            }
        }
    }

    private boolean setGifResource(int resId) {
        Resources res = getResources();
        try {
            String type = res.getResourceTypeName(resId);
            if (!"drawable".equals(type) && !"mipmap".equals(type) && !"raw".equals(type)) {
                return false;
            }
            setImageDrawable(new GifDrawable(res, resId));
            return true;
        } catch (Resources.NotFoundException | IOException e) {
            return false;
        }
    }
}

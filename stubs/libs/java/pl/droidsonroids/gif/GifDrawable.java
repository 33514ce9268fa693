package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Replacement for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose native decoder
 * cannot load on the JVM. Frames are decoded by Glide's StandardGifDecoder and shown on the main
 * looper at each frame's delay. As in the library, the animation starts on creation and plays the
 * GIF's loop count (0 = forever; 1 when the GIF has no loop extension), then stays on the last frame.
 * While no view holds the drawable (no callback), frames are not advanced, but isRunning() still
 * reports the animation as running until it is stopped or its loops are done; the view showing it
 * again (setVisible) resumes it.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final StandardGifDecoder decoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            showNextFrame();
        }
    };
    private Bitmap frame;
    private int loopCount;
    private int loopsDone;
    private boolean running;
    private boolean scheduled;

    /** Decodes a GIF resource (drawable, mipmap or raw); IOException if it is no GIF. */
    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        this(readFully(res.openRawResource(id)));
    }

    /** Decodes a GIF held in memory; IOException if it is no GIF. */
    public GifDrawable(byte[] bytes) throws IOException {
        GifHeader header = new GifHeaderParser().setData(bytes).parseHeader();
        if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
            throw new IOException("Not a GIF or no frames (status " + header.getStatus() + ")");
        }
        decoder = new StandardGifDecoder(new FrameProvider(), header, ByteBuffer.wrap(bytes));
        int netscapeLoops = decoder.getNetscapeLoopCount();
        loopCount = netscapeLoops == GifHeader.NETSCAPE_LOOP_COUNT_DOES_NOT_EXIST ? 1 : netscapeLoops;
        decoder.advance();
        frame = decoder.getNextFrame();
        if (frame == null) {
            throw new IOException("GIF frame could not be decoded (status " + decoder.getStatus() + ")");
        }
        start();
    }

    @Override
    public void start() {
        if (running || decoder.getFrameCount() <= 1) {
            return;
        }
        if (loopCount != 0 && loopsDone >= loopCount) {
            loopsDone = 0;
        }
        running = true;
        scheduleNextFrame();
    }

    @Override
    public void stop() {
        running = false;
        scheduled = false;
        handler.removeCallbacks(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Loop count: 0 means forever. */
    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    public int getCurrentFrameIndex() {
        return decoder.getCurrentFrameIndex();
    }

    private void scheduleNextFrame() {
        if (!scheduled) {
            scheduled = true;
            handler.postAtTime(nextFrame, SystemClock.uptimeMillis() + decoder.getNextDelay());
        }
    }

    private void showNextFrame() {
        // paused while no view holds it; setVisible resumes
        if (!running || getCallback() == null) {
            return;
        }
        if (decoder.getCurrentFrameIndex() == decoder.getFrameCount() - 1) {
            loopsDone++;
            if (loopCount != 0 && loopsDone >= loopCount) {
                running = false;
                return;
            }
        }
        decoder.advance();
        Bitmap next = decoder.getNextFrame();
        if (next != null) {
            frame = next;
        }
        invalidateSelf();
        scheduleNextFrame();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (running) {
            scheduleNextFrame();
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static byte[] readFully(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Plain allocation for the decoder; frames are left to the garbage collector. */
    private static final class FrameProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}

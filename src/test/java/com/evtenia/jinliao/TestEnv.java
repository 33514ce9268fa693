package com.evtenia.jinliao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.Backend;
import com.evtenia.jinliao.Utils.SPUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What every job test needs: the backend replacement on loopback, a paused main looper to run, screens to read. */
public final class TestEnv {

    private static int port;

    private TestEnv() {
    }

    /** Starts the backend replacement in this process and points the app and the IM kit at it. */
    public static synchronized void startBackend() {
        if (port == 0) {
            port = Backend.start(0);
        }
        String url = "http://127.0.0.1:" + port;
        System.setProperty("jinliao.api", url);
        System.setProperty("rong.server", url);
    }

    /** SPUtils keeps the preferences of the first App it saw; each test gets a new App. */
    public static void freshPrefs() throws Exception {
        Field f = SPUtils.class.getDeclaredField("sharedPreferences");
        f.setAccessible(true);
        f.set(null, App.getSp());
    }

    /** Runs what background threads posted to the main looper until done holds. */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees in a view tree, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                sb.append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Saves what the activity's window shows as target/screenshots/name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}

package com.evtenia.jinliao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.Intent;
import android.widget.EditText;
import backend.Backend;
import com.evtenia.jinliao.Interface.HttpListener;
import com.evtenia.jinliao.Models.ResultModel;
import com.evtenia.jinliao.UI.LoginActivity;
import com.evtenia.jinliao.UI.MainActivity;
import com.evtenia.jinliao.http.DoHttp;
import com.evtenia.jinliao.Utils.SPUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** What every job test needs: the backend replacement on loopback, a paused main looper to run, screens to read. */
public final class TestEnv {

    private static int port;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);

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

    /** Held, the backend replacement answers nothing (a slow server): what a screen does before its first reply. */
    public static Object backendLock() throws Exception {
        Field lock = backend.Backend.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        return lock.get(null);
    }

    /** A phone number no member has yet. */
    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet());
    }

    /** One request through the app's own DoHttp; returns its reply. */
    public static ResultModel request(java.util.function.BiConsumer<DoHttp, HashMap<String, String>> call,
            String... params) throws InterruptedException {
        AtomicReference<ResultModel> reply = new AtomicReference<>();
        DoHttp dh = new DoHttp(new HttpListener() {
            @Override
            public void HttpFinished(String log) {
            }

            @Override
            public void HttpCallBack(ResultModel result) {
                reply.set(result);
            }
        });
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        call.accept(dh, map);
        idleUntil(() -> reply.get() != null, 10_000);
        return reply.get();
    }

    /** Registers a member with the SMS code the backend issued (password 123456, pay password 654321). */
    public static String register(String name) throws InterruptedException {
        String phone = newPhone();
        request(DoHttp::GetCode, "type", "getregistercode", "phone", phone);
        ResultModel r = request(DoHttp::Register, "type", "registermember", "phone", phone, "name", name,
                "password", "123456", "tradepassword", "654321", "code", Backend.lastCode(phone), "device", "android");
        if (!r.isSuccess()) {
            throw new AssertionError("register: " + r.getData());
        }
        return phone;
    }

    /** Logs in on the login screen as a user does; returns the intent that opens MainActivity. */
    public static Intent login(String phone, String password) throws Exception {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_number)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.cb_login)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        idleUntil(() -> {
            if (next.get() == null) {
                next.set(shadowOf(login).getNextStartedActivity());
            }
            return next.get() != null;
        }, 60_000);
        if (next.get() == null || !MainActivity.class.getName().equals(next.get().getComponent().getClassName())) {
            throw new AssertionError("login failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return next.get();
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

    /** Opens the chat's "+" board if it is closed and taps the plugin with this title. */
    public static void tapPlugin(Activity chat, String title) {
        if (chat.findViewById(R.id.rc_plugin_board).getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.rc_plugin_toggle).performClick();
        }
        android.widget.GridView grid = chat.findViewById(R.id.rc_plugin_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (texts(item).contains(title)) {
                grid.performItemClick(item, i, i);
            }
        }
    }

    /** The first EditText in a view tree, as in an input dialog. */
    public static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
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

/*
 * Follows a first launch through the App class named in the manifest: the privacy popup on the
 * splash, the policy page reached through its link, agreeing, and the login screen. The text of
 * each screen is printed through TestEnv.texts, and the login screen is saved as a screenshot
 * whose path is printed. The qualifiers fix a 360x640dp xhdpi screen, which the native graphics
 * mode renders.
 */
package com.evtenia.jinliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.evtenia.jinliao.UI.AgreementActivity;
import com.evtenia.jinliao.UI.LoginActivity;
import com.evtenia.jinliao.UI.SplashActivity;
import com.evtenia.jinliao.Utils.SPUtils;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: App from the manifest, then the launcher, followed the way a first-time user does
 * (privacy popup, the policy page, agree, the login screen). Prints each screen and saves a
 * screenshot of the last one. README: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @BeforeClass
    public static void backend() {
        TestEnv.startBackend();
    }

    @Test
    public void firstStartShowsPrivacyPopupThenLogin() throws Exception {
        TestEnv.freshPrefs();
        // Checks that the application object is App, so the manifest's application class is the
        // one in use.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        show("privacy popup", content);
        TextView policy = content.findViewById(R.id.tv_agreement_content);
        assertTrue(popup.isShowing() && policy.getText().toString().contains("《隐私权政策》"));

        // The first clickable span in the policy text must open AgreementActivity with "ty" "2",
        // the same index the login screen's third agreement link sends.
        Spanned text = (Spanned) policy.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(policy);
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("2", link.getStringExtra("ty"));
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class, link).setup().get();
        show("privacy policy", agreement.getWindow().getDecorView());

        content.findViewById(R.id.btn_agree).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing stores FIRST_OPEN as 0; the default of 1 makes a missing key fail the check.
        assertEquals(0, SPUtils.get("FIRST_OPEN", 1));
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Idles so that work posted during setup has run before the screen is printed and
        // captured.
        shadowOf(Looper.getMainLooper()).idle();
        show("login", login.getWindow().getDecorView());
        System.out.println("screenshot: " + TestEnv.screenshot(login, "login").getAbsolutePath());
    }

    private static void show(String screen, View root) {
        System.out.println("=== " + screen + " ===\n" + TestEnv.texts(root));
    }
}

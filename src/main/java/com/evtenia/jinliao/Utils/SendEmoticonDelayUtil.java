/*
 * Sets a static wait flag and clears it two seconds later through a Handler, giving callers a
 * shared cooldown to check. The Handler binds to the calling thread's Looper.
 */
package com.evtenia.jinliao.Utils;

import android.os.Handler;

/*
    发送表情延迟工具
 */
public class SendEmoticonDelayUtil {
    public static boolean wait;

    public static void sendWait() {
        wait = true;
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        wait = false;
                    }
                }, 2000);
    }
}

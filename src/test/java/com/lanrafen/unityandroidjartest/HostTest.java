/*
 * Base class for the tests: each test gets a new MainActivity, idle() runs the work posted to the
 * main looper, and sent and last read back messages to Unity. They read them from the stub
 * player's log lines, written as "gameObject.method payload".
 */
package com.lanrafen.unityandroidjartest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity as Unity's player does, and reads back what the plug-in sent to Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static void idle() {
        // Runs every task queued on the main looper now. Posted work such as ad loads and SDK
        // callbacks happens only here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent to "gameObject.method", oldest first. */
    protected static List<String> sent(String target) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // The space after the target stops a longer method name with the same prefix from
            // matching. Whatever follows the space is the payload, which may be empty.
            if (item.msg.startsWith(target + " ")) {
                messages.add(item.msg.substring(target.length() + 1));
            }
        }
        return messages;
    }

    /** The last message sent to "gameObject.method", or null. */
    protected static String last(String target) {
        List<String> messages = sent(target);
        // For example, if "h.OnReceiveAd banner" was logged twice, sent gives two "banner" entries
        // and last gives "banner". If nothing was logged, last gives null.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}

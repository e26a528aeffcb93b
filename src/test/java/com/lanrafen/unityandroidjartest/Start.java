/*
 * For each line of the calls file, the method is found by reflection and its text arguments are
 * converted to the parameter types. The method is then invoked and the main looper idled. Every
 * screen started for result is then drained: screens that name a component are built and run, and
 * any other screen is printed and answered with OK when its request code is not negative.
 */
package com.lanrafen.unityandroidjartest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.unity.AdMobPlugin;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the host's part of Unity's player: starts MainActivity, then runs the calls of the file named by
 * -Dcalls (a line each: "method|arg|...", "AdMobPlugin.method|..." for the ad plug-in), as the game's
 * scripts would, and prints the log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // Streaming the log to standard output prints messages to Unity and plug-in logs as they
        // happen.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String calls = System.getProperty("calls");
        // Without the property, the run only starts the activity.
        if (calls == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // A limit of -1 keeps trailing empty fields, so "m|a|" passes an empty last argument.
            // For example, "AdMobPlugin.createBannerView|id|BANNER|true" gives four parts, which
            // means a static call with three text arguments plus the activity.
            String[] parts = line.split("\\|", -1);
            boolean plugin = parts[0].startsWith("AdMobPlugin.");
            String name = plugin ? parts[0].substring("AdMobPlugin.".length()) : parts[0];
            System.out.println("> " + line);
            Method method = find(plugin ? AdMobPlugin.class : MainActivity.class, name, parts.length - 1);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            // i walks the parameters and next walks the fields. An Activity parameter takes
            // UnityPlayer.currentActivity and uses up no field.
            for (int i = 0, next = 1; i < types.length; i++) {
                if (types[i] == Activity.class) {
                    args[i] = UnityPlayer.currentActivity;
                } else {
                    String value = parts[next++];
                    // Only int and boolean are converted. Every other type gets the raw string.
                    args[i] = types[i] == int.class ? Integer.valueOf(value)
                            : types[i] == boolean.class ? Boolean.valueOf(value) : value;
                }
            }
            // AdMobPlugin's entry points are static, so they are invoked with a null receiver.
            Object result = method.invoke(plugin ? null : activity, args);
            if (method.getReturnType() != void.class) {
                System.out.println("< " + result);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Each pass removes the oldest pending screen, and the loop runs until none are left,
            // including screens started while handling earlier ones.
            for (IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                Intent intent = started.intent;
                if (intent.getComponent() != null) {
                    Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                    shadowOf(Looper.getMainLooper()).idle();
                } else {
                    System.out.println("intent: " + intent + " " + intent.getDataString());
                    if (started.requestCode >= 0) { // another app's screen, started for result: it answers OK
                        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                }
            }
        }
    }

    /** The public method of that name whose parameters, the activity aside, take that many arguments. */
    private static Method find(Class<?> type, String name, int count) {
        // When two overloads take the same number of non-activity arguments, the first one
        // getMethods lists is used.
        for (Method method : type.getMethods()) {
            int taken = 0;
            for (Class<?> parameter : method.getParameterTypes()) {
                taken += parameter == Activity.class ? 0 : 1;
            }
            if (method.getName().equals(name) && taken == count) {
                return method;
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + count + " arguments in " + type.getSimpleName());
    }
}

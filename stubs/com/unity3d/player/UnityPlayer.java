// Stand-in for Unity's player (the engine is not rebuilt here): it keeps the current activity and
// writes each message meant for a C# script to the log, where Unity would deliver it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnitySendMessage";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + " " + message);
    }
}

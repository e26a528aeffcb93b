// Stand-in for the Play Games sample's GameHelper: it keeps the sign-in state of one player on a
// GoogleApiClient and tells its listener how each sign-in attempt went.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

public class GameHelper {
    public static final int CLIENT_ALL = 15;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final Activity activity;
    private final int clients;
    private final GoogleApiClient client = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean debug;
    private String tag = "GameHelper";
    private boolean showErrorDialogs = true;
    private int maxAutoSignInAttempts = 3;

    public GameHelper(Activity activity, int clients) {
        this.activity = activity;
        this.clients = clients;
    }

    public void enableDebugLog(boolean enabled, String tag) {
        debug = enabled;
        this.tag = tag;
    }

    public void setShowErrorDialogs(boolean show) {
        showErrorDialogs = show;
    }

    public void setMaxAutoSignInAttempts(int max) {
        maxAutoSignInAttempts = max;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
        debugLog("setup: clients " + clients);
    }

    public void onStart(Activity activity) {
        // No automatic sign-in is tried here; the listener only hears the current state, where the
        // real helper connects.
        debugLog("onStart: signed in " + isSignedIn());
        notifyListener();
    }

    public void beginUserInitiatedSignIn() {
        debugLog("beginUserInitiatedSignIn");
        // Signs in at once as a player named Player, with no sign-in screen, unlike the real
        // helper.
        client.connect(new Player("Player"));
        notifyListener();
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    public void signOut() {
        debugLog("signOut");
        client.disconnect();
    }

    // The result of the service's sign-in screen.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        debugLog("onActivityResult " + requestCode + " " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            client.connect(new Player("Player"));
        }
        notifyListener();
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    private void notifyListener() {
        if (isSignedIn()) {
            listener.onSignInSucceeded();
        } else {
            listener.onSignInFailed();
        }
    }

    private void debugLog(String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}

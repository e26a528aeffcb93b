// Stand-in for the Facebook SDK's Session: the sign-in of the stand-in's user, with its state, token
// and permissions. Nothing leaves the app to sign in: opening succeeds at once. New permissions are
// asked through Facebook's permission screen, a plain intent started for result, and granted when it
// answers RESULT_OK; the request's callback hears either answer.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final String SAVED_APP_ID = "com.facebook.Session.applicationId";
    private static final String SAVED_TOKEN = "com.facebook.Session.accessToken";
    private static final String SAVED_PERMISSIONS = "com.facebook.Session.permissions";
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

    private static Session activeSession;
    private static int lastToken;

    private final String applicationId;
    private final List<String> permissions = new ArrayList<>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private StatusCallback callback;
    private NewPermissionsRequest pendingRequest;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private Session(String applicationId) {
        this.applicationId = applicationId;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null && session.accessToken != null) {
            bundle.putString(SAVED_APP_ID, session.applicationId);
            bundle.putString(SAVED_TOKEN, session.accessToken);
            bundle.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<>(session.permissions));
        }
    }

    // tokenCache: no token cache here; the bundle holds the saved session.
    public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
        if (bundle.getString(SAVED_TOKEN) == null) {
            return null;
        }
        Session session = new Session(bundle.getString(SAVED_APP_ID));
        session.accessToken = bundle.getString(SAVED_TOKEN);
        session.grant(bundle.getStringArrayList(SAVED_PERMISSIONS));
        session.state = SessionState.CREATED_TOKEN_LOADED;
        session.callback = callback;
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return new ArrayList<>(permissions);
    }

    public void openForRead(OpenRequest request) {
        if (state.isOpened() || state.isClosed()) {
            throw new UnsupportedOperationException("Session: an attempt to open a session that is " + state);
        }
        if (accessToken == null) {
            accessToken = "token" + (++lastToken);
        }
        // Permissions are granted as asked with no check, while the SDK throws a FacebookException
        // when a publish permission is passed to a read open.
        grant(request.permissions);
        if (request.callback != null) {
            callback = request.callback;
        }
        changeState(SessionState.OPENED);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!state.isOpened()) {
            throw new UnsupportedOperationException("Session: new permissions asked for a session that is " + state);
        }
        // A new request replaces one still pending, where the SDK throws
        // UnsupportedOperationException while a request is pending.
        pendingRequest = request;
        request.activity.startActivityForResult(new Intent("com.facebook.NEW_PERMISSIONS"), request.requestCode);
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        changeState(SessionState.CLOSED);
    }

    // The permission screen's answer: RESULT_OK grants the pending permissions, a cancel grants none.
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (pendingRequest == null || requestCode != pendingRequest.requestCode) {
            return false;
        }
        NewPermissionsRequest answered = pendingRequest;
        pendingRequest = null;
        if (resultCode == Activity.RESULT_OK) {
            grant(answered.permissions);
            changeState(SessionState.OPENED_TOKEN_UPDATED);
        }
        if (answered.callback != null) {
            // No exception is passed even after a cancel; the SDK hands the callback a
            // FacebookOperationCanceledException then.
            answered.callback.call(this, state, null);
        }
        return true;
    }

    private void grant(List<String> asked) {
        for (String permission : asked) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
    }

    /**
     * Only one callback is kept, which a later open request replaces; the SDK's Session keeps a
     * list of callbacks.
     */
    private void changeState(SessionState newState) {
        state = newState;
        if (callback != null) {
            callback.call(this, newState, null);
        }
    }

    public static class Builder {
        private String applicationId;

        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(applicationId);
        }
    }

    public static class OpenRequest {
        private final List<String> permissions = new ArrayList<>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions.addAll(permissions);
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final Activity activity;
        private final List<String> permissions;
        private int requestCode = DEFAULT_AUTHORIZE_ACTIVITY_CODE;
        private StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
            // The audience is ignored here, though the SDK sends it with the permission request.
            return this;
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        // Told once, when the permission screen answers.
        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}

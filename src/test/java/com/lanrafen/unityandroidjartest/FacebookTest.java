/*
 * Drives MainActivity's Facebook bridge against a stub SDK, covering login and session restore,
 * Graph API reads, publishing posts and scores, and the feed, invite and challenge dialogs. Before
 * each test the active session is cleared, and the stub Graph's static store is emptied so that
 * posts, scores and requests from earlier tests don't show up. Screens that Facebook's app would
 * show are answered with answer(), dialogs are sent with send() or cancelled, and outcomes are
 * read as JSON messages on the FacebookManager callbacks.
 */
package com.lanrafen.unityandroidjartest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.unity.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class FacebookTest extends HostTest {
    private static final String LOGIN = "FacebookManager.cbLoginComplete", GRAPH = "FacebookManager.cbGraphAPI",
            REQUEST = "FacebookManager.cbRequest", FEED = "FacebookManager.cbFeed";
    /**
     * These are the read permissions a login grants, in the order the session reports them.
     */
    private static final List<String> READ = List.of("public_profile", "friend_list", "email");
    /**
     * These are the exact JSON payloads the bridge sends for a cancelled, a successful and a
     * failed action.
     */
    private static final String CANCEL = "{\"error\":true,\"desc\":\"cancel\"}", OK = "{\"error\":false}",
            FAILED = "{\"error\":true,\"desc\":\"failed\"}";

    @Before
    public void reset() throws Exception {
        Session.setActiveSession(null);
        // The stub class is loaded by name and its private static map is cleared in place.
        Field store = Class.forName("com.facebook.Graph").getDeclaredField("store");
        store.setAccessible(true);
        ((Map<?, ?>) store.get(null)).clear();
    }

    private void signIn() {
        // Login completes only after idling.
        activity.InitFacebook_U("42");
        activity.Login_U();
        idle();
    }

    /** Answers the screen last started for result, as Facebook's app would; it must be under that code. */
    private void answer(int requestCode, int resultCode) {
        // This takes the oldest screen still waiting for a result, and it fails if that screen was
        // started under a different request code.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, null);
        idle();
    }

    private static void send() {
        // button1 is the dialog's positive button, and idling delivers the callback the click
        // triggers.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    @Test
    public void login() throws Exception {
        signIn();
        assertEquals("{\"type\":\"SessionStatusCallback\",\"isOpened\":true}", last("FacebookManager.AndroidFacebookLog"));
        String token = new JSONObject(last(LOGIN)).getString("accesstoken");
        assertEquals(Session.getActiveSession().getAccessToken(), token);
        assertTrue(activity.IsLoggedIn_U());
        assertEquals(READ, Session.getActiveSession().getPermissions());

        // The saved state is restored into a new activity with no active session, so
        // InitFacebook_U rebuilds the session from the saved token, and logging in again reports
        // the same token.
        Bundle saved = new Bundle();
        activity.onSaveInstanceState(saved);
        Session.setActiveSession(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        activity.InitFacebook_U("42");
        assertEquals(SessionState.CREATED_TOKEN_LOADED, Session.getActiveSession().getState());
        activity.Login_U();
        idle();
        assertEquals(2, sent(LOGIN).size());
        assertEquals(token, new JSONObject(last(LOGIN)).getString("accesstoken"));

        // After logout, a new login opens a session with the same read permissions and sends a
        // third login message.
        activity.Logout_U();
        assertFalse(activity.IsLoggedIn_U());
        activity.Login_U();
        idle();
        assertTrue(activity.IsLoggedIn_U());
        assertEquals(READ, Session.getActiveSession().getPermissions());
        assertEquals(3, sent(LOGIN).size());
    }

    @Test
    public void graph() throws Exception {
        activity.InitFacebook_U("42");
        // Without an open session, a Graph request answers only {"error":true}.
        activity.GetGraphAPI_U("me");
        idle();
        assertEquals("{\"error\":true}", last(GRAPH));
        activity.Login_U();
        idle();
        String uid = new JSONObject(last(LOGIN)).getString("uid");
        activity.GetGraphAPI_U("me");
        idle();
        JSONObject answer = new JSONObject(last(GRAPH));
        assertFalse(answer.getBoolean("error"));
        // The "me" node returns the signed-in user, whose id equals the uid from the login
        // message.
        assertEquals(uid, new JSONObject(answer.getString("data")).getString("id"));
        activity.GetGraphAPI_Fields_U("me", "id");
        idle();
        assertEquals("{\"error\":false,\"data\":{\"id\":\"" + uid + "\"}}", last(GRAPH));
    }

    @Test
    public void publishing() throws Exception {
        activity.InitFacebook_U("42");
        // With no open session, a post is only logged and no screen is started.
        activity.PostToMeWall_U("not signed in");
        idle();
        assertTrue(ShadowLog.getLogsForTag("UnityFacebookTest").stream().anyMatch(i -> i.msg.equals("The session is not open")));
        activity.Login_U();
        idle();
        // A post first needs publish permission. The cancelled request under 64206 drops the
        // "refused" post, and "hello" waits until the later OK answer, which is why the feed is
        // still empty at first.
        activity.PostToMeWall_U("refused");
        idle();
        answer(64206, Activity.RESULT_CANCELED);
        activity.PostToMeWall_U("hello");
        idle();
        activity.GetGraphAPI_Fields_U("me/feed", "message");
        idle();
        assertEquals("{\"error\":false,\"data\":{\"data\":[]}}", last(GRAPH));
        answer(64206, Activity.RESULT_OK);
        activity.GetGraphAPI_Fields_U("me/feed", "message");
        idle();
        assertEquals("{\"error\":false,\"data\":{\"data\":[{\"message\":\"hello\"}]}}", last(GRAPH));
        // Without publish permission, a score update sends nothing to the request callback.
        activity.ScoreUpdate_U(5);
        idle();
        assertTrue(sent(REQUEST).isEmpty());

        activity.AskForPublishActionsForScores_U();
        assertEquals(activity.getString(R.string.publish_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Declining the alert starts no permission screen and sends FAILED.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Each round accepts the alert and answers the permission screen under 103: a cancel
        // leaves publishing off and sends FAILED, and OK grants it and sends the success payload.
        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            activity.AskForPublishActionsForScores_U();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            answer(103, result);
            assertEquals(result == Activity.RESULT_OK, activity.IsPublishPermission_U());
        }
        assertEquals(List.of(FAILED, FAILED, "{\"error\":false,\"desc\":\"successed\"}"), sent(REQUEST));

        // With permission granted, the score is posted and read back from me/scores as the string
        // "7".
        activity.ScoreUpdate_U(7);
        idle();
        assertFalse(new JSONObject(last(REQUEST)).getBoolean("error"));
        activity.GetGraphAPI_Fields_U("me/scores", "score");
        idle();
        assertEquals("{\"error\":false,\"data\":{\"data\":[{\"score\":\"7\"}]}}", last(GRAPH));
    }

    @Test
    public void dialogs() throws Exception {
        signIn();
        activity.publishFeedDialog_U("name", "caption", "description", "link", "picture");
        send();
        // A sent feed dialog reports the new post_id, and a cancelled one reports CANCEL.
        JSONObject feed = new JSONObject(last(FEED));
        assertFalse(feed.getBoolean("error"));
        assertTrue(feed.has("post_id"));
        activity.publishFeedDialog_U("name", "caption", "description", "link", "picture");
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(CANCEL, last(FEED));

        List<String> ids = new ArrayList<>();
        // Two POSTs to me/invitable_friends create two friends in the stub, and their ids are kept
        // in creation order for the final check.
        for (int i = 0; i < 2; i++) {
            new Request(Session.getActiveSession(), "me/invitable_friends", new Bundle(), HttpMethod.POST,
                    r -> ids.add(r.getGraphObject().getInnerJSONObject().optString("id"))).executeAsync();
        }
        idle();
        activity.SendInviteFriend_U();
        idle();
        send();
        assertEquals(OK, last(REQUEST));
        activity.SendInviteFriend_U();
        idle();
        ShadowDialog.getLatestDialog().cancel();
        idle();
        // A cancelled invite reports {"error":true} with no desc, unlike the feed and challenge
        // dialogs.
        assertEquals("{\"error\":true}", last(REQUEST));
        activity.GetGraphAPI_Fields_U("me/apprequests", "to");
        idle();
        // The one request that was sent lists every invitable friend in its "to" field, joined by
        // commas.
        assertEquals("{\"error\":false,\"data\":{\"data\":[{\"to\":\"" + String.join(",", ids) + "\"}]}}", last(GRAPH));

        // A sent challenge adds a third request message, OK, and a cancelled one with a null
        // second argument reports CANCEL.
        activity.SendChallenge_U("beat me", "level 3");
        send();
        assertEquals(3, sent(REQUEST).size());
        assertEquals(OK, last(REQUEST));
        activity.SendChallenge_U("beat me", null);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(CANCEL, last(REQUEST));
    }
}

/*
 * Tests MainActivity's own calls from Unity: the entry transition and loading view, the test echo,
 * market links, the event popup WebView activity with its do-not-show flag, and the market review
 * dialog.
 */
package com.lanrafen.unityandroidjartest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.unity.R;
import com.ixvivan.webviewtest.Event_WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends HostTest {
    private View loading() {
        // The loading view is looked up under this id.
        return activity.findViewById(R.id.com_facebook_usersettingsfragment_login_button);
    }

    @Test
    public void startsWithTransitionLoadingViewAndMenu() {
        // Launching the activity sets end_enter and end_exit as its pending transition.
        assertEquals(R.anim.end_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.end_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        assertEquals(View.VISIBLE, loading().getVisibility());
        assertTrue(activity.onCreateOptionsMenu(shadowOf(activity).getOptionsMenu()));
    }

    @Test
    public void javaTestFuncAnswersUnity() {
        activity.javaTestFunc("abc");
        // javaTestFunc sends back its argument with "Hello World" appended.
        assertEquals("abcHello World", last("AndroidManager.SetJavaLog"));
    }

    @Test
    public void showAndCloseLoadingHideTheLoadingView() {
        activity.ShowLoading();
        // Both calls hide the loading view, but ShowLoading leaves it GONE and CloseLoading leaves
        // it INVISIBLE.
        assertEquals(View.GONE, loading().getVisibility());
        activity.CloseLoading();
        assertEquals(View.INVISIBLE, loading().getVisibility());
    }

    @Test
    public void viewTransitionAndMarketLink() {
        activity.ViewTransition();
        activity.MarketLink_U("market://details?id=x");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=x", intent.getDataString());
        // Once activities are checked, a link that no app resolves starts nothing, and the call
        // still returns normally.
        shadowOf(activity.getApplication()).checkActivities(true); // no app handles the link
        activity.MarketLink_U("market://details?id=x");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void popupShowsPageOpensLinksOutsideAndClosesWithTheDayFlag() {
        activity.ShowPopupAd("http://localhost/event");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Event_WebView.class.getName(), intent.getComponent().getClassName());
        // The popup activity is built from the intent that ShowPopupAd started, so it receives the
        // URL the way the real launch would.
        Event_WebView popup = Robolectric.buildActivity(Event_WebView.class, intent).setup().get();
        WebView web = popup.findViewById(com.ixvivan.webviewtest.R.id.webview2);
        assertEquals("http://localhost/event", shadowOf(web).getLastLoadedUrl());

        // A progress dialog is shown while the page loads and dismissed when loading finishes.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost/event", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/event");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Links are always taken over by the popup and opened as a view intent. An unresolvable
        // market link is still taken over and doesn't close the popup.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/link"));
        assertEquals("http://localhost/link", shadowOf(popup).getNextStartedActivity().getDataString());
        shadowOf(popup.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x"));
        assertFalse(popup.isFinishing());

        View check = popup.findViewById(R.id.check_image);
        // The one-day button toggles the check mark. After three clicks it is on, so closing
        // reports "true".
        popup.findViewById(R.id.btn_stoponeday).performClick();
        assertEquals(View.VISIBLE, check.getVisibility());
        popup.findViewById(R.id.btn_stoponeday).performClick();
        assertEquals(View.INVISIBLE, check.getVisibility());
        popup.findViewById(R.id.btn_stoponeday).performClick();
        popup.findViewById(R.id.btn_cancel).performClick();
        assertEquals("true", last("UILogin.OnCloseInhouse"));
        assertTrue(popup.isFinishing());

        Event_WebView other = Robolectric.buildActivity(Event_WebView.class, intent).setup().get();
        // A back key on a new popup, with the flag off, reports "false" and finishes the activity.
        assertTrue(other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("false", last("UILogin.OnCloseInhouse"));
        assertTrue(other.isFinishing());
    }

    @Test
    public void reviewDialogAnswersYesAndNo() {
        activity.AskForAppMarketReview_U();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.review_dialog_message), shadowOf(dialog).getMessage());
        // Accepting the dialog opens the market page for the app's package and reports ok, and
        // declining reports cancel.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.example.reviewapp", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("{\"result\":\"ok\"}", last("UILobby.cbReviewRequest"));

        activity.AskForAppMarketReview_U();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("{\"result\":\"cancel\"}", last("UILobby.cbReviewRequest"));

        shadowOf(activity.getApplication()).checkActivities(true); // no store app
        activity.AskForAppMarketReview_U();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With no store app, accepting still sends a third reply. Its content is not checked.
        assertEquals(3, sent("UILobby.cbReviewRequest").size());
    }
}

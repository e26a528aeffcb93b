/*
 * Exercises the ad plug-in's banner, rectangle and interstitial ads through its static entry
 * points, inside the activity that HostTest starts. Each test gives the plug-in a new singleton
 * and makes "h" the callback handler, so every message to Unity is addressed to "h.Method" and can
 * be read back with sent and last. Ad loads finish only when the main looper is idled, so the
 * tests idle before they check results.
 */
package com.google.unity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.lanrafen.unityandroidjartest.HostTest;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AdMobPluginTest extends HostTest {
    private AdMobPlugin p;

    @Before
    public void reset() throws Exception {
        // The singleton is cleared by reflection before instance() is called, so each test gets a
        // new plug-in instead of views left over from an earlier test.
        Field f = AdMobPlugin.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        p = AdMobPlugin.instance();
        AdMobPlugin.setCallbackHandlerName("h");
    }

    private static int gravity(View v) {
        // The plug-in places each ad inside a parent view, so the gravity is read from that
        // parent's FrameLayout layout params.
        return ((FrameLayout.LayoutParams) ((View) v.getParent()).getLayoutParams()).gravity;
    }

    @Test
    public void banner() {
        AdMobPlugin.createBannerView(activity, "id", "BANNER", true);
        // Idling lets the load finish, and only then is OnReceiveAd sent.
        idle();
        AdView v = p.adView;
        assertEquals("banner", last("h.OnReceiveAd"));
        // A loaded banner stays GONE until showBannerView is called.
        assertEquals(View.GONE, v.getVisibility());
        assertEquals(Gravity.TOP, gravity(v));
        AdMobPlugin.showBannerView();
        assertEquals(View.VISIBLE, v.getVisibility());
        AdMobPlugin.hideBannerView();
        assertEquals(View.GONE, v.getVisibility());

        // Index 0 releases the banner and 1 releases the rectangle (see rect), and each clears its
        // field.
        AdMobPlugin.releasaeAdView(0);
        assertNull(p.adView);
        // Passing false places the banner at the bottom. showBannerView is called before the load
        // completes, and the new view still reports its own OnReceiveAd.
        AdMobPlugin.createBannerView(activity, "id", "BANNER", false);
        AdMobPlugin.showBannerView();
        idle();
        assertNotSame(v, p.adView);
        assertEquals(Gravity.BOTTOM, gravity(p.adView));
        assertEquals(50, p.adView.getHeight());
        assertEquals(2, sent("h.OnReceiveAd").size());
    }

    @Test
    public void unknownSize() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        AdMobPlugin.createBannerView(activity, "id", "HUGE", true);
        // An unrecognised size name stops both calls early: no view is kept, nothing is added to
        // the content view, each call logs one error under UnityAdMobPlugin, and no message goes
        // to Unity.
        AdMobPlugin.createRectView(activity, "id", "HUGE", true);
        assertNull(p.adView);
        assertNull(p.adView2);
        assertEquals(children, content.getChildCount());
        assertEquals(2, ShadowLog.getLogsForTag("UnityAdMobPlugin").stream()
                .filter(i -> i.type == Log.ERROR).count());
        assertNull(last("h.OnReceiveAd"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void rect() {
        AdMobPlugin.createRectView(activity, "id", "IAB_MRECT", false);
        idle();
        AdView v = p.adView2;
        assertEquals(640f, v.getX(), 0);
        assertEquals(191f, v.getY(), 0);
        // The payload names the ad kind: "box" for the rectangle and "banner" for the banner.
        assertEquals("box", last("h.OnReceiveAd"));
        assertEquals(View.GONE, v.getVisibility());
        AdMobPlugin.showRectView();
        assertEquals(View.VISIBLE, v.getVisibility());
        AdMobPlugin.hideRectView();
        assertEquals(View.GONE, v.getVisibility());
        AdMobPlugin.releasaeAdView(1);
        assertNull(p.adView2);
    }

    @Test
    public void interstitial() throws Exception {
        assertFalse(AdMobPlugin.isReadyInterstitial());
        AdMobPlugin.createInterstitial(activity, "id");
        AdMobPlugin.requestInterstitial();
        // OnLoadedInterstitialAd arrives without idling, so the request's result is sent during
        // the call.
        assertEquals(1, sent("h.OnLoadedInterstitialAd").size());
        // The readiness check runs on another thread, as the game would call it, and get() blocks
        // until it answers.
        FutureTask<Boolean> poll = new FutureTask<>(AdMobPlugin::isReadyInterstitial); // from the game's thread
        new Thread(poll).start();
        assertTrue(poll.get());
        AdMobPlugin.showInterstitial();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNull(last("h.OnClosedInterstitialAd"));
        d.dismiss();
        // Dismissing the dialog and idling sends OnClosedInterstitialAd with an empty payload and
        // drops the ad.
        idle();
        assertEquals("", last("h.OnClosedInterstitialAd"));
        assertNull(p.interstitialAd);
        AdMobPlugin.createInterstitial(activity, "id");
        assertNotNull(p.interstitialAd);
        // A newly created interstitial is not ready until it has been requested.
        assertFalse(AdMobPlugin.isReadyInterstitial());
    }

    @Test
    public void errorReasons() {
        assertEquals("Internal error", p.getErrorReason(0));
        assertEquals("Invalid request", p.getErrorReason(1));
        assertEquals("Network Error", p.getErrorReason(2));
        assertEquals("No fill", p.getErrorReason(3));
        // Codes 0 to 3 map to fixed reasons, and any other code gives an empty string.
        assertEquals("", p.getErrorReason(4));
    }
}

/*
 * Tests MainActivity's in-app billing against a stub IabHelper whose static test-only store is set
 * by reflection: the store holds one owned SKU and a flag that decides whether the next purchase
 * is paid. Every test starts with an empty store. Init, inventory, buy and consume results come
 * back as messages to the GoogleIABManager callbacks named below.
 */
package com.lanrafen.unityandroidjartest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.android.trivialdrivesample.util.IabHelper;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class BillingTest extends HostTest {
    static final String INIT = "GoogleIABManager.InAppInitResult_J";
    static final String QUERY = "GoogleIABManager.QueryInventoryResult";
    static final String BUY = "GoogleIABManager.InAppBuyItemResult_J";
    static final String CONSUME = "GoogleIABManager.InAppConsumeResult_J";

    /** The stub's test-only store: an item owned, and whether the next purchase is paid. */
    static void store(String ownedSku, boolean paidNext) throws Exception {
        // testOnlySet is not public and is static, so it is made accessible and invoked with a
        // null receiver.
        Method set = IabHelper.class.getDeclaredMethod("testOnlySet", String.class, boolean.class);
        set.setAccessible(true);
        set.invoke(null, ownedSku, paidNext);
    }

    @Before
    public void emptyStore() throws Exception {
        store(null, false);
    }

    static void init(MainActivity a) {
        a.InAppInit_U("key", true);
        // Setup finishes asynchronously, and the init and inventory results are sent only after
        // idling.
        idle();
    }

    static void assertItem(String json, String sku) throws Exception {
        JSONObject o = new JSONObject(json);
        assertEquals(0, o.getInt("Result"));
        assertEquals(sku, o.getString("Sku"));
        // A paid item reports Result 0 and a non-empty OrderId.
        assertFalse(o.getString("OrderId").isEmpty());
    }

    @Test
    public void initConsumesOwnedItems() throws Exception {
        store("gem", false);
        init(activity);
        // Init reports "true", and the owned item is both listed in the inventory result and
        // consumed.
        assertEquals("true", last(INIT));
        assertEquals(1, sent(QUERY).size());
        assertItem(last(QUERY), "gem");

        // Consumed: a later start owns nothing more.
        init(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The second init reports again but sends no inventory result, because nothing is owned
        // any more.
        assertEquals(2, sent(INIT).size());
        assertEquals(1, sent(QUERY).size());
    }

    @Test
    public void buyIsUnpaidUnlessTestPaysNext() throws Exception {
        init(activity);
        activity.InAppBuyItem_U("gem");
        idle();
        // An unpaid purchase sends a BUY result of 1 and consumes nothing.
        assertEquals("[1]", sent(BUY).toString());
        assertTrue(sent(CONSUME).isEmpty());

        store(null, true);
        activity.InAppBuyItem_U("gem");
        idle();
        // A paid purchase is consumed, and the only message it adds is a CONSUME result, not a BUY
        // result.
        assertEquals(1, sent(BUY).size());
        assertItem(last(CONSUME), "gem");

        // Only the next purchase was paid; the consumed item is owned no more.
        activity.InAppBuyItem_U("gem");
        idle();
        // The paid flag covers a single purchase, so the third purchase fails like the first.
        assertEquals("[1, 1]", sent(BUY).toString());
        assertEquals(1, sent(CONSUME).size());
        init(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(sent(QUERY).isEmpty());
    }

    @Test
    public void otherResultGoesOnToActivity() {
        init(activity);
        activity.InAppBuyItem_U("gem");
        // The purchase flow was answered at once: its request code is not IabHelper's to handle.
        activity.onActivityResult(MainActivity.RC_REQUEST, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, sent(BUY).size());
        // No log line under UnityAppPlugin may claim the result was handled by IABUtil.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityAppPlugin")) {
            assertFalse(item.msg, item.msg.contains("handled by IABUtil"));
        }
    }
}

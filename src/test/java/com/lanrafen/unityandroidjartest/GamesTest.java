/*
 * Tests MainActivity's Play Games and Analytics bridge: sign-in, score submission and rank,
 * leaderboard paging, achievements, the games screens and tracker hits. The stub keeps its state
 * in static maps, which reset() empties along with MainActivity's static leaderboard buffer, so
 * that tests don't see each other's data. Results are read from the lobby_box callback messages
 * and from log lines.
 */
package com.lanrafen.unityandroidjartest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

public class GamesTest extends HostTest {
    /**
     * This is the stub's map from leaderboard id to player name to score, the same object the stub
     * reads.
     */
    private Map<String, Map<String, Long>> boards;
    /**
     * This is the stub's map from achievement id to its total steps.
     */
    private Map<String, Integer> steps;

    @Before
    @SuppressWarnings("unchecked")
    public void reset() throws Exception {
        boards = (Map<String, Map<String, Long>>) store(Leaderboards.class, "boards");
        steps = (Map<String, Integer>) store(Achievements.class, "steps");
        boards.clear();
        steps.clear();
        // The buffer is static on MainActivity, so it would otherwise carry over from earlier
        // tests.
        MainActivity.leaderboardBuffer = null;
    }

    private static Map<?, ?> store(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (Map<?, ?>) f.get(null);
    }

    /**
     * Collects the messages under the tag that contain part, oldest first. An empty part matches
     * every message.
     */
    private static List<String> logs(String tag, String part) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void signIn() {
        assertFalse(activity.isGameHelper());
        assertFalse(activity.isSignIn());
        // Passing true tries to sign in at once, which reports "failed". A later launchSignIn
        // reports "succeeded".
        activity.InitHelper(true);
        assertEquals("failed", last("lobby_box.cbSignin"));
        assertTrue(activity.isGameHelper());
        assertFalse(activity.isSignIn());
        activity.launchSignIn();
        assertEquals("succeeded", last("lobby_box.cbSignin"));
        assertTrue(activity.isSignIn());
        activity.signOut();
        assertFalse(activity.isSignIn());
    }

    @Test
    public void scores() {
        activity.InitHelper(false);
        activity.launchSignIn();
        activity.getUserRank("lb");
        // A player with no score gets rank -1 and score 0, and imageUrl is the text "null".
        assertEquals("{\"name\":\"Player\",\"rank\":-1,\"score\":0,\"imageUrl\":\"null\"}", last("lobby_box.cbRequestMe"));
        Map<String, Long> others = new LinkedHashMap<>();
        for (int i = 1; i <= 30; i++) {
            others.put("p" + i, (long) i);
        }
        boards.put("lb", others);
        activity.submitScore("lb", 50);
        // The lower second score doesn't replace 50, so the player ranks 1, above p30.
        activity.submitScore("lb", 40);
        activity.getUserRank("lb");
        assertEquals("{\"name\":\"Player\",\"rank\":1,\"score\":50,\"imageUrl\":\"null\"}", last("lobby_box.cbRequestMe"));

        // Pages hold 25 entries. With 31 entries, the first page is Player, then p30 down to p7,
        // and morePage returns the remaining 6, starting at rank 26 with p6.
        activity.loadLeaderBoard("lb", true);
        assertEquals("loadLeaderBoard finished", last("lobby_box.cbRequestTopRank"));
        LeaderboardScoreBuffer page = activity.getLeaderboardScoreBuffer();
        assertEquals(25, page.getCount());
        assertEquals("Player", page.get(0).getScoreHolderDisplayName());
        assertEquals(30, page.get(1).getRawScore());
        activity.morePage();
        page = activity.getLeaderboardScoreBuffer();
        assertEquals(6, page.getCount());
        assertEquals(26, page.get(0).getRank());
        assertEquals("p6", page.get(0).getScoreHolderDisplayName());
    }

    @Test
    public void signedOut() {
        activity.InitHelper(false);
        // While signed out, each call only logs a "not signedin" line and changes nothing, and
        // loading a leaderboard sends no message.
        activity.submitScore("lb", 50);
        activity.IncrementAchievement("a", 2);
        activity.loadLeaderBoard("lb", true);
        assertEquals(1, logs(MainActivity.TAG_GPLUS, "is not signedin - submitScore").size());
        assertEquals(1, logs(MainActivity.TAG_GPLUS, "is not signedin - IncrementAchievement").size());
        assertEquals(null, last("lobby_box.cbRequestTopRank"));
        assertTrue(boards.isEmpty() && steps.isEmpty());
        activity.morePage();
        assertEquals(1, logs(MainActivity.TAG_GPLUS, "leaderboardBuffer is null").size());

        activity.launchSignIn();
        // Increments add up: 2 + 3 gives 5 steps.
        activity.IncrementAchievement("a", 2);
        activity.IncrementAchievement("a", 3);
        assertEquals(Integer.valueOf(5), steps.get("a"));
    }

    @Test
    public void screens() {
        activity.InitHelper(false);
        // Both screens open under request code 50001 even though sign-in was never launched.
        activity.showLeaderBoards();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", screen.intent.getAction());
        assertEquals(50001, screen.requestCode);
        activity.showAchievements();
        screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", screen.intent.getAction());
        assertEquals(50001, screen.requestCode);

        // A result under 9001 with RESULT_OK completes sign-in and reports "succeeded".
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        assertEquals("succeeded", last("lobby_box.cbSignin"));
        assertTrue(activity.isSignIn());
    }

    @Test
    public void analytics() {
        activity.SendingAnalysticView("UA-1", "Lobby");
        activity.SendingAnalysticEvent("UA-1", "shop", "buy", "coins");
        // Each hit is logged as the tracking id followed by the hit's parameters in order.
        assertEquals(List.of("UA-1 {&t=appview, &cd=Lobby}", "UA-1 {&t=event, &ec=shop, &ea=buy, &el=coins}"),
                logs(Tracker.TAG, ""));
    }
}

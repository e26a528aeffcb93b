// Stand-in for the Play Games achievements API: it counts the steps of each achievement; the
// achievements screen is the service's.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Achievements {
    static final Map<String, Integer> steps = new HashMap<>();

    public void increment(GoogleApiClient client, String id, int numSteps) {
        // Ignores the client and accepts any id, unlike Play Games.
        steps.merge(id, numSteps, Integer::sum);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }
}

// Stand-in for the Play Games players API: the player signed in on a client.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.getPlayer();
    }
}

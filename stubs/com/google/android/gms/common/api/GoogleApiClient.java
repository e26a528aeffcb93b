// Stand-in for the Play services client: it holds the player signed in to the games service, or none.
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;

public class GoogleApiClient {
    private Player player;

    /**
     * Connecting here is immediate and takes the player, unlike Play services' asynchronous
     * connect().
     */
    public void connect(Player player) {
        this.player = player;
    }

    public void disconnect() {
        player = null;
    }

    public boolean isConnected() {
        return player != null;
    }

    public Player getPlayer() {
        return player;
    }
}

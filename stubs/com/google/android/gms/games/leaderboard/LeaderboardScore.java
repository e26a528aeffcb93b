// Stand-in for a Play Games leaderboard entry: a player's rank and score.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * A class where Play Games has an interface; icon URLs come back null from the stub Player.
 */
public class LeaderboardScore {
    private final long rank;
    private final Player holder;
    private final long rawScore;

    LeaderboardScore(long rank, Player holder, long rawScore) {
        this.rank = rank;
        this.holder = holder;
        this.rawScore = rawScore;
    }

    public long getRank() {
        return rank;
    }

    public Player getScoreHolder() {
        return holder;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    public String getScoreHolderIconImageUrl() {
        return holder.getIconImageUrl();
    }

    public long getRawScore() {
        return rawScore;
    }
}

// Stand-in for a page of Play Games leaderboard scores: the board, where the page starts, its scores.
package com.google.android.gms.games.leaderboard;

import java.util.List;

public class LeaderboardScoreBuffer {
    final String leaderboardId;
    final int start;
    private final List<LeaderboardScore> scores;

    LeaderboardScoreBuffer(String leaderboardId, int start, List<LeaderboardScore> scores) {
        this.leaderboardId = leaderboardId;
        this.start = start;
        this.scores = scores;
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int i) {
        return scores.get(i);
    }
}

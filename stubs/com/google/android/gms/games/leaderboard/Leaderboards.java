// Stand-in for the Play Games leaderboards API (the game's server): it keeps each player's best
// score on each board and ranks them, best first; the leaderboards screen is the service's.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    public static class LoadScoresResult {
        private final LeaderboardScoreBuffer scores;

        LoadScoresResult(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    public static class LoadPlayerScoreResult {
        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) {
            this.score = score;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }

    // leaderboard id -> player's display name -> best score
    static final Map<String, Map<String, Long>> boards = new HashMap<>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        // Keeps the higher score under the player's display name, whichever way the board ranks;
        // Play Games can also rank lower scores first.
        boards.computeIfAbsent(leaderboardId, id -> new LinkedHashMap<>())
                .merge(client.getPlayer().getDisplayName(), score, Math::max);
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId,
            int span, int collection, int maxResults) {
        // Span and collection are ignored; every board here is one all-time list.
        return new PendingResult<>(new LoadScoresResult(page(leaderboardId, 0, maxResults)));
    }

    public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer,
            int maxResults, int pageDirection) {
        // pageDirection is ignored, so this always gives the page after the buffer.
        int next = buffer.start + buffer.getCount();
        return new PendingResult<>(new LoadScoresResult(page(buffer.leaderboardId, next, maxResults)));
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int collection) {
        Player player = client.getPlayer();
        LeaderboardScore mine = null;
        for (LeaderboardScore score : ranked(leaderboardId)) {
            if (player != null && score.getScoreHolderDisplayName().equals(player.getDisplayName())) {
                mine = score;
            }
        }
        return new PendingResult<>(new LoadPlayerScoreResult(mine));
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    private static LeaderboardScoreBuffer page(String leaderboardId, int start, int maxResults) {
        List<LeaderboardScore> all = ranked(leaderboardId);
        int end = Math.min(all.size(), start + maxResults);
        return new LeaderboardScoreBuffer(leaderboardId, start,
                new ArrayList<>(all.subList(Math.min(start, end), end)));
    }

    private static List<LeaderboardScore> ranked(String leaderboardId) {
        List<Map.Entry<String, Long>> entries =
                new ArrayList<>(boards.getOrDefault(leaderboardId, new HashMap<>()).entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<LeaderboardScore> scores = new ArrayList<>();
        for (Map.Entry<String, Long> entry : entries) {
            scores.add(new LeaderboardScore(scores.size() + 1, new Player(entry.getKey()), entry.getValue()));
        }
        return scores;
    }
}

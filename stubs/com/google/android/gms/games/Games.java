// Stand-in for Google Play Games: its leaderboard and achievements are only reached when signed
// in, which the stand-in client never is.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    /**
     * A plain string here; in the library Games.API is an Api object and SCOPE_GAMES is a Scope.
     */
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final LeaderboardsClient Leaderboards = new LeaderboardsClient();
    public static final AchievementsClient Achievements = new AchievementsClient();

    private Games() {
    }

    public static final class LeaderboardsClient {
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            throw new IllegalStateException("not signed in to Play Games");
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            throw new IllegalStateException("not signed in to Play Games");
        }
    }

    public static final class AchievementsClient {
        public void unlock(GoogleApiClient client, String achievementId) {
            throw new IllegalStateException("not signed in to Play Games");
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            throw new IllegalStateException("not signed in to Play Games");
        }
    }
}

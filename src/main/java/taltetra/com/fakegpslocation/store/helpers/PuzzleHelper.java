/*
 * Ends a time reward: once more than REWARD_TIME has passed since PuzzleManager's start time, the
 * user's rewarded flag is cleared.
 */
package taltetra.com.fakegpslocation.store.helpers;

import taltetra.com.fakegpslocation.store.managers.PuzzleManager;
import taltetra.com.fakegpslocation.store.managers.UserManager;

public class PuzzleHelper {
    /**
     * How long a time reward lasts: one day.
     */
    public static final long REWARD_TIME = 24 * 60 * 60 * 1000L;

    public static void checkTimeReward() {
        if (UserManager.get().rewarded
                && System.currentTimeMillis() - PuzzleManager.get().startTimeReward > REWARD_TIME) {
            UserManager.get().setRewarded(false);
        }
    }
}

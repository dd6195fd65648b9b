package listener;

/**
 * Stand-in for the ad service's rewarded-ad callback: the reward was earned, or the ad was closed
 * without one.
 */
public interface ResultListener {
    void onRewardEarned();

    void onDismissed();
}

package listeners;

/**
 * Stand-in for the ad service's interstitial callback: the ad is over and sharing may go on.
 */
public interface ShareListener {
    void onShare();
}

package ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import listener.ResultListener;
import listeners.ShareListener;

/**
 * Stand-in for the ad service: no network and no ads. A banner adds nothing, an interstitial hands
 * on to its listener at once, and a rewarded ad reports its reward at once.
 */
public class AdManager {

    public static Builder builder(Context context, boolean testMode, String packageName) {
        return new Builder();
    }

    public static class Builder {
        public Builder setBannerAdUnitId(String id) {
            return this;
        }

        public Builder setInterstitialAdUnitId(String id) {
            return this;
        }

        public Builder setNativeAdUnitId(String id) {
            return this;
        }

        public Builder setRewardedAdUnitId(String id) {
            return this;
        }

        public AdManager build() {
            return new AdManager();
        }
    }

    public void setPremium(boolean premium) {
    }

    public void loadBanner(Activity activity, ViewGroup container, AdViewBuilder.AdStyle style) {
    }

    public void resumeBanner(ViewGroup container) {
    }

    public void showInterstitial(Activity activity, ShareListener listener) {
        listener.onShare();
    }

    public void showRewardedAd(Activity activity, boolean showLoading, ResultListener listener) {
        listener.onRewardEarned();
    }

    public void destroy() {
    }
}

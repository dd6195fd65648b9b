/*
 * Gathers settings through chained setters and passes them to one PremiumViewBuilder. build lays
 * out the view and returns that builder. Only the title, plan names, font, colours and sizes reach
 * the view. Every other setter drops its argument and returns this. A second build call rebuilds
 * the same builder's view rather than making a new builder.
 */
package premium;

import android.app.Activity;

/**
 * Stand-in for the subscription screen library's factory. It keeps what the plain view shows (the
 * title, the plans, the texts' colours, sizes and font) and takes the other settings without use.
 */
public class PremiumViewFactory {
    private final PremiumViewBuilder builder;

    private PremiumViewFactory(Activity activity, PremiumViewBuilder.PremiumViewListener listener) {
        builder = new PremiumViewBuilder(activity, listener);
    }

    public static PremiumViewFactory with(Activity activity, PremiumViewBuilder.PremiumViewListener listener) {
        return new PremiumViewFactory(activity, listener);
    }

    public PremiumViewFactory setMonthlySku(String value) {
        builder.monthlySku = value;
        return this;
    }

    public PremiumViewFactory setYearlySku(String value) {
        builder.yearlySku = value;
        return this;
    }

    public PremiumViewFactory setDefaultFont(String value) {
        builder.font = value;
        return this;
    }

    public PremiumViewFactory setTitle(String value) {
        builder.title = value;
        return this;
    }

    public PremiumViewFactory setTitleColor(int value) {
        builder.titleColor = value;
        return this;
    }

    public PremiumViewFactory setTitleSize(int value) {
        builder.titleSize = value;
        return this;
    }

    public PremiumViewFactory setFeatureTextColor(int value) {
        builder.featureTextColor = value;
        return this;
    }

    public PremiumViewFactory setFeatureTextSize(int value) {
        builder.featureTextSize = value;
        return this;
    }

    public PremiumViewFactory setBackgroundColor(int value) {
        builder.backgroundColor = value;
        return this;
    }

    public PremiumViewFactory setPlanButtonTextColor(int color) {
        return this;
    }

    public PremiumViewFactory setCloseIcon(String name) {
        return this;
    }

    public PremiumViewFactory setCloseIconSize(int width, int height) {
        return this;
    }

    public PremiumViewFactory setCloseIconMargins(int left, int top, int right, int bottom) {
        return this;
    }

    public PremiumViewFactory setCloseIconPadding(int padding) {
        return this;
    }

    public PremiumViewFactory setFeatureGravity(int gravity) {
        return this;
    }

    public PremiumViewFactory setFeatureFont(String font) {
        return this;
    }

    public PremiumViewFactory setPlanTextColor(int color) {
        return this;
    }

    public PremiumViewFactory setBulletIcon(String name) {
        return this;
    }

    public PremiumViewFactory setBulletColor(int color) {
        return this;
    }

    public PremiumViewFactory setOfferBannerColor(int color) {
        return this;
    }

    public PremiumViewFactory setOfferBannerImage(String name) {
        return this;
    }

    public PremiumViewFactory setOfferTextColor(int color) {
        return this;
    }

    public PremiumViewFactory setPriceTextColor(int color) {
        return this;
    }

    public PremiumViewFactory setPeriodTextColor(int color) {
        return this;
    }

    public PremiumViewFactory setSubscribeTextColor(int color) {
        return this;
    }

    public PremiumViewFactory setFeatureIconColor(int color) {
        return this;
    }

    public PremiumViewFactory setFeatureDividerColor(int color) {
        return this;
    }

    public PremiumViewFactory setFeatureMargins(int left, int top, int right, int bottom) {
        return this;
    }

    public PremiumViewFactory setFeatureIconSize(int size) {
        return this;
    }

    public PremiumViewFactory setBackgroundImage(String name) {
        return this;
    }

    public PremiumViewFactory setFeatureLineSpacing(int spacing) {
        return this;
    }

    public PremiumViewFactory setFeaturePaddingLeft(int padding) {
        return this;
    }

    public PremiumViewFactory setFeaturePaddingTop(int padding) {
        return this;
    }

    public PremiumViewFactory setFeaturePaddingRight(int padding) {
        return this;
    }

    public PremiumViewFactory setFeaturePaddingBottom(int padding) {
        return this;
    }

    public PremiumViewFactory setHighlightYearly(boolean highlight) {
        return this;
    }

    public PremiumViewFactory setSelectedPlanColor(int color) {
        return this;
    }

    public PremiumViewFactory setPlanBorderColor(int color) {
        return this;
    }

    public PremiumViewFactory setPlanStrokeColor(int color) {
        return this;
    }

    public PremiumViewBuilder build() {
        builder.build();
        return builder;
    }
}

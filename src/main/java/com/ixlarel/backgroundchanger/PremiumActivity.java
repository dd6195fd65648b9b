/*
 * Shows a subscription screen built by PremiumViewFactory and returns the outcome to the launching
 * activity through setResult. The result's "value" extra is "purchase", "watchAds" or "noThanks",
 * and "from" echoes the dialogType passed in as "rewardedDialog". When dialogType is "noDialog",
 * every exit returns a plain RESULT_OK with no extras. For any other dialogType, closing the plans
 * hides them and offers a rewarded ad in a dialog instead. The premium view's callbacks and the ad
 * manager's reward callback both end in finish, and on destroy the activity tears down the view
 * and the application-wide AdManager.
 */
package com.ixlarel.backgroundchanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import listener.ResultListener;
import premium.PremiumViewBuilder;
import premium.PremiumViewFactory;
import utils.PremiumStatus;

public class PremiumActivity extends Activity implements PremiumViewBuilder.PremiumViewListener, ResultListener {
    private SBCApplication app;
    private PremiumViewBuilder premiumView = null;
    /**
     * Compared with "noDialog" to decide between the fallback dialog and a plain result. If no
     * extras arrive it keeps the single-space default.
     */
    private String dialogType = " ";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_premium);
        // Portrait is locked only below Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getIntent().getExtras() != null) {
            dialogType = getIntent().getStringExtra("rewardedDialog");
        }
        // The cast requires SBCApplication to be the app's Application class, and it gives access
        // to the shared adManager.
        app = (SBCApplication) getApplication();
        // These two strings become the feature lines listed in the premium view.
        List<String> offers = new ArrayList<>();
        offers.add(getResources().getString(R.string.no_watermark));
        offers.add(getResources().getString(R.string.no_ads));
        (premiumView = PremiumViewFactory.with(this, this)
                .setMonthlySku(getResources().getString(R.string.monthly_subs)).setYearlySku(getResources().getString(R.string.yearly_subs))
                .setPlanButtonTextColor(getResources().getColor(R.color.white))
                .setCloseIcon("ic_close1").setCloseIconSize(25, 25).setCloseIconMargins(10, 5, 5, 10).setCloseIconPadding(5)
                .setFeatureGravity(Gravity.NO_GRAVITY).setFeatureTextColor(getResources().getColor(R.color.color_white)).setFeatureTextSize(20).setFeatureFont("Eras_Demi_ITC.ttf")
                .setDefaultFont("Eras_Demi_ITC.ttf").setPlanTextColor(getResources().getColor(R.color.colorBlack)).setBackgroundColor(getResources().getColor(R.color.colorBlack))
                .setBulletIcon("dot").setBulletColor(getResources().getColor(R.color.color_white))
                .setOfferBannerColor(getResources().getColor(R.color.colorSecondaryBackground)).setOfferBannerImage("offer_banner")
                .setOfferTextColor(getResources().getColor(R.color.colorBlack)).setPriceTextColor(getResources().getColor(R.color.colorBlack))
                .setPeriodTextColor(getResources().getColor(R.color.colorBlack)).setSubscribeTextColor(getResources().getColor(R.color.color_white))
                .setFeatureIconColor(getResources().getColor(R.color.color_white)).setFeatureDividerColor(getResources().getColor(R.color.color_white))
                .setFeatureMargins(0, 0, 0, 5).setFeatureIconSize(30).setBackgroundImage("premium_bg").setFeatureLineSpacing(3).setFeaturePaddingLeft(5).setFeaturePaddingTop(5).setFeaturePaddingRight(5).setFeaturePaddingBottom(5)
                .setTitle(getResources().getString(R.string.premium_access)).setTitleSize(20).setTitleColor(getResources().getColor(R.color.color_white)).setHighlightYearly(true)
                .setSelectedPlanColor(getResources().getColor(R.color.colorSecondaryBackground)).setPlanBorderColor(getResources().getColor(R.color.white))
                .setPlanStrokeColor(getResources().getColor(R.color.white)).build())
                .setFeatures(offers);
        // The built view goes into this container, whose visibility onBackPressed uses to tell
        // whether the plans or the fallback dialog stage is active.
        RelativeLayout premiumModeContainer = (RelativeLayout) findViewById(R.id.premiumViewContainer);
        premiumModeContainer.addView(premiumView.getView());

    }

    @Override
    public void onCloseClicked() {
        // The close icon goes through the same logic as the back key, so closing also triggers the
        // rewarded-ad dialog unless dialogType is "noDialog".
        onBackPressed();
    }


    @Override
    public void onRewardEarned() {
        // Reached through the ResultListener passed to showRewardedAd in showWatermarkDialog once
        // the user earns the reward.
        Intent i = new Intent();
        i.putExtra("value", "watchAds");
        i.putExtra("from", dialogType);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onPurchaseSuccess() {
        // Acts only when PremiumStatus confirms the purchase; otherwise the screen stays open and
        // sets no result. It also flags the shared ad manager as premium.
        if (PremiumStatus.isPurchased(this)) {
            app.adManager.setPremium(true);
            if (!dialogType.equals("noDialog")) {
                Intent i = new Intent();
                i.putExtra("value", "purchase");
                i.putExtra("from", dialogType);
                setResult(RESULT_OK, i);
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onDismissed() {
        // Unlike the other results, this one carries no "from" extra.
        Intent i = new Intent();
        i.putExtra("value", "noThanks");
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Price updates and failed purchases are ignored, and the screen stays as it is.
     */
    @Override
    public void onPriceLoaded(String price) {

    }

    @Override
    public void onPurchaseFailed() {

    }

    @Override
    public void onBackPressed() {
        if (!dialogType.equals("noDialog")) {
            // First press: the plans are hidden and the rewarded-ad dialog appears. If the
            // container is already hidden, the activity finishes with "noThanks".
            if (findViewById(R.id.premiumViewContainer).getVisibility() == View.VISIBLE) {
                findViewById(R.id.premiumViewContainer).setVisibility(View.GONE);
                showWatermarkDialog();
            } else {
                Intent i = new Intent();
                i.putExtra("value", "noThanks");
                setResult(RESULT_OK, i);
                finish();
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showWatermarkDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remove_watermark_dialog);
        // Not cancelable, so back and outside taps do nothing and the user must pick one of the
        // two buttons.
        dialog.setCancelable(false);
        // The dialog window's current attributes are copied, widened to full width and dimmed,
        // then applied after show.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Button watch_ads = (Button) dialog.findViewById(R.id.watch_ad);
        Button no_thanks = (Button) dialog.findViewById(R.id.no_thanks);
        no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();

                Intent i = new Intent();
                i.putExtra("value", "noThanks");
                setResult(RESULT_OK, i);
                finish();
            }
        });
        watch_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();

                // This activity is the result listener, so only an earned reward finishes it with
                // "watchAds". Otherwise it stays open with the plans hidden.
                app.adManager.showRewardedAd(PremiumActivity.this, true, PremiumActivity.this);
            }
        });
        // The 0.5 dim takes effect once FLAG_DIM_BEHIND is added after the dialog is shown.
        layoutParams.dimAmount = 0.5f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        if (dialog.isShowing())
            dialog.dismiss();

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onDestroy() {
        // Destroys the ad manager held by the application object, not a per-activity copy.
        premiumView.onDestroy();
        app.adManager.destroy();
        super.onDestroy();
    }
}

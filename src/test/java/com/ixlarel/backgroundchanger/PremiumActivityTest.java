/*
 * Robolectric tests of the results PremiumActivity hands back to its caller. Each test builds the
 * activity from an intent whose rewardedDialog extra decides whether Back raises the watermark
 * dialog, then checks the result code and the value and from extras. The dialog cases share
 * backThenClick, which presses Back, checks the dialog and clicks one button, in that order.
 */
package com.ixlarel.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import utils.PremiumStatus;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /**
     * setup() runs create, start and resume, so views and dialog handling are live before a test
     * presses Back or calls a listener method.
     */
    private PremiumActivity open(String rewardedDialog) {
        Intent intent = new Intent().putExtra("rewardedDialog", rewardedDialog);
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    /** Back hides the plans and shows the watermark dialog; clicks the given dialog button. */
    private Intent backThenClick(int button) {
        // With showDialog, Back is expected to hide premiumViewContainer and raise the dialog.
        // Finishing and RESULT_OK are checked only after the button click.
        PremiumActivity activity = open("showDialog");
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.premiumViewContainer).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void watchingTheAdReturnsWatchAdsToTheCaller() {
        Intent result = backThenClick(R.id.watch_ad);
        assertEquals("watchAds", result.getStringExtra("value"));
        // from echoes the rewardedDialog extra that open put into the starting intent.
        assertEquals("showDialog", result.getStringExtra("from"));
    }

    @Test
    public void noThanksReturnsNoThanks() {
        assertEquals("noThanks", backThenClick(R.id.no_thanks).getStringExtra("value"));
    }

    @Test
    public void noDialogBackReturnsBareOk() {
        // With noDialog, Back ends with RESULT_OK and no result intent at all, so the caller gets
        // no value extra.
        PremiumActivity activity = open("noDialog");
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void purchaseCountsOnlyWhenTheStoredStatusSaysPurchased() {
        PremiumActivity activity = open("showDialog");
        // The first call comes while the purchased flag is absent, so the activity must not
        // finish. commit writes the flag synchronously, so the second call already reads it and
        // sets the purchase result.
        activity.onPurchaseSuccess();
        assertFalse(activity.isFinishing());

        activity.getSharedPreferences(PremiumStatus.PREFS, Context.MODE_PRIVATE).edit().putBoolean("purchased", true).commit();
        activity.onPurchaseSuccess();
        assertEquals("purchase", shadowOf(activity).getResultIntent().getStringExtra("value"));
        assertEquals("showDialog", shadowOf(activity).getResultIntent().getStringExtra("from"));
    }
}

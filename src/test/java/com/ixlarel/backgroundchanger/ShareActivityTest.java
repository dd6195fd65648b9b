/*
 * Robolectric tests that drive ShareActivity through the routes that reach it: FeatherActivity's
 * save, AddBackgroundActivity's save, and a direct open with a path extra. setUp writes a temp
 * photo under Pictures before each test. The tests build each activity from the intent the
 * previous screen started, and they idle the main looper so posted work runs.
 * removeWatermarkWritesAgain chains remove-watermark, PremiumActivity's watch-ad result and the
 * save worker, then waits in TestSupport.await for the saved toast. Static fields in
 * EraserActivity, FeatherActivity and AddBackgroundActivity carry data between screens, and one
 * test clears EraserActivity.imageUri by hand.
 */
package com.ixlarel.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * This is the temp frame the eraser opens, rewritten before each test. Its folder also
     * receives the background image that the add-background test picks.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        // As on a phone, Pictures lies in the external storage the FileProvider's path names.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The photo is a 64 by 48 single-colour image. Its .temp folder sits inside the Simple
        // Background Changer folder, where saved images are later checked to land.
        photo = TestSupport.png(new File(pictures, "Simple Background Changer/.temp/Photo_temp.jpg"), 64, 48, 0xFF3366CC);
    }

    /** EraserActivity with the frame, then FeatherActivity, as the app opens them. */
    private FeatherActivity feather() {
        // The frame's plain file path goes in as the intent data. btn_next then starts
        // FeatherActivity, and the test reuses that started intent unchanged, so the extras match
        // the real hand-off.
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, new Intent().setData(Uri.parse(photo.getPath()))).setup().get();
        eraser.findViewById(R.id.btn_next).performClick();
        return Robolectric.buildActivity(FeatherActivity.class, shadowOf(eraser).getNextStartedActivity()).setup().get();
    }

    private ShareActivity open(Intent intent) {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Idling runs whatever ShareActivity posted to the main looper during setup, before any
        // test inspects its views.
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    /** Remove watermark, then PremiumActivity's watch-ad result: the image is written again. */
    private void removeWatermarkWritesAgain(ShareActivity share, File saved) throws Exception {
        share.findViewById(R.id.removewatermark).performClick();
        // The remove-watermark button must start PremiumActivity for a result with request code
        // 1906. The same intent then builds the PremiumActivity below.
        ShadowActivity.IntentForResult premium = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(1906, premium.requestCode);
        PremiumActivity premiumActivity = Robolectric.buildActivity(PremiumActivity.class, premium.intent).setup().get();
        // Pressing Back and then watch_ad makes PremiumActivity finish with value watchAds. That
        // result intent is what gets fed back to ShareActivity.
        premiumActivity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        // delete returning true proves the first save existed. Removing the file leaves the
        // following flow to produce the saved toast again.
        assertTrue(saved.delete());
        // receiveResult delivers to ShareActivity's onActivityResult under the request code of the
        // intent that started PremiumActivity.
        shadowOf(share).receiveResult(premium.intent, Activity.RESULT_OK, shadowOf(premiumActivity).getResultIntent());
        // The worker writes the file, waits a second, then the dialog's dismissal reports it.
        TestSupport.await(() -> ("Image saved to " + saved.getPath()).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void featherSaveOpensShareAndRemovingTheWatermarkSavesAgain() throws Exception {
        FeatherActivity feather = feather();
        // btn_save writes the image and starts ShareActivity with a path extra. The file must be
        // non-empty and sit directly in a folder named Simple Background Changer.
        feather.findViewById(R.id.btn_save).performClick();
        Intent intent = shadowOf(feather).getNextStartedActivity();
        File saved = new File(intent.getStringExtra("path"));
        assertEquals("Simple Background Changer", saved.getParentFile().getName());
        assertTrue(saved.length() > 0);

        ShareActivity share = open(intent);
        // The saved image is expected to be set on the zoomable view once setup and the looper
        // idle have run.
        assertTrue(((SubsamplingScaleImageView) share.findViewById(R.id.image)).hasImage());
        removeWatermarkWritesAgain(share, saved);
    }

    @Test
    public void addBackgroundSaveOpensShareAndSavesTheCompositeAgain() throws Exception {
        FeatherActivity feather = feather();
        // btn_add_bg starts AddBackgroundActivity, and btn_pick must then ask for an image with
        // ACTION_GET_CONTENT.
        feather.findViewById(R.id.btn_add_bg).performClick();
        AddBackgroundActivity add = Robolectric.buildActivity(AddBackgroundActivity.class, shadowOf(feather).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.btn_pick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The 32 by 32 background is written next to the temp frame and returned to the pick
        // request as a file URI.
        File background = TestSupport.png(new File(photo.getParentFile(), "bg.png"), 32, 32, 0xFF00AA00);
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(background)));
        // The composite must take the width FeatherActivity stored for the cut-out, not the
        // 32-pixel width of the background.
        assertEquals(FeatherActivity.imageWidth, AddBackgroundActivity.finalBitmap.getWidth());

        add.findViewById(R.id.btn_save).performClick();
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("fromAddBackground", false));
        // Without the frame only the composite can be saved again.
        EraserActivity.imageUri = null;
        removeWatermarkWritesAgain(open(intent), new File(intent.getStringExtra("path")));
    }

    @Test
    public void shareGoesThroughTheAdToAChooserWithAProviderUri() throws Exception {
        ShareActivity share = open(new Intent().putExtra("path", photo.getPath()).putExtra("shareOnly", true));
        share.findViewById(R.id.btn_share).performClick();
        // Sharing first passes the interstitial, whose ad stub calls back at once. The chooser is
        // read only after an activity has been started and the latest dialog has closed, because
        // the work finishes off the main thread.
        TestSupport.await(() -> shadowOf(share).peekNextStartedActivity() != null && !ShadowDialog.getLatestDialog().isShowing());
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The URI is nested: the chooser's EXTRA_INTENT holds the send intent, and that intent's
        // EXTRA_STREAM must be a content URI under the app's provider authority rather than a file
        // path.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.ixlarel.backgroundchanger.provider", stream.getAuthority());
    }

    @Test
    public void ratingShowsItsPanelAndFeedbackHidesThePanelForGood() {
        ShareActivity share = open(new Intent().putExtra("path", photo.getPath()));
        // lay_bad selects the bad rating. Its panel shows, the good panel and instructions hide,
        // and txt_b turns green1.
        share.findViewById(R.id.lay_bad).performClick();
        assertEquals(View.VISIBLE, share.findViewById(R.id.lay_UseBad).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.lay_UseGood).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.lay_instructions).getVisibility());
        assertEquals(share.getColor(R.color.green1), ((TextView) share.findViewById(R.id.txt_b)).getCurrentTextColor());

        // lay_TabBad asks for feedback through a mailto SENDTO started for a result. Even a
        // cancelled result must hide the feedback area and show moreAppAdrel.
        share.findViewById(R.id.lay_TabBad).performClick();
        ShadowActivity.IntentForResult email = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, email.intent.getAction());
        assertEquals("mailto", email.intent.getData().getScheme());
        shadowOf(share).receiveResult(email.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, share.findViewById(R.id.lay_helpFeedback).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.moreAppAdrel).getVisibility());

        // lay_TabExcelent must start a VIEW intent, also started for a result.
        share.findViewById(R.id.lay_TabExcelent).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(share).getNextStartedActivityForResult().intent.getAction());

        // The feedBack flag in SimpleBackgroundChangerPrefs outlives the activity, so a fresh
        // ShareActivity starts with the feedback area already hidden.
        assertTrue(share.getSharedPreferences("SimpleBackgroundChangerPrefs", Context.MODE_PRIVATE).getBoolean("feedBack", false));
        ShareActivity again = open(new Intent().putExtra("path", photo.getPath()));
        assertEquals(View.GONE, again.findViewById(R.id.lay_helpFeedback).getVisibility());
    }

    @Test
    public void homeReturnsToMainScreen() {
        ShareActivity share = open(new Intent().putExtra("path", photo.getPath()));
        // btn_home must open MainActivity with CLEAR_TOP, which closes the screens above it on the
        // stack. ShareActivity must also finish itself.
        share.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }
}

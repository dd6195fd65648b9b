/*
 * Shows an image saved at the intent's "path" and lets the user share it, save a new copy of it,
 * or rate the app, with ad banners around it. onCreate reads the intent extras, wires every
 * control and decodes a screen-width preview. Sharing and saving each run on a worker thread
 * behind a progress dialog that cannot be cancelled. Saving builds the image from static bitmaps
 * held by AddBackgroundActivity, or by FeatherActivity and EraserActivity, so those must still be
 * set. The "feedBack" preference and request code 100 switch between the feedback area and the
 * more-apps ad area.
 */
package com.ixlarel.backgroundchanger;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Also acts as the ShareListener: onShare is its only entry into shareImage, and the share button
 * hands this activity to the ad manager as that listener.
 */
public class ShareActivity extends Activity implements View.OnClickListener, listeners.ShareListener {
    Typeface typeface;
    SubsamplingScaleImageView imagePreview;
    /**
     * Preview bitmap, first decoded in onCreate at screen width, replaced after a successful save
     * and recycled in onDestroy. Its width is reused as the target width when the preview is
     * reloaded.
     */
    Bitmap bitmap;
    ImageButton homeButton;
    RelativeLayout shareButton , moreButton , removeWatermarkButton;
    /**
     * Taken from the "path" extra and used both as a filesystem path (File, decodeFile) and as a
     * string for Uri.parse, so it is expected to be a plain absolute path.
     */
    String imagePath;
    SharedPreferences prefs;
    /**
     * One editor shared by every feedback tap; each tap commits right away so the flag is stored
     * before another activity is opened.
     */
    SharedPreferences.Editor prefsEditor;
    RelativeLayout mainLayout;
    // Layout for user rating
    LinearLayout feedbackLayout, instructionsLayout;
    private SBCApplication app;
    private boolean showTbgImage = false;
    /**
     * Chooses the save source in saveBitmapToFile: AddBackgroundActivity.finalBitmap when true,
     * otherwise the feathered cutout composited over the original image.
     */
    private boolean fromAddBackground = false;
    /**
     * Written by the save worker thread and read by the progress dialog's dismiss listener; reset
     * to false before each save so a stale success is never reported.
     */
    private boolean imageSaved = false;
    /**
     * Index order for this and the next two arrays is bad, good, excellent, filled in onCreate.
     * showUsePanel and highlightRatingLabel depend on every slot being set.
     */
    RelativeLayout[] usePanels = new RelativeLayout[3];
    TextView[] ratingLabels = new TextView[3];
    ImageView[] ratingImages = new ImageView[3];

    /**
     * Confirms the save with a full-width dialog that shows the saved string, a line break, and
     * then the path passed in; the OK button only dismisses it.
     */
    private void showSaveSuccessDialog(String url) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.save_success_dialog);
        // Width, height and dim go into a separate copy of the window attributes, which is applied
        // after show(). The animation is set on the live attributes before show() so that it
        // affects the opening.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView txtapp = (TextView) dialog.findViewById(R.id.txtapp);
        txtapp.setTypeface(typeface);
        TextView txtfree = (TextView) dialog.findViewById(R.id.txt_free);
        txtfree.setTypeface(typeface);
        txtfree.setText(getString(R.string.saved) + "\n" + url);

        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        btn_ok.setTypeface(typeface);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layoutParams.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Saves on a background thread and handles the result on dismissal, since the dismiss listener
     * is where the UI is updated. Every path through the worker ends in dismiss(), even after an
     * error or out-of-memory, so the listener always runs.
     */
    private void saveImageInBackground() {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.save_image_), true);
        // Not cancelable, so the user cannot leave the dialog while the file is still being
        // written.
        progressDialog.setCancelable(false);
        imageSaved = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    imageSaved = saveBitmapToFile();
                    // Keeps the progress dialog up for at least about a second after a fast save.
                    Thread.sleep(1000);
                } catch (Exception | OutOfMemoryError e) {
                }
                progressDialog.dismiss();
            }
        });
        thread.start();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On success the preview is reloaded from the written file at the width already
                // chosen in onCreate. If decoding gives null, or onCreate decoded nothing, the
                // preview loads straight from the file URI.
                if (imageSaved) {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved)+" "+imagePath, Toast.LENGTH_SHORT);
                    toast.show();

                    try {
                        if (false) {
                            bitmap =utils.AppUtils.decodeFilteredBitmapFromUri(Uri.parse(imagePath), ShareActivity.this, bitmap.getWidth());
                        } else{

                            bitmap =utils.AppUtils.decodeBitmapFromUri(Uri.parse(imagePath), ShareActivity.this, bitmap.getWidth());
                        }
                    } catch (IOException | NullPointerException e) {
                        e.printStackTrace();
                    }


                    if (bitmap != null) {
                        imagePreview.setImage(ImageSource.bitmap(bitmap));
                    } else {
                        try {
                            Uri resUri = Uri.fromFile(new File(imagePath));
                            imagePreview.setImage(ImageSource.uri(resUri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds the final bitmap and writes it to imagePath as PNG. Returns false on a failure,
     * including out-of-memory while building the overlay; one while copying the source is thrown.
     */
    private boolean saveBitmapToFile() {
        // Built fresh here and recycled once written. The static source bitmaps are copied first,
        // so they remain usable after the save.
        Bitmap saveImageBitmap;
        if (fromAddBackground) {
            saveImageBitmap = AddBackgroundActivity.finalBitmap.copy(AddBackgroundActivity.finalBitmap.getConfig(), true);
        } else {
            // Cutout and background are combined at the background's size. For example, a 500x800
            // cutout over a 1080x1728 background is scaled to 1080x1728 before overlayBitmaps.
            Bitmap cutout = FeatherActivity.featheredBitmap.copy(FeatherActivity.featheredBitmap.getConfig(), true);
            try {
                Bitmap backgroundBitmap =utils.AppUtils.decodeBitmapFromUri(EraserActivity.imageUri, this, FeatherActivity.imageWidth);

                Bitmap scaledCutout = Bitmap.createScaledBitmap(cutout, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), true);
                Bitmap image = utils.AppUtils.overlayBitmaps(backgroundBitmap, scaledCutout);
                // The background is recycled as soon as the overlay exists, so it is not held in
                // memory while the white-backed copy is made.
                backgroundBitmap.recycle();

                saveImageBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());
                Canvas canvas = new Canvas(saveImageBitmap);
                // Filling with white first makes any transparent pixels left by the overlay come
                // out white in the PNG.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(image, 0, 0, null);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.i("texting", "In OutOfMemoryError " + e.getMessage());
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        File file = new File(imagePath);
        try {
            // FileOutputStream truncates an existing file, so a second save overwrites the
            // previous image in place.
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream ostream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                saveImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                ostream.flush();
            }
            saveImageBitmap.recycle();

            // Asks the media scanner to index the new file so that gallery apps can find it.
            ShareActivity.this.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens a mail app with a mailto URI. The subject and body are URI-encoded so that spaces and
     * line breaks survive, and the CC field is left empty.
     */
    private void sendFeedbackEmail() {
        String emailTo = getString(R.string.dev_email_id);
        String emailCC = "";
        String subject = Uri.encode(getResources().getString(R.string.app_name) + " V1.7 10");

        String body = Uri.encode(getResources().getString(R.string.email_msg));

        String mailTo = "mailto:" + emailTo +
                "?cc=" + emailCC +
                "&subject=" + subject +
                "&body=" + body;
        // ACTION_SENDTO with a mailto URI matches only apps that handle mail.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(mailTo));

        try {
            // Request code 100 makes onActivityResult hide the feedback area when the user comes
            // back. If no mail app exists, only the toast appears and the area stays visible.
            startActivityForResult(emailIntent, 100);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends imagePath through the system chooser on a worker thread; the dialog is dismissed
     * whether or not building the intent succeeded.
     */
    private void shareImage() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "",
                getString(R.string.plzwait), true);
        progressDialog.setCancelable(false);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    File imageFileToShare = new File(imagePath);

                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String shareBody = getResources().getString(R.string.sharetext) + " "
                            + getResources().getString(R.string.app_name) + ". "
                            + getResources().getString(R.string.sharetext1) + "\n\n";
                    share.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    PackageManager packManager = getPackageManager();
                    // The file is exposed as a content URI through FileProvider, so the authority
                    // "<package>.provider" must match a provider the app declares.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", imageFileToShare);

                    // Each app that can take the share intent is granted read and write access to
                    // the content URI before the chooser opens, so whichever target the user picks
                    // can open it.
                    List<ResolveInfo> resInfoList = packManager.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    share.putExtra(Intent.EXTRA_STREAM,
                            uri);
                    startActivity(Intent.createChooser(share, utils.AppUtils.applyTypeface(ShareActivity.this, typeface,getString(R.string.shareusing))));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        });
        thread.start();
    }

    @Override
    public void onShare() {
        shareImage();
    }

    /**
     * Same action as saveImageInBackground; onActivityResult calls it after a rewarded-ad result.
     */
    public void saveImage() {
        saveImageInBackground();
    }

    @Override
    public void onClick(View v) {
        // Each rating has two views (the plain one and the "_Hide" one) that act the same.
        // Choosing one hides the instructions and swaps in the "_2" drawable for the chosen face
        // only. It then highlights that face's label and shows its follow-up panel.
        switch (v.getId()) {
            case R.id.lay_good:
            case R.id.lay_good_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad);
                ratingImages[1].setBackgroundResource(R.drawable.good_2);
                ratingImages[2].setBackgroundResource(R.drawable.excellent);
                highlightRatingLabel(R.id.txt_g);
                showUsePanel(R.id.lay_UseGood);
                break;
            case R.id.lay_bad:
            case R.id.lay_bad_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad_2);
                ratingImages[1].setBackgroundResource(R.drawable.good);
                ratingImages[2].setBackgroundResource(R.drawable.excellent);
                highlightRatingLabel(R.id.txt_b);
                showUsePanel(R.id.lay_UseBad);
                break;
            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad);
                ratingImages[1].setBackgroundResource(R.drawable.good);
                ratingImages[2].setBackgroundResource(R.drawable.ecellent_2);
                highlightRatingLabel(R.id.txt_e);
                showUsePanel(R.id.lay_UseExcellent);
                break;
            case R.id.lay_TabBad:
                // Feedback is marked as done before the mail or store screen opens. The next
                // onCreate then shows the more-apps area instead of the rating area, even if this
                // activity is not resumed.
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;
            case R.id.lay_TabGood:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;
            case R.id.lay_TabExcelent:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Uses request code 100, as the mail action does, so returning from the store also
                // hides the feedback area.
                startActivityForResult(i, 100);
                break;
        }
    }

    /**
     * Shows only the panel whose view id equals the id given and hides the other two; an id that
     * matches none hides all three.
     */
    public void showUsePanel(int id) {
        for (int i = 0; i < usePanels.length; i++) {
            if (usePanels[i].getId() == id) {
                usePanels[i].setVisibility(View.VISIBLE);
            } else {
                usePanels[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colours the matching label green1 and the other two white, so exactly one label is
     * highlighted when the id belongs to one of them.
     */
    public void highlightRatingLabel(int id) {
        for (int i = 0; i < ratingLabels.length; i++) {
            if (ratingLabels[i].getId() == id) {
                ratingLabels[i].setTextColor(ContextCompat.getColor(this, R.color.green1));
            } else {
                ratingLabels[i].setTextColor(ContextCompat.getColor(this, R.color.white));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached after either the mail or the store action. This hides the rating area and shows
        // the more-apps container, just as onCreate does when "feedBack" is stored.
        if (requestCode == 100) {
            // Feedback
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppAdrel).setVisibility(View.VISIBLE);

        }
        // Result from PremiumActivity. If the user is now premium, the image is built and saved
        // again over imagePath and the remove-watermark control is hidden. Otherwise a "watchAds"
        // value in the returned data also triggers a new save.
        if(resultCode == RESULT_OK && requestCode == 1906){
            if(utils.AppUtils.isPremium(this)){
                saveImageInBackground();
                findViewById(R.id.rwm_rel).setVisibility(View.GONE);
            } else {
                if(data != null) {
                    if (data.getStringExtra("value").equals("watchAds")) {
                        saveImage();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        prefs = getSharedPreferences("SimpleBackgroundChangerPrefs",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        app = (SBCApplication) getApplication();
        ads.AdViewBuilder.AdStyle style = new ads.AdViewBuilder.AdStyle();
        style.textColor = getResources().getColor(R.color.color_white);
        style.titleColor = getResources().getColor(R.color.color_white);
        style.backgroundColor = getResources().getColor(R.color.main_theme);
        style.headerFont = "Eras_Demi_ITC.ttf";
        style.bodyFont = "Eras_Demi_ITC.ttf";
        // The banner goes into the more-apps container. Whether that container is visible is
        // decided further down from the "feedBack" preference.
        app.adManager.loadBanner(this, (ViewGroup) findViewById(R.id.moreAppAdrel), style);
        imagePreview = (SubsamplingScaleImageView) findViewById(R.id.image);

        homeButton = (ImageButton) findViewById(R.id.btn_home);
        shareButton = (RelativeLayout) findViewById(R.id.btn_share);
        moreButton = (RelativeLayout) findViewById(R.id.btn_more);
        removeWatermarkButton = (RelativeLayout) findViewById(R.id.removewatermark);
        typeface = Typeface
                .createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
        TextView headerText = (TextView) findViewById(R.id.txt_toolbar);
        headerText.setTypeface(typeface, Typeface.BOLD);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("path");
        showTbgImage = intent.getBooleanExtra("showTbg", false);

        boolean shareOnly = intent.getBooleanExtra("shareOnly", false);
        fromAddBackground = intent.getBooleanExtra("fromAddBackground", false);
        // The remove-watermark control stays visible only when none of these holds: the image is
        // not on the "tbg" background, it is not share-only, and the user is not premium.
        if(showTbgImage || shareOnly || utils.AppUtils.isPremium(this)){
            findViewById(R.id.rwm_rel).setVisibility(View.GONE);
        }

        // In share-only mode nothing has just been saved, so no confirmation is shown.
        if (!shareOnly) {
            showSaveSuccessDialog(imagePath);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int width = displaymetrics.widthPixels;
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);

        // Decoding is posted to the main layout's queue, so it runs after onCreate returns, still
        // on the main thread, at the screen width read above.
        mainLayout.post(new Runnable() {

            @Override
            public void run() {

                try {
                    if (false) {
                        bitmap =utils.AppUtils.decodeFilteredBitmapFromUri(Uri.parse(imagePath), ShareActivity.this, width);
                    } else{

                        bitmap =utils.AppUtils.decodeBitmapFromUri(Uri.parse(imagePath), ShareActivity.this, width);
                    }
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                }

                // The "tbg1" drawable is drawn only when the preview decoded through AppUtils. The
                // view.post waits until the ImageView has a measured width and height to decode
                // at.
                if (bitmap != null) {
                    imagePreview.setImage(ImageSource.bitmap(bitmap));
                    if (showTbgImage) {
                        final ImageView view = (ImageView) findViewById(R.id.tbg_img);
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap bitmap = utils.AppUtils.decodeResourceBitmap(ShareActivity.this, R.drawable.tbg1, view.getWidth(), view.getHeight());
                                    view.setImageBitmap(bitmap);
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    // Fallback when the sized decode returned null: the file is decoded at full
                    // size as ARGB_8888, and any error or out-of-memory leaves the preview empty.
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bitmap = BitmapFactory.decodeFile(imagePath, options);
                        imagePreview.setImage(ImageSource.bitmap(bitmap));
                    } catch (Exception | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        MainActivity.class);

                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and removes the
                // screens above it, without creating a second instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes this activity as the ad manager's listener; sharing begins only when that
                // listener's onShare is called.
                app.adManager.showInterstitial(ShareActivity.this, ShareActivity.this);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });

        removeWatermarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ShareActivity.this, PremiumActivity.class);
                i.putExtra("rewardedDialog", "showDialog");
                // Request code 1906 sends the result to the premium and rewarded-ad branch of
                // onActivityResult.
                startActivityForResult(i,1906);

            }
        });

        ((RelativeLayout) findViewById(R.id.lay_good)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_bad)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_excellent)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_good_Hide)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_bad_Hide)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_excellent_Hide)).setOnClickListener(this);
        findViewById(R.id.lay_TabBad).setOnClickListener(this);
        findViewById(R.id.lay_TabGood).setOnClickListener(this);
        findViewById(R.id.lay_TabExcelent).setOnClickListener(this);
        // These three arrays must be filled before any rating tap, because onClick reads all of
        // their slots.
        ratingImages[0] = (ImageView) findViewById(R.id.img_b);
        ratingImages[1] = (ImageView) findViewById(R.id.img_g);
        ratingImages[2] = (ImageView) findViewById(R.id.img_e);

        ratingLabels[0] = (TextView) findViewById(R.id.txt_b);
        ratingLabels[1] = (TextView) findViewById(R.id.txt_g);
        ratingLabels[2] = (TextView) findViewById(R.id.txt_e);

        usePanels[0] = (RelativeLayout) findViewById(R.id.lay_UseBad);
        usePanels[1] = (RelativeLayout) findViewById(R.id.lay_UseGood);
        usePanels[2] = (RelativeLayout) findViewById(R.id.lay_UseExcellent);

        // Feedback
        feedbackLayout = (LinearLayout) findViewById(R.id.lay_helpFeedback);
        instructionsLayout = (LinearLayout) findViewById(R.id.lay_instructions);

        // "feedBack" is true once any feedback tab has been tapped. The rating area and the
        // more-apps area are shown one at a time, never both.
        boolean feedBackShown = prefs.getBoolean("feedBack", false);
        if (feedBackShown) {
            feedbackLayout.setVisibility(View.GONE);
            findViewById(R.id.moreAppAdrel).setVisibility(View.VISIBLE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.moreAppAdrel).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.txt_helpTitle)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_g)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_b)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_e)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_g_h)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_b_h)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_e_h)).setTypeface(typeface);

        ((TextView) findViewById(R.id.txt1)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt2)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt3)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt4)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt5)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt6)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt7)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt8)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt9)).setTypeface(typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt11)).setTypeface(typeface);


    }

    @Override
    protected void onDestroy() {
        // Frees the preview's pixel memory when the activity ends, then asks for garbage
        // collection.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner in the ad container, which is a different view from the more-apps
        // container loaded in onCreate.
        app.adManager.resumeBanner((ViewGroup)findViewById(R.id.ad_container));

    }
}

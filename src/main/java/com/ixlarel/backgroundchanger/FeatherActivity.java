/*
 * Decodes EraserActivity.imageUri at the display width into the static featheredBitmap and shows
 * it. From here the user can save it directly or go on to AddBackgroundActivity, which reads
 * featheredBitmap and imageWidth. saveAndShare is the way out used by both screens: it copies the
 * bitmap, stamps the app name when the user is not premium, writes a PNG and starts ShareActivity.
 * When the image can't be decoded, the screen shows a toast and finishes before any button is
 * wired.
 */
package com.ixlarel.backgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import utils.AppUtils;

/**
 * Shows the cut-out image at the screen's width. Save writes it and opens ShareActivity; Add
 * background opens AddBackgroundActivity.
 */
public class FeatherActivity extends Activity {
    /** The cut-out image, read by AddBackgroundActivity and by ShareActivity's clean save. */
    public static Bitmap featheredBitmap;
    /** The width featheredBitmap was decoded at. */
    public static int imageWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feather);
        // AddBackgroundActivity also decodes backgrounds at this width, so both images share it.
        imageWidth = getResources().getDisplayMetrics().widthPixels;
        try {
            featheredBitmap = AppUtils.decodeBitmapFromUri(EraserActivity.imageUri, this, imageWidth);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decodeBitmapFromUri returns null when the data is not an image.
        if (featheredBitmap == null) {
            Toast.makeText(this, getString(R.string.video_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((SubsamplingScaleImageView) findViewById(R.id.image)).setImage(ImageSource.bitmap(featheredBitmap));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndShare(FeatherActivity.this, featheredBitmap, false);
            }
        });
        findViewById(R.id.btn_add_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FeatherActivity.this, AddBackgroundActivity.class));
            }
        });
    }

    /**
     * Writes the image as a PNG to the app's folder under Pictures, with the app's name as a
     * watermark unless premium, and opens ShareActivity with its path.
     */
    static void saveAndShare(Activity activity, Bitmap image, boolean fromAddBackground) {
        String appName = activity.getString(R.string.app_name);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
        // The millisecond timestamp gives each save its own name unless two saves fall in the same
        // millisecond.
        File file = new File(folder, "Image_" + System.currentTimeMillis() + ".png");
        // A mutable ARGB copy takes the watermark, so the bitmap passed in and shown on screen
        // stays unmarked.
        Bitmap saved = image.copy(Bitmap.Config.ARGB_8888, true);
        if (!AppUtils.isPremium(activity)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // The text size is a fifteenth of the width: a 1080 px wide image gets 72 px text,
            // drawn 10 px in from the left with its baseline 10 px above the bottom.
            paint.setTextSize(saved.getWidth() / 15f);
            new Canvas(saved).drawText(appName, 10, saved.getHeight() - 10, paint);
        }
        // The result of mkdirs is not checked. A folder that can't be made surfaces when the
        // FileOutputStream below fails, and that failure is caught as an IOException.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(activity, activity.getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
            // Returning here means ShareActivity never opens for a file that wasn't written.
            return;
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("path", file.getPath());
        intent.putExtra("fromAddBackground", fromAddBackground);
        activity.startActivity(intent);
    }
}

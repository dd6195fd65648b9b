/*
 * Layers the cut-out from FeatherActivity over a background the user picks, shows the result and
 * hands it to FeatherActivity.saveAndShare. onCreate shows the bare cut-out, and the picked image
 * comes back in onActivityResult, which builds finalBitmap from it. Save does nothing until that
 * has happened. FeatherActivity must already have set featheredBitmap and imageWidth.
 */
package com.ixlarel.backgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.IOException;

import utils.AppUtils;

/**
 * Puts the cut-out image over a background the user picks. Save writes the result and opens
 * ShareActivity.
 */
public class AddBackgroundActivity extends Activity {
    /** The cut-out over the picked background, read by ShareActivity's clean save. */
    public static Bitmap finalBitmap;
    SubsamplingScaleImageView imagePreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_background);
        // Cleared so that a result from an earlier visit can't be saved before a new background is
        // picked here.
        finalBitmap = null;
        imagePreview = (SubsamplingScaleImageView) findViewById(R.id.image);
        imagePreview.setImage(ImageSource.bitmap(FeatherActivity.featheredBitmap));
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalBitmap != null) {
                    // true reaches ShareActivity as the fromAddBackground extra.
                    FeatherActivity.saveAndShare(AddBackgroundActivity.this, finalBitmap, true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                // The background is decoded at the screen width with its aspect kept, and the
                // cut-out is then stretched to that exact size whatever its own aspect. For
                // example, at width 1080 a 2000x1500 picture becomes 1080x810, and the cut-out is
                // scaled to 1080x810 so both line up at 0,0.
                Bitmap background = AppUtils.decodeBitmapFromUri(data.getData(), this, FeatherActivity.imageWidth);
                Bitmap top = Bitmap.createScaledBitmap(FeatherActivity.featheredBitmap, background.getWidth(), background.getHeight(), true);
                finalBitmap = AppUtils.overlayBitmaps(background, top);
                imagePreview.setImage(ImageSource.bitmap(finalBitmap));
            } catch (IOException | NullPointerException e) {
                // A pick that is not an image decodes to null, so getWidth throws
                // NullPointerException and ends up here. finalBitmap then keeps its previous
                // value.
                Toast.makeText(this, getString(R.string.error_on_save), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

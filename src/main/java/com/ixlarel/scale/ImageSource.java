package com.ixlarel.scale;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * An image for SubsamplingScaleImageView: a decoded bitmap or the Uri of one.
 */
public class ImageSource {
    final Bitmap bitmap;
    final Uri uri;

    private ImageSource(Bitmap bitmap, Uri uri) {
        this.bitmap = bitmap;
        this.uri = uri;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(bitmap, null);
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(null, uri);
    }
}

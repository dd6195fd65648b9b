package com.ixlarel.scale;

import android.graphics.Bitmap;

/**
 * Makes ImageSources.
 */
public class ImageSourceFactory {

    public static ImageSource bitmap(Bitmap bitmap) {
        return ImageSource.bitmap(bitmap);
    }
}

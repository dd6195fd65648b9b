package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for the screens that show and save the made image.
 */
public class AppUtils {

    /**
     * The image at uri (a plain file path, a file Uri or a content Uri) decoded to width; null when
     * the data is no image.
     */
    public static Bitmap decodeBitmapFromUri(Uri uri, Context context, int width) throws IOException {
        return decode(uri, context, width, false);
    }

    /** As decodeBitmapFromUri, filtered when scaled. */
    public static Bitmap decodeFilteredBitmapFromUri(Uri uri, Context context, int width) throws IOException {
        return decode(uri, context, width, true);
    }

    private static Bitmap decode(Uri uri, Context context, int width, boolean filter) throws IOException {
        Bitmap bitmap;
        try (InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            return null;
        }
        int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    public static Bitmap decodeResourceBitmap(Context context, int resId, int width, int height) {
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId), width, height, true);
    }

    /** A new bitmap of the background's size with top drawn over it. */
    public static Bitmap overlayBitmaps(Bitmap background, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(top, 0, 0, null);
        return result;
    }

    public static CharSequence applyTypeface(Context context, Typeface typeface, String text) {
        return PremiumStatus.getStyledText(context, typeface, text);
    }

    public static boolean isPremium(Context context) {
        return PremiumStatus.isPurchased(context);
    }
}

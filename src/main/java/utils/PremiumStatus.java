package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * The stored purchase status, and the text and size helpers the screens share.
 */
public class PremiumStatus {
    /** Preferences that hold the purchase status under the key "purchased". */
    public static final String PREFS = "PremiumStatus";

    public static boolean isPurchased(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("purchased", false);
    }

    /** The text drawn in the given typeface, for dialogs that take no typeface of their own. */
    public static CharSequence getStyledText(Context context, final Typeface typeface, String text) {
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The largest {width, height} of the given aspect ratio that fits inside the bounds. */
    public static float[] getFitSize(int width, int height, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return new float[]{width * scale, height * scale};
    }
}

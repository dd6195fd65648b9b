/*
 * A TextView that loads the Eras_Demi_ITC font from assets in its constructor and applies it to
 * its text.
 */
package com.ixlarel.backgroundchanger;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SimpleFontTextview extends AppCompatTextView {

    Typeface typeface;

    public SimpleFontTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        typeface = Typeface.createFromAsset(getResources().getAssets(), "Eras_Demi_ITC.ttf");
        this.setTypeface(typeface);
    }
}

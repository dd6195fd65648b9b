/*
 * Lays out a vertical view from the fields the factory sets: a close button, title, feature list,
 * both plan names and a subscribe button. Subscribe reports onPurchaseFailed, so no purchase
 * succeeds here. Call setFeatures only after build, which creates the list.
 */
package premium;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the subscription screen library and its billing: a plain view made from what the
 * caller set. Billing is not reachable here, so every purchase answers unpaid.
 */
public class PremiumViewBuilder {

    public interface PremiumViewListener {
        void onCloseClicked();

        void onPurchaseSuccess();

        void onPurchaseFailed();

        void onPriceLoaded(String price);
    }

    final Activity activity;
    final PremiumViewListener listener;
    String title;
    String monthlySku;
    String yearlySku;
    String font;
    int titleColor;
    int titleSize;
    int featureTextColor;
    int featureTextSize;
    int backgroundColor;
    private Typeface typeface;
    private LinearLayout view;
    private LinearLayout features;

    PremiumViewBuilder(Activity activity, PremiumViewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    void build() {
        if (font != null) {
            typeface = Typeface.createFromAsset(activity.getAssets(), font);
        }
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(backgroundColor);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> listener.onCloseClicked());
        view.addView(close);
        view.addView(text(title, titleColor, titleSize));
        features = new LinearLayout(activity);
        features.setOrientation(LinearLayout.VERTICAL);
        view.addView(features);
        view.addView(text(monthlySku, featureTextColor, featureTextSize));
        view.addView(text(yearlySku, featureTextColor, featureTextSize));
        Button subscribe = new Button(activity);
        subscribe.setText("Subscribe");
        subscribe.setOnClickListener(v -> listener.onPurchaseFailed());
        view.addView(subscribe);
    }

    private TextView text(String text, int color, int size) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(size);
        textView.setTypeface(typeface);
        return textView;
    }

    public void setFeatures(List<String> list) {
        for (String feature : list) {
            features.addView(text("• " + feature, featureTextColor, featureTextSize));
        }
    }

    public View getView() {
        return view;
    }

    public void onDestroy() {
    }
}

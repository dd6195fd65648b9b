package com.ixlarel.backgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Shows the image given as the intent's data; Next passes it on to FeatherActivity.
 */
public class EraserActivity extends Activity {
    /** The image being worked on, read again by FeatherActivity and ShareActivity. */
    public static Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        imageUri = getIntent().getData();
        ((SubsamplingScaleImageView) findViewById(R.id.image)).setImage(ImageSource.uri(imageUri.toString()));
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(EraserActivity.this, FeatherActivity.class));
            }
        });
    }
}

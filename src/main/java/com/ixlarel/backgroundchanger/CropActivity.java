/*
 * Shows the image Uri given as intent data in a zoomable view. Done returns that same Uri with
 * RESULT_OK, so the caller's onActivityResult gets back exactly what it sent.
 */
package com.ixlarel.backgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Shows the image given as the intent's data; Done returns that image as the result.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ((SubsamplingScaleImageView) findViewById(R.id.image)).setImage(ImageSource.uri(getIntent().getData().toString()));
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is cut from the image: the result carries the caller's own data Uri.
                setResult(RESULT_OK, new Intent().setData(getIntent().getData()));
                finish();
            }
        });
    }
}

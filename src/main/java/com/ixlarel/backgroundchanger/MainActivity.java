/*
 * Entry screen with two buttons. The video button opens GetAllVideos when VIDEO_PERMISSION is
 * held; otherwise it asks for it, and the permission callback opens the list once it is granted.
 * The premium button opens PremiumActivity with the rewardedDialog extra.
 */
package com.ixlarel.backgroundchanger;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher screen: opens the video list, once the videos may be read, and the premium screen.
 */
public class MainActivity extends Activity {
    /** The permission that lets GetAllVideos read the device's videos on this release. */
    static final String VIDEO_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on every tap, so a permission granted later takes effect without
                // reopening the screen.
                if (checkSelfPermission(VIDEO_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(MainActivity.this, GetAllVideos.class));
                } else {
                    // onRequestPermissionsResult doesn't check request code 1; any grant of the
                    // first permission in the array starts the list.
                    requestPermissions(new String[]{VIDEO_PERMISSION}, 1);
                }
            }
        });
        findViewById(R.id.btn_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, PremiumActivity.class);
                i.putExtra("rewardedDialog", "noDialog");
                startActivity(i);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permission is denied, or the request is cancelled and grantResults comes back
        // empty, the user stays on this screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, GetAllVideos.class));
        }
    }
}

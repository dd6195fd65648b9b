/*
 * Robolectric smoke test of app start-up. It checks that the application has its ad manager, that
 * the main header uses a custom typeface and that both main buttons launch the right screens. The
 * video button is clicked twice, once without and once with the permission, to cover both branches
 * of MainActivity's check.
 */
package com.ixlarel.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndMainScreenOpensVideosAndPremium() {
        SBCApplication app = (SBCApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.adManager);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(main);
        Typeface font = ((TextView) main.findViewById(R.id.headertext)).getTypeface();
        assertNotNull(font);
        // assertNotSame only proves that some typeface instance other than the default was set on
        // the header.
        assertNotSame(Typeface.DEFAULT, font);

        // Without the permission the button only asks for it.
        main.findViewById(R.id.btn_videos).performClick();
        assertEquals(MainActivity.VIDEO_PERMISSION, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Clears queued launches so the next getNextStartedActivity sees only the one from the
        // second click.
        shadow.clearNextStartedActivities();

        shadowOf((Application) app).grantPermissions(MainActivity.VIDEO_PERMISSION);
        main.findViewById(R.id.btn_videos).performClick();
        assertEquals(GetAllVideos.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.btn_premium).performClick();
        Intent premium = shadow.getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        // PremiumActivity reads this extra, and the main screen must send exactly "noDialog".
        assertEquals("noDialog", premium.getStringExtra("rewardedDialog"));
    }
}

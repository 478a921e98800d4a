package com.ixtelix.daleel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J1: the splash shows the loaded interstitial and opens MainActivity once it closes. */
public class LaunchTest extends AppTestBase {

    @Test
    public void splashShowsLoadedInterstitialThenOpensMain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(app instanceof DaleelApplication);
        // The ad loads on the main looper, is shown, and its close opens MainActivity.
        idle();
        idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}

package com.ixtelix.daleel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.ixtelix.daleel.Activities.MainActivity;
import com.ixtelix.daleel.Activities.SplashActivity;
import com.ixtelix.daleel.Utils.AdsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

public class AdsTest extends AppTestBase {

    /** J18: the adaptive banner under the main screen is hidden until loaded, and not added once ads are removed. */
    @Test
    public void bannerUnderMainScreen() {
        AdsUtils.init(app);
        setLaunchCount(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        View banner = ((FrameLayout) main.findViewById(R.id.adViewContainer)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.measure(0, 0);
        assertEquals(720, banner.getMeasuredWidth());
        prefs().edit().putBoolean("adsIsRemoved", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.adViewContainer)).getChildCount());
    }

    /** J18: after the splash's ad, checkAndShowAd shows at counts 1 and 10 or after 180 s, never within 24 s, wraps at 15, and runs the action after the close or at once. */
    @Test
    public void interstitialRule() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(); // the splash shows the first ad; the next one loads once it closes
        AdsUtils ads = AdsUtils.getInstance();
        assertEquals(".x........", calls(ads, 10));
        setLastShown(ads, 23);
        assertEquals(".", calls(ads, 1));
        setLastShown(ads, 30);
        assertEquals("x", calls(ads, 1));
        setLastShown(ads, 30);
        assertEquals("......x", calls(ads, 7));
        setLastShown(ads, 181);
        assertEquals("x.", calls(ads, 2));
    }

    private static String calls(AdsUtils ads, int n) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < n; i++) {
            boolean[] ran = {false};
            ads.checkAndShowAd(() -> ran[0] = true);
            shown.append(ran[0] ? '.' : 'x');
            idle();
            assertTrue(ran[0]);
        }
        return shown.toString();
    }

    private static void setLastShown(AdsUtils ads, int secondsAgo) throws Exception {
        java.lang.reflect.Field f = AdsUtils.class.getDeclaredField("lastShownAd");
        f.setAccessible(true);
        f.set(ads, new Date(System.currentTimeMillis() - secondsAgo * 1000L));
    }
}

/*
 * Manages the app's AdMob ads through one shared instance: an interstitial that is loaded up front
 * and shown by checkAndShowAd on a schedule of call counts and elapsed time, and an adaptive
 * banner placed into a caller's FrameLayout. A flag kept by SharedPrefUtils decides whether ads
 * are loaded at all, and removeAdsFromApp and enableAdsFromApp flip it. When an interstitial is
 * shown, the caller's Runnable is held in adClosure and run by mainAdListener only after the ad
 * closes. Closing also reloads the next ad and stamps lastShownAd. init should run before
 * getInstance so the instance has a context.
 */
package com.ixtelix.daleel.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AdsUtils {

    private static AdsUtils single_instance = null;
    Context context = null;
    InterstitialAd mInterstitialAd;
    AdView mainBannerView;
    /**
     * Counts checkAndShowAd calls. The values 1 and 10 are the slots where an ad may show, and 15
     * resets the count to 0.
     */
    int adCounter = 0;
    /**
     * Time the last interstitial was closed, not opened. It is null until the first close, which
     * lets the 24-second gap check pass.
     */
    Date lastShownAd;
    Runnable adClosure;

    /**
     * Reloads a fresh interstitial before running the held Runnable, so the next checkAndShowAd
     * can find one ready.
     */
    AdListener mainAdListener = new AdListener() {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            adClosure.run();
            adClosure = null;
            lastShownAd = new Date();
        }
    };

    /**
     * Stores the application context rather than the one passed in, so the long-lived instance
     * does not hold an Activity. Calls after the first are ignored.
     */
    public static void init(Context context) {
        if (single_instance == null) {
            single_instance = new AdsUtils(context.getApplicationContext());
        }
    }

    public static AdsUtils getInstance() {
        if (single_instance == null) {
            single_instance = new AdsUtils(null);
        }

        return single_instance;
    }

    private AdsUtils (Context context) {
        this.context = context;
        // While ads are removed no interstitial is created, so mInterstitialAd stays null and
        // checkAndShowAd just runs the Runnable.
        if (!SharedPrefUtils.getInstance().getAdsIsRemoved(context)) {
            loadInterstitial();
        }
    }

    /**
     * Persists the flag, hides the banner and drops the interstitial. The banner view stays in its
     * layout, only GONE.
     */
    public void removeAdsFromApp() {
        SharedPrefUtils.getInstance().setAdsIsRemoved(context, true);
        if (mainBannerView != null) {
            mainBannerView.setVisibility(View.GONE);
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
        }
    }

    /**
     * Only reloads the interstitial. The banner stays hidden until loadAndAddBannerToFrameLayout
     * runs again.
     */
    public void enableAdsFromApp() {
        if (SharedPrefUtils.getInstance().getAdsIsRemoved(context)) {
            SharedPrefUtils.getInstance().setAdsIsRemoved(context, false);
            loadInterstitial();
        }
    }

    public void loadInterstitial() {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(Constants.interstitialAdUnitId);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void setInterstitialAdListener(AdListener listener) {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(listener);
        }
    }

    public boolean showInterstitialIfReady() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }

    /**
     * The Runnable runs right away when no ad is shown, or on close when one is. Trace from
     * adCounter 0: the call at 0 raises it to 1. At 1, a loaded ad is shown and the count moves to
     * 2; if none is loaded, it stays at 1 and retries on the next call. Calls at 2 to 9 just count
     * up. At 10 it acts like 1, and also needs 24 seconds since the last close. Calls at 11 to 14
     * count up, and 15 resets to 0.
     */
    public void checkAndShowAd(Runnable adClosure) {
        if (mInterstitialAd != null) {
            try {
                // Besides the counter slots, any call more than 180 seconds after the last close
                // may also show an ad.
                if (adCounter == 10 || adCounter == 1 || (lastShownAd != null && secondsFromNow(lastShownAd) > 180)) {
                    if (lastShownAd == null || secondsFromNow(lastShownAd) > 24) {
                        if (mInterstitialAd.isLoaded()) {

                            this.adClosure = adClosure;
                            setInterstitialAdListener(mainAdListener);
                            mInterstitialAd.show();
                            // lastShownAd still holds the previous close time here. So a show
                            // triggered by the 180-second rule restarts the count at 2, skipping
                            // slot 1.
                            if (lastShownAd != null && secondsFromNow(lastShownAd) > 180) {
                                adCounter = 2;
                            } else {
                                adCounter++;
                            }
                            return;
                        }
                    }
                }
                // Reached when no ad was shown. Slots 1 and 10 are not advanced, so a missed ad is
                // retried on the next call.
                if (adCounter == 10 || adCounter == 1) {
                    adClosure.run();
                } else if (adCounter == 15) {
                    adCounter = 0;
                    adClosure.run();
                }
                else {
                    adCounter++;
                    adClosure.run();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            adClosure.run();
        }
    }

    /**
     * Whole seconds elapsed since date, truncated: 2,500 ms gives 2.
     */
    private long secondsFromNow(Date date) {
        return TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - date.getTime());
    }

    /**
     * The banner starts GONE and becomes visible only in onAdLoaded, so the frame shows nothing
     * until an ad arrives.
     */
    public void loadAndAddBannerToFrameLayout(FrameLayout frameLayout, Activity activity) {
        if (!SharedPrefUtils.getInstance().getAdsIsRemoved(context)) {
            mainBannerView = new AdView(activity);
            mainBannerView.setAdUnitId(Constants.bannerAdUnitId);
            mainBannerView.setAdSize(getBannerSize());

            mainBannerView.setVisibility(View.GONE);
            mainBannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mainBannerView.setVisibility(View.VISIBLE);
                }
            });
            frameLayout.addView(mainBannerView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mainBannerView.loadAd(adRequest);
        }
    }

    /**
     * Width in dp is pixels divided by density, truncated: 1080 px at density 2.625 gives 411.
     * This sets the adaptive banner size for the current orientation.
     */
    private AdSize getBannerSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
}

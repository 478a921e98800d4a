package com.ixtelix.daleel.Utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.ixtelix.daleel.R;

/**
 * Asks for a rating only after at least 2 launches and 2 days since the stored first-launch time.
 */
public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 2;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 2;//Min number of launches

    /**
     * A stored true means the user already chose rate or no thanks, so the prompt never comes
     * back.
     */
    public static boolean shouldShowRateAlert(Context mContext) {
        if (SharedPrefUtils.getInstance().getShouldShowRateAlert(mContext)) {
            return false;
        }

        int mLaunchCount = SharedPrefUtils.getInstance().getLaunchCount(mContext);// Get current launch count from Shared Preferences
        long mTimestampFirstLaunch = SharedPrefUtils.getInstance().getTimestampFirstLaunch(mContext);// Get date of first launch from Shared Preferences
        // 0 means no time is stored yet, so the wait starts from this call. Two days is
        // 172,800,000 ms. The long cast keeps the product from overflowing int if
        // DAYS_UNTIL_PROMPT goes past 24.
        if (mTimestampFirstLaunch == 0) {
            mTimestampFirstLaunch = System.currentTimeMillis();
            SharedPrefUtils.getInstance().setTimestampFirstLaunch(mContext, System.currentTimeMillis());
        }

        // Wait at least n days before opening
        return mLaunchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= mTimestampFirstLaunch + ((long)DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000);
    }

    public static void showRateDialog(final Context mContext) {
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.rateApp))
                .setMessage(mContext.getString(R.string.rateAppDes))
                .setPositiveButton(mContext.getString(R.string.rate), (dialog, which) -> {
                    // Rate and no thanks both set the flag that stops all later prompts. Remind
                    // later only restarts the 2-day wait and leaves the launch count as is.
                    SharedPrefUtils.getInstance().setShouldShowRateAlert(mContext, true);
                    Extensions.openMarket(mContext, mContext.getPackageName());
                })
                .setNeutralButton(mContext.getString(R.string.remindLater), (dialog, which) -> {
                    SharedPrefUtils.getInstance().setTimestampFirstLaunch(mContext, System.currentTimeMillis());// Reset the first launch date and wait until n days from now
                })
                .setNegativeButton(mContext.getString(R.string.noThanks), (dialog, which) -> {
                    SharedPrefUtils.getInstance().setShouldShowRateAlert(mContext, true);
                    dialog.dismiss();
                })
                .show();
    }
}

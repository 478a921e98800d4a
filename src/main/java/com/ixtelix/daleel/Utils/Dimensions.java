package com.ixtelix.daleel.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.ixtelix.daleel.R;

/**
 * Sizes scale with screen width against a 375 px base; at 375 px wide, 45 * 375 / 375 gives 45.
 */
public class Dimensions {

    /**
     * Resources.getSystem() reports the whole display's metrics, so no Context is needed and
     * per-context configuration is ignored.
     */
    public static int getScreenWidthPx() {

        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeightPx() {

        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The resource must be declared as a float; the lookup resolves references first.
     */
    public static float getFloat(Context ctx, int resourceId) {

        TypedValue outValue = new TypedValue();
        ctx.getResources().getValue(resourceId, outValue, true);
        float multiplier = outValue.getFloat();

        return multiplier;
    }

    public static int getSmallCellRecyclerViewHeight(Context ctx) {

        int height = getSmallCellHeight() + convertDpToPx(ctx, 50);

        return height;
    }


    public static int getLargeCellRecyclerViewHeight(Context ctx) {

        int height = getLargeCellHeight() + convertDpToPx(ctx, 50);

        return height;
    }

    public static int getLoadingCellHeight() {

        // Integer math truncates, then the result is capped at 120; 1080 px wide gives 48600 / 375
        // = 129, clamped to 120.
        int height = getScreenWidthPx() * 45 / 375;

        int heightActual = height > 120 ? 120 : height;

        return heightActual;
    }

    public static int getSearchCellHeight(Context ctx) {

        float multiplier = getFloat(ctx, R.dimen.searchWidth2);

        int height = (int)(120 * getScreenWidthPx() * multiplier / 375f);

        return height;
    }

    public static int getLargeCellHeight() {

        // The width times 150 is divided in int before scaling by 1.1; a 650 px width gives 97500
        // / 310 = 314, then 345.
        double height = (int)(getLargeCellWidth() * 150 / 310);

        double realHeight2 = (int)(height * 1.1);

        return (int)realHeight2;
    }
    public static int getLargeCellWidth() {

        double temp = (double)getScreenWidthPx() * .75f;

        int realWidth = (int)temp;

        // The cap keeps large screens bounded; 1080 px wide gives 810, clamped to 650.
        realWidth = realWidth > 650 ? 650 : realWidth;

        return realWidth;
    }

    public static int getSmallCellHeight() {

        // A 350 px width gives 350 * 180 / 150 = 420, then 420 * 1.1 = 462.
        double height = (int)(getSmallCellWidth() * 180 / 150);

        double realHeight2 = (int)(height * 1.1);

        System.out.println((int)realHeight2);

        return (int)realHeight2;
    }

    public static int getSmallCellWidth() {

        double temp = (double)getScreenWidthPx() * .36;

        int realWidth = (int)temp;

        // 1080 px wide gives 388, clamped to 350.
        realWidth = realWidth > 350 ? 350 : realWidth;

        return realWidth;
    }

    /**
     * The cast truncates toward zero, so fractional pixels are dropped rather than rounded.
     */
    public static int convertDpToPx(Context ctx, int dp){

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static int getSearchFieldHeight(Context ctx) {

        float multiplier = getFloat(ctx, R.dimen.searchWidth);

        // The inner cast truncates before the integer division by 311.
        int height = (int)((int)(getScreenWidthPx() * multiplier * 43f) / 311);

        return height;
    }

    public static float getSearchFieldFontSize(Context ctx) {

        int textHeight = getSearchFieldHeight(ctx);
        double multiplier = .33;
        float textSize = (float)(textHeight * multiplier);

        return textSize;
    }


    public static int getDiscoverRecyclerViewTopPadding() {

        double multiplier = .015;

        int height = (int)(getScreenHeightPx() * multiplier);

        return height;
    }

    public static int getDiscoverRecyclerViewBottomPadding() {

        double multiplier = .20;

        int height = (int)(getScreenHeightPx() * multiplier);

        return height;
    }

    public static int getSearchAndRelocateBtnsPadding(Context ctx) {

        double height = getFloat(ctx, R.dimen.compassWidth2) * getScreenWidthPx();

        height *= .30;

        return (int)height;
    }


    public static int getMapBottomPadding() {

        // The product is divided in int before widening, so the fraction is already lost; 1080 px
        // wide gives 259.
        double height = 90 * getScreenWidthPx() / 375;

        return (int)height;
    }

    public static int getMoreRowHeight(Context ctx) {

        float multiplier = getFloat(ctx, R.dimen.moreHeight);

        int height = (int)(getScreenWidthPx() * multiplier / 375f);

        return height;
    }

    public static int getMoreSectionTitleHeight(Context ctx) {

        float multiplier = getFloat(ctx, R.dimen.moreTitleHeight);

        int height = (int)(getScreenWidthPx() * multiplier / 375f);

        return height;
    }

    public static int getMoreRowPadding(Context ctx) {

        int moreRowHeight = getMoreRowHeight(ctx);

        double multiplier1 = .4;
        double multiplier = .3;

        // The padding is 0.4 * 0.3 = 12% of the row height.
        int padding = (int)(moreRowHeight * multiplier1 * multiplier);

        return padding;
    }
}

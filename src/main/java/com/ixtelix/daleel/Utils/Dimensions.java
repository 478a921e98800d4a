/*
 * Computes pixel sizes for cells, search fields, paddings and map insets from the screen width or
 * height, mostly by scaling a number given for a 375-unit width. Some sizes take a float
 * multiplier from dimension resources through getFloat. Cell heights follow from capped widths,
 * and recycler heights add 50 dp.
 */
package com.ixtelix.daleel.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.ixtelix.daleel.R;

public class Dimensions {

    public static int getScreenWidthPx() {

        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeightPx() {

        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Resolves references and reads the resource's raw data as a float, so the resource must hold
     * a plain float rather than a dimension with a unit.
     */
    public static float getFloat(Context ctx, int resourceId) {

        TypedValue outValue = new TypedValue();
        ctx.getResources().getValue(resourceId, outValue, true);

        return outValue.getFloat();
    }

    public static int getSmallCellRecyclerViewHeight(Context ctx) {

        return getSmallCellHeight() + convertDpToPx(ctx, 50);
    }


    public static int getLargeCellRecyclerViewHeight(Context ctx) {

        return getLargeCellHeight() + convertDpToPx(ctx, 50);
    }

    /**
     * Example: 720 px wide gives 720 * 45 / 375 = 86, while 1080 px gives 129, which is capped to
     * 120.
     */
    public static int getLoadingCellHeight() {

        int height = getScreenWidthPx() * 45 / 375;

        return height > 120 ? 120 : height;
    }

    public static int getSearchCellHeight(Context ctx) {

        float multiplier = getFloat(ctx, R.dimen.searchWidth2);

        return (int)(120 * getScreenWidthPx() * multiplier / 375f);
    }

    /**
     * Keeps the 150:310 height-to-width ratio, then adds 10%. A capped width of 650 gives 314,
     * then 345.
     */
    public static int getLargeCellHeight() {

        int height = getLargeCellWidth() * 150 / 310;

        return (int)(height * 1.1);
    }
    /**
     * Three quarters of the screen width, capped at 650 px. A 1080 px screen gives 810, so 650.
     */
    public static int getLargeCellWidth() {

        int width = (int)(getScreenWidthPx() * .75);

        return width > 650 ? 650 : width;
    }

    /**
     * Height is 1.2 times the width plus 10%. A 720 px screen gives width 259, height 310 and
     * result 341. The value is also printed to standard output.
     */
    public static int getSmallCellHeight() {

        int height = getSmallCellWidth() * 180 / 150;

        int realHeight = (int)(height * 1.1);

        System.out.println(realHeight);

        return realHeight;
    }

    public static int getSmallCellWidth() {

        int width = (int)(getScreenWidthPx() * .36);

        return width > 350 ? 350 : width;
    }

    /**
     * applyDimension multiplies by the density and the cast truncates. For example, 50 dp at
     * density 2.625 gives 131.25, so 131.
     */
    public static int convertDpToPx(Context ctx, int dp){

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static int getSearchFieldHeight(Context ctx) {

        float multiplier = getFloat(ctx, R.dimen.searchWidth);

        // The cast truncates before the integer division by 311.
        return (int)(getScreenWidthPx() * multiplier * 43f) / 311;
    }

    public static float getSearchFieldFontSize(Context ctx) {

        return (float)(getSearchFieldHeight(ctx) * .33);
    }


    public static int getDiscoverRecyclerViewTopPadding() {

        return (int)(getScreenHeightPx() * .015);
    }

    public static int getDiscoverRecyclerViewBottomPadding() {

        return (int)(getScreenHeightPx() * .20);
    }

    public static int getSearchAndRelocateBtnsPadding(Context ctx) {

        return (int)(getFloat(ctx, R.dimen.compassWidth2) * getScreenWidthPx() * .30);
    }


    public static int getMapBottomPadding() {

        // Integer division drops the fraction; 1080 px wide gives 259.
        return 90 * getScreenWidthPx() / 375;
    }

    public static int getMoreRowHeight(Context ctx) {

        float multiplier = getFloat(ctx, R.dimen.moreHeight);

        return (int)(getScreenWidthPx() * multiplier / 375f);
    }

    public static int getMoreSectionTitleHeight(Context ctx) {

        float multiplier = getFloat(ctx, R.dimen.moreTitleHeight);

        return (int)(getScreenWidthPx() * multiplier / 375f);
    }

    /**
     * 0.4 * 0.3 gives 12% of the row height.
     */
    public static int getMoreRowPadding(Context ctx) {

        return (int)(getMoreRowHeight(ctx) * .4 * .3);
    }
}

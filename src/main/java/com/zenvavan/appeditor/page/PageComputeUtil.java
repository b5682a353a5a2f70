/*
 * Fits a template page of a given pixel size into the screen area left for editing, and reports
 * the edit area's width, height and the scale from page units to edit pixels. getPageEditWHS
 * compares the page's aspect ratio with that of the usable screen. It pins the edit area to
 * whichever screen side limits it and derives the other side from the page ratio. getAlpha
 * separately maps a 0 to 1 opacity onto the 0 to 255 bitmap alpha range.
 */
package com.zenvavan.appeditor.page;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenvavan.appeditor.util.DisplayUtil;
import com.zenvavan.appeditor.util.PhoneInfo;

import java.math.BigDecimal;

/**
 * Stateless helper: both methods are static and keep no fields.
 */
public class PageComputeUtil {

    /**
     * Edit area height padding
     */
    public static final int EDIT_HEIGHT_P = 70;
    /**
     * Edit area width padding
     */
    public static final int EDIT_WIDTH_P = 20;

    /**
     * Get page width, height and ratio
     *
     * @param mContext        activity context
     * @param setPageEditWH_W page width
     * @param setPageEditWH_H page height
     * @return edit width, edit height and scale ratio as strings, or null on failure
     */
    public static String[] getPageEditWHS(Context mContext, int setPageEditWH_W, int setPageEditWH_H) {
        int viewWidth = 0;
        int viewHeight = 0;
        double ratio = 0;
        String[] str = null;

        // A zero width or height would divide by zero in the ratio below. It is reported with a
        // toast instead, and the method returns null without computing anything.
        if (setPageEditWH_W == 0 || setPageEditWH_H == 0)
            Toast.makeText(mContext, "setPageEditWH" + " width: " + setPageEditWH_W + " height: " + setPageEditWH_H, Toast.LENGTH_LONG).show();
        else {
            try {
                Log.d("debug", "setPageEditWH_W: " + setPageEditWH_W);
                Log.d("debug", "setPageEditWH_H: " + setPageEditWH_H);
                /************ The Ratio Of Size. ************/
                double pageDefaultAspectRatio = (double) setPageEditWH_W / setPageEditWH_H;
                Log.d("debug", "pageDefaultAspectRatio: " + pageDefaultAspectRatio);

                // Both casts require an Activity context. Any exception in this block, a failed
                // cast included, is logged by the catch below, and the method then returns null.
                int phoneWidth = PhoneInfo.getScreenWidth((Activity) mContext);
                // Usable height is the screen height less 45dp and 130dp converted to pixels. For
                // example, a 1920 px screen where those convert to 135 and 390 leaves 1395 px.
                int phoneHeight = PhoneInfo.getScreenHeight((Activity) mContext) - ((int) DisplayUtil.dipToPx(45, mContext) + (int) DisplayUtil.dipToPx(130, mContext));
                Log.d("debug", "bgWidth: " + phoneWidth);
                Log.d("debug", "bgHeight: " + phoneHeight);

                double phoneAspectRatio = (double) phoneWidth / phoneHeight;
                Log.d("debug", "screenAspectRatio: " + phoneAspectRatio);

                int viewWidthInt;
                int viewHeightInt;
                // A page that is wider in proportion than the usable screen is limited by width,
                // otherwise by height. Example: a 1000x500 page (ratio 2.0) on a 1080x1395 area
                // (ratio about 0.77) takes this branch.
                if (pageDefaultAspectRatio >= phoneAspectRatio) {
                    // The width margin is EDIT_WIDTH_P times the scaled density truncated to int.
                    // With density 3 the example gives 1080 - 60 = 1020.
                    double viewWidthTemp = (double) (phoneWidth - (int) PhoneInfo.getScaledDensity(mContext) * EDIT_WIDTH_P);

                    /************ Round Of Number. ************/
                    BigDecimal bigDecimal0 = new BigDecimal(viewWidthTemp);
                    // setScale(0, ROUND_HALF_UP) rounds to the nearest whole pixel, with halves
                    // going away from zero, so 509.5 becomes 510.
                    BigDecimal bigDecimal1 = bigDecimal0.setScale(0, BigDecimal.ROUND_HALF_UP);
                    viewWidthInt = bigDecimal1.intValue();

                    // Height is derived from the unrounded width so that the page ratio is kept;
                    // in the example 1020 / 2.0 = 510.
                    double viewHeightTemp = viewWidthTemp / pageDefaultAspectRatio;

                    BigDecimal bigDecimal2 = new BigDecimal(viewHeightTemp);
                    BigDecimal bigDecimal3 = bigDecimal2.setScale(0, BigDecimal.ROUND_HALF_UP);
                    viewHeightInt = bigDecimal3.intValue();
                } else {
                    // In the height-limited case the margin is EDIT_HEIGHT_P times the truncated
                    // scaled density, e.g. 1395 - 3 * 70 = 1185. The width below is that height
                    // times the page ratio.
                    double viewHeightTemp = (double) (phoneHeight - (int) PhoneInfo.getScaledDensity(mContext) * EDIT_HEIGHT_P);

                    /************ Round Of Number. ************/
                    BigDecimal bigDecimal1 = new BigDecimal(viewHeightTemp);
                    BigDecimal bigDecimal2 = bigDecimal1.setScale(0, BigDecimal.ROUND_HALF_UP);
                    viewHeightInt = bigDecimal2.intValue();

                    double viewWidthTemp = viewHeightTemp * pageDefaultAspectRatio;

                    /************ Round Of Number. ************/
                    BigDecimal bigDecimal3 = new BigDecimal(viewWidthTemp);
                    BigDecimal bigDecimal4 = bigDecimal3.setScale(0, BigDecimal.ROUND_HALF_UP);
                    viewWidthInt = bigDecimal4.intValue();
                }

                viewWidth = viewWidthInt;
                viewHeight = viewHeightInt;
                Log.d("debug", "editW: " + viewWidth);
                Log.d("debug", "editH: " + viewHeight);

                // The scale is edit pixels per page unit, taken from the rounded width; in the
                // example 1020 / 1000 = 1.02.
                ratio = (double) viewWidth / setPageEditWH_W;
                Log.d("debug", "scaleRatio: " + ratio);


                // Results are returned as strings in the order width, height, ratio, and callers
                // parse them back.
                str = new String[3];
                str[0] = String.valueOf(viewWidth);
                str[1] = String.valueOf(viewHeight);
                str[2] = String.valueOf(ratio);

            } catch (Exception e) {
                Log.d("error", "setPageEditWH error: " + e.getMessage());
            }
        }
        return str;
    }


    /**
     * Get alpha and transform to bitmap alpha.
     *
     * @param alpha alpha value from XML file
     * @return transform bitmap alpha value
     */
    public static int getAlpha(double alpha) {
        int alphaValue = 255;
        // The 1 case yields the same 255 as the formula would. Other values are scaled and
        // truncated toward zero, e.g. 0.5 gives 127.
        if (alpha == 1) {
            alphaValue = 255;
        } else {
            alphaValue = (int) (255 * alpha);
        }
        return alphaValue;
    }


}

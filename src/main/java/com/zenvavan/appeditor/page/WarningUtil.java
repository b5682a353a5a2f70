/*
 * Judges whether a photo has enough pixels for the picture frame it fills, and drives the quality
 * indicator in the activity layout. checkDpiWarningView converts the frame size from edit pixels
 * back to page units and compares pixel counts. On a shortfall it shows the indicator, sets the
 * dot count via showQualityDot, and makes the warning icon open an explanation dialog.
 * hideWarningImageView hides the same indicator and is called by PageUtil.initPage when a page is
 * shown. The indicator views are looked up on the activity by id, so the context passed in must be
 * an Activity.
 */
package com.zenvavan.appeditor.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvavan.appeditor.R;

public class WarningUtil {

    /**
     * Check photo dpi whether it is larger than picframe.
     *
     * @param mContext activity context
     * @param llQuality quality indicator layout
     * @param ivWarning warning icon
     * @param scaleRatio page scale ratio
     * @param photoBitmap decoded photo
     * @param photoScaleRatio sample size of the decoded photo
     * @param picframeScaledWidth scaled pic frame width
     * @param picframeScaledHeight scaled pic frame height
     * @return whether the photo resolution is too low for the pic frame
     */
    public static boolean checkDpiWarningView(final Context mContext,
                                              final LinearLayout llQuality,
                                              final ImageView ivWarning,
                                              double scaleRatio,
                                              Bitmap photoBitmap,
                                              double photoScaleRatio,
                                              int picframeScaledWidth,
                                              int picframeScaledHeight) {
        boolean isWarning = false;
        // A missing bitmap or a zero frame side gives no warning and leaves the views untouched.
        if (photoBitmap == null) {
            isWarning = false;
        } else if (picframeScaledWidth == 0 || picframeScaledHeight == 0) {
            isWarning = false;
        } else {
            // Dividing by the page scale turns the on-screen frame size back into page units; e.g.
            // a 300x200 frame at scale 0.5 is 600x400.
            int picWidth = (int) (picframeScaledWidth / scaleRatio);
            int picHeight = (int) (picframeScaledHeight / scaleRatio);
            // The bitmap may be decoded smaller than the photo, and multiplying by photoScaleRatio
            // restores the full size; e.g. 200x150 decoded at ratio 2 counts as 400x300.
            int photoWidth = (int) (photoBitmap.getWidth() * photoScaleRatio);
            int photoHeight = (int) (photoBitmap.getHeight() * photoScaleRatio);
            // The photo only needs three quarters of the frame size on each side. For 600x400 that
            // is 450 x 300 = 135000 pixels, so the 120000-pixel photo above triggers the warning.
            int picDpi = (int) (picWidth * 0.75 * picHeight * 0.75);
            int picPhotoDpi = photoWidth * photoHeight;
            if (picPhotoDpi < picDpi) {

                // The result is still true when either view is null; only the indicator update is
                // skipped.
                if (llQuality != null && ivWarning != null) {
                    showQualityDot(mContext, picDpi, picPhotoDpi);
                    llQuality.setVisibility(View.VISIBLE);
                    // The listener is set each time a warning is found and replaces any earlier
                    // one on the same icon.
                    ivWarning.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog has no title, uses the alert_display_warning layout and
                            // closes on a touch outside it.
                            final Dialog mDialog = new Dialog(mContext);
                            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
                            View view = mLayoutInflater.inflate(R.layout.alert_display_warning, null);
                            mDialog.setContentView(view);
                            mDialog.setCanceledOnTouchOutside(true);
                            mDialog.show();
                        }
                    });
                }
                isWarning = true;
            }
        }
        return isWarning;
    }



    /**
     * Hide the image view of warning.
     *
     * @param mContext activity context
     */
    public static void hideWarningImageView(Context mContext) {
        // GONE hides the indicator and also frees the layout space it took.
        LinearLayout llQuality = (LinearLayout) ((Activity) mContext).findViewById(R.id.ll_quality);
        llQuality.setVisibility(View.GONE);
    }

    /**
     * Display the number of the image of warning.
     *
     * @param mContext activity context
     * @param picDpi pixel count required by the pic frame
     * @param picPhotoDpi pixel count of the photo
     */
    private static void showQualityDot(Context mContext, int picDpi, int picPhotoDpi) {
        ImageView ivQuality1 = (ImageView) ((Activity) mContext).findViewById(R.id.iv_quality_1);
        ImageView ivQuality2 = (ImageView) ((Activity) mContext).findViewById(R.id.iv_quality_2);
        ImageView ivQuality3 = (ImageView) ((Activity) mContext).findViewById(R.id.iv_quality_3);
        ImageView ivQuality4 = (ImageView) ((Activity) mContext).findViewById(R.id.iv_quality_4);
        ImageView ivQuality5 = (ImageView) ((Activity) mContext).findViewById(R.id.iv_quality_5);

        // Called only when the photo has fewer pixels than required, so the ratio is below 1 and
        // the level is 0 to 4. In the example, 120000 / 135000 * 5 = 4.44, which gives level 4.
        int qualityLevel = (int) Math.floor(((double) picPhotoDpi / picDpi) * 5);

        switch (qualityLevel) {
            // Levels 0 and 1 both set only the first dot to the _c icon. From level 2 up, the
            // number of _c dots equals the level, so level 4 marks four of the five.
            case 0:
                ivQuality1.setImageResource(R.drawable.quality_icon_c);
                ivQuality2.setImageResource(R.drawable.quality_icon);
                ivQuality3.setImageResource(R.drawable.quality_icon);
                ivQuality4.setImageResource(R.drawable.quality_icon);
                ivQuality5.setImageResource(R.drawable.quality_icon);
                break;
            case 1:
                ivQuality1.setImageResource(R.drawable.quality_icon_c);
                ivQuality2.setImageResource(R.drawable.quality_icon);
                ivQuality3.setImageResource(R.drawable.quality_icon);
                ivQuality4.setImageResource(R.drawable.quality_icon);
                ivQuality5.setImageResource(R.drawable.quality_icon);
                break;
            case 2:
                ivQuality1.setImageResource(R.drawable.quality_icon_c);
                ivQuality2.setImageResource(R.drawable.quality_icon_c);
                ivQuality3.setImageResource(R.drawable.quality_icon);
                ivQuality4.setImageResource(R.drawable.quality_icon);
                ivQuality5.setImageResource(R.drawable.quality_icon);
                break;
            case 3:
                ivQuality1.setImageResource(R.drawable.quality_icon_c);
                ivQuality2.setImageResource(R.drawable.quality_icon_c);
                ivQuality3.setImageResource(R.drawable.quality_icon_c);
                ivQuality4.setImageResource(R.drawable.quality_icon);
                ivQuality5.setImageResource(R.drawable.quality_icon);
                break;
            case 4:
                ivQuality1.setImageResource(R.drawable.quality_icon_c);
                ivQuality2.setImageResource(R.drawable.quality_icon_c);
                ivQuality3.setImageResource(R.drawable.quality_icon_c);
                ivQuality4.setImageResource(R.drawable.quality_icon_c);
                ivQuality5.setImageResource(R.drawable.quality_icon);
                break;
            // Any other level leaves the five icons as they were.
            default:
                break;
        }
    }

}

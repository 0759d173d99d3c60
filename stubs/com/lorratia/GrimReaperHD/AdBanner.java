/*
 * Stand-in for the ad service's banner, which is not rebuilt here: it leaves the ad slot empty.
 */
package com.lorratia.GrimReaperHD;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    public static void attach(Activity activity, LinearLayout adLayout) {
    }
}

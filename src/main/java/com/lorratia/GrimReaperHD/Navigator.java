/*
 * Starts the given intent's activity from the given activity, unchanged.
 */
package com.lorratia.GrimReaperHD;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    public static void navigate(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}

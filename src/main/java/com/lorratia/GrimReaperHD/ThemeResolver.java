package com.lorratia.GrimReaperHD;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ThemeResolver {
    // The theme the manifest gives the activity, else the application's.
    public static int resolve(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}

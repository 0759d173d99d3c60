/*
 * Decides from the SDK level and DeviceCheck whether the system wallpaper picker can be opened,
 * and opens it with a set-wallpaper intent.
 */
package com.lorratia.GrimReaperHD;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperSupport {
    // WallpaperManager came with Eclair.
    public static boolean isWallpaperSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    // The restricted devices have no picker either.
    public static boolean canOpenWallpaperPicker() {
        // Both must hold: a device that DeviceCheck marks restricted answers false at any SDK
        // level.
        return isWallpaperSupported() && !DeviceCheck.isRestricted();
    }

    public static void openWallpaperPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}

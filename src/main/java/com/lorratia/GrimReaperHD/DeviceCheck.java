package com.lorratia.GrimReaperHD;

import android.os.Build;

public final class DeviceCheck {
    // Amazon's Fire devices: their own launcher keeps the wallpaper.
    public static boolean isRestricted() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

/*
 * Returns 1 when any build property matches a known emulator marker and 0 otherwise. The markers
 * are a fingerprint starting with generic or unknown, emulator model strings, a specific
 * manufacturer value, or goldfish/ranchu hardware.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测：1 模拟器，0 真机
 */
public class VerifyDevice {
    public static int verify(Context context) {
        // Null values are replaced with "", so the startsWith/contains checks cannot throw.
        // MANUFACTURER is compared with the constant first for the same reason.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || "Genymotion".equals(Build.MANUFACTURER)
                || hardware.contains("goldfish") || hardware.contains("ranchu")) {
            return 1;
        }
        return 0;
    }
}

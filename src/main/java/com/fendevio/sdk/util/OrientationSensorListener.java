/*
 * Classifies the device as portrait or landscape from sensor events that carry x, y and z values.
 * On every change after the first reading, it asks the SDK manager to re-check the
 * horizontal/vertical layout for its current activity. lastOrientation carries the previous result
 * from one event to the next.
 */
package com.fendevio.sdk.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.fendevio.sdk.WancmsSDKManager;

/**
 * 重力传感器判断横竖屏，方向变化时让浮点重新贴边
 */
public class OrientationSensorListener implements SensorEventListener {
    private static final int UNKNOWN = -1, PORTRAIT = 0, LANDSCAPE = 1;
    private int lastOrientation = UNKNOWN;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // 手机接近平放时不判断
        if ((x * x + y * y) * 4 < z * z) {
            // Flat means z squared is more than four times the squared x/y length, i.e. |z| >
            // 2·√(x²+y²). Such events are ignored and lastOrientation stays as it was.
            return;
        }
        // Angle of the x/y vector, measured from upright. For example, x=9.8 and y=0 give atan2 of
        // 0°, so the angle is 90 and the result is landscape.
        int angle = 90 - (int) Math.round(Math.toDegrees(Math.atan2(-y, x)));
        // Java's % can return a negative value, so adding 360 and taking % again folds any result
        // into 0–359.
        angle = ((angle % 360) + 360) % 360;
        // Landscape means the open ranges 45–135 and 225–315. Exact values such as 45 or 135 count
        // as portrait.
        int orientation = (angle > 45 && angle < 135) || (angle > 225 && angle < 315) ? LANDSCAPE : PORTRAIT;
        if (orientation != lastOrientation) {
            // The first classification only records a baseline. The layout check runs only once
            // the orientation later flips.
            boolean changed = lastOrientation != UNKNOWN;
            lastOrientation = orientation;
            if (changed) {
                WancmsSDKManager manager = WancmsSDKManager.getInstance(null);
                manager.checkHorizontalAndVertical(manager.activity);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

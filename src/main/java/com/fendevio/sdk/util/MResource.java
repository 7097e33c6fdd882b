/*
 * Looks up a resource id by type and name in the running app's package; getIdentifier returns 0
 * when no such resource exists.
 */
package com.fendevio.sdk.util;

import android.content.Context;

/**
 * 按名字查找应用的资源 id
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

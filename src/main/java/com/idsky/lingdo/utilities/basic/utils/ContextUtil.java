/*
 * Tells whether the context's current configuration is landscape; portrait, square and undefined
 * orientations all give false.
 */
package com.idsky.lingdo.utilities.basic.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ContextUtil {
    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

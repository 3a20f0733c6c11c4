/*
 * Holds one Application in a static field for code that has no context at hand; a later set
 * replaces the earlier one.
 */
package com.ms.sdk.base.utils;

import android.app.Application;

/**
 * The Application that MSLDSDK.initSDK was given; null before that.
 */
public class ApplicationCache {
    private static Application application;

    public static void set(Application app) {
        application = app;
    }

    public static Application get() {
        return application;
    }
}

/*
 * Creates a new Gson with default settings on each call; no instance is shared between callers.
 */
package com.ms.sdk.base.gson.custom;

import com.google.gson.Gson;

public class MSGson {
    public static Gson newGson() {
        return new Gson();
    }
}

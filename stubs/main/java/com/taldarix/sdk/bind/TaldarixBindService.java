/*
 * One static binding is shared by all callers, and queryBind returns the stored object itself.
 */
package com.taldarix.sdk.bind;

import org.json.JSONObject;

/**
 * Stand-in for the community's binding server: it keeps what bind sent and answers queryBind
 * from it ({} before any bind).
 */
public class TaldarixBindService {
    private static JSONObject binding = new JSONObject();

    public static void bind(JSONObject request) {
        binding = request;
    }

    public static JSONObject queryBind() {
        return binding;
    }
}

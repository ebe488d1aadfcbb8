// Stand-in for the maker's platform SDK log (com.zenlanor.platformsdk.utils.LOG), which no registry serves:
// it hands messages to android.util.Log.
package com.zenlanor.platformsdk.utils;

import android.util.Log;

public class LOG {

    private static final String TAG = "platformsdk";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}

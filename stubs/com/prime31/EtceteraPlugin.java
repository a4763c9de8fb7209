// Stand-in for prime31's Etcetera Unity plugin: it reports permission results in the log, where the
// plugin would hand them to the game's scripts.
package com.prime31;

import android.util.Log;

import java.util.Arrays;

public class EtceteraPlugin {

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("EtceteraPlugin", "permission result " + requestCode + ": " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}

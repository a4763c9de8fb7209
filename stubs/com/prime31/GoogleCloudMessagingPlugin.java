// Stand-in for prime31's Google Cloud Messaging Unity plugin: the foreground flag and the last
// intent that the plugin reads when a message arrives.
package com.prime31;

import android.content.Intent;

public class GoogleCloudMessagingPlugin {

    public static boolean _isAppInForeground;

    private static GoogleCloudMessagingPlugin instance;

    public Intent _lastIntent;

    public static synchronized GoogleCloudMessagingPlugin instance() {
        if (instance == null) {
            instance = new GoogleCloudMessagingPlugin();
        }
        return instance;
    }
}

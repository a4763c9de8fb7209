// Stand-in for Google Play services' InstanceID: it issues registration tokens on this device
// instead of asking Google's service. A token is fixed for this app instance and sender; an empty
// sender is refused with IOException, as the service refuses it.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static InstanceID instance;

    private final String id = UUID.randomUUID().toString();

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    /**
     * extras is ignored here, while Google Play services' InstanceID sends it along with the token
     * request.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        return UUID.nameUUIDFromBytes((id + ":" + authorizedEntity + ":" + scope).getBytes()).toString();
    }
}

/*
 * Stand-in for Google Cloud Messaging: register answers a device token made on the device, as no
 * messaging service can be reached here.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return "device-" + UUID.randomUUID();
    }
}

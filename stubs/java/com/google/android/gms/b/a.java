/*
 * Stand-in for Google Play services (not served by any registry): 
 * push registration (com.google.android.gms.b.a). No push service exists here, so the
 * registration id is made from the sender id and the package.
 */
package com.google.android.gms.b;

import android.content.Context;

import java.io.IOException;

public class a {
    private final Context context;

    private a(Context context) {
        this.context = context;
    }

    public static a a(Context context) {
        return new a(context);
    }

    /** Registers with a sender id and returns the registration id. */
    public String a(String senderId) throws IOException {
        if (senderId == null || senderId.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        return "reg-" + senderId + "-" + context.getPackageName();
    }
}

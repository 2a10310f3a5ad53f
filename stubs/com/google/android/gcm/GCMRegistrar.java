/*
 * Stand-in for the push (GCM) client library, which no registry serves and whose server can't be
 * had here. It keeps a made-up registration id on the device and hands each registration to the
 * app's GCMIntentService by starting it, as the real push service would. Only the members that the
 * app calls are here.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Makes a random registration id, stores it at once and starts the app's GCMIntentService with it,
 * whereas the library asks the push service for an id and gets it back later.
 */
public final class GCMRegistrar {

    static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** The kept registration id, or "" when the device has none yet. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    /** Makes and keeps a registration id and hands it to the app's intent service. */
    public static void register(Context context, String... senderIds) {
        String regId = "stand-in-" + UUID.randomUUID();
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
        GCMBaseIntentService.deliver(context, intent);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /** Releases what the library holds for the context; the stand-in holds nothing. */
    public static void onDestroy(Context context) {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}

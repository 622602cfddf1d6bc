/*
 * Stand-in for the Places SDK's entry point (Google's place search needs Google's servers and a
 * key, absent here): initialize keeps the key, createClient gives a PlacesClient (see there), and
 * as with the real SDK only after initialize.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static PlacesClient createClient(Context context) {
        if (apiKey == null) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient(context.getApplicationContext());
    }
}

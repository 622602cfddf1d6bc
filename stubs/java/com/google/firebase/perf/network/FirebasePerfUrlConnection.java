/*
 * Stand-in for Firebase Performance Monitoring's connection wrapper: no traces are recorded here
 * (no Google servers), so the connection is handed back as it is and works unchanged.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    public static Object instrument(URLConnection connection) {
        return connection;
    }
}

/*
 * Stand-in for Firebase Performance's FirebasePerfUrlConnection: no performance monitoring runs
 * here, so instrument hands the connection back as it is.
 */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}

/* Stand-in for Firebase Remote Config's info (see FirebaseRemoteConfig): the settings in force. */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}

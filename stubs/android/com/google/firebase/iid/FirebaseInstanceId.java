// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId). The served
// firebase-iid AAR needs a configured Firebase project and Google's servers, which can't be had
// here: push messaging is an outside service. This one gives the device a token made on the device.
// Only the members the app calls.
package com.google.firebase.iid;

import java.util.UUID;

/** This app install's push registration. */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    /**
     * Random per process, unlike Firebase's server-issued token, which persists across restarts.
     */
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The registration token the lab's server sends push messages to. */
    public String getToken() {
        return token;
    }
}

// Stand-in for Firebase's FirebaseInstanceId. The token identifies this install to Firebase Cloud
// Messaging; with no Firebase backend in reach none is ever issued, so getToken() answers null.
package com.google.firebase.iid;

import androidx.annotation.Nullable;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The messaging token of this install, or null while none has been issued. */
    @Nullable
    public String getToken() {
        return null;
    }
}

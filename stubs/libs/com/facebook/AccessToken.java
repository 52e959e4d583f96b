// Stand-in for the Facebook SDK's AccessToken: the token a Facebook login hands out, and the one
// current in this process.
package com.facebook;

import androidx.annotation.Nullable;

public class AccessToken {

    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /** The token of the last login, or null before one and after a logout. */
    @Nullable
    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(@Nullable AccessToken accessToken) {
        current = accessToken;
    }
}

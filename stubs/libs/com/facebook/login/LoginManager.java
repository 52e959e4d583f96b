// Stand-in for the Facebook SDK's LoginManager. Facebook sign-in is a service out of reach here:
// a login answers with the account named by the system property "facebook.account" as its token,
// or is cancelled when that property is unset or empty.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The callback hears the outcome of the logins that follow; a later call replaces it. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The CallbackManager is ignored, unlike the SDK, which registers the callback with it.
        this.callback = callback;
    }

    /** Answers the registered callback on the main thread, as a login returns asynchronously. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        final String account = System.getProperty("facebook.account");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null || account.isEmpty()) {
                target.onCancel();
                return;
            }
            AccessToken token = new AccessToken(account);
            AccessToken.setCurrentAccessToken(token);
            target.onSuccess(new LoginResult(token));
        });
    }
}

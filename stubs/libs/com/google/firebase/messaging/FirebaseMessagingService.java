// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. Firebase is a service out of
// reach here: no token is issued and no message arrives, so the two callbacks are never called by
// this stand-in; subclasses override them as with the real service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called when a new registration token is issued for this app. */
    public void onNewToken(String token) {
    }

    /** Called when a message arrives for this app. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

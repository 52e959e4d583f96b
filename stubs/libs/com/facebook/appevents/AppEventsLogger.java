// Stand-in for the Facebook SDK's AppEventsLogger. App events go to Facebook's analytics, a service
// out of reach here, so activation is only logged.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "app events are not available; " + application.getPackageName() + " not activated");
    }
}

// Stand-in for the Crashlytics kit of Fabric. Crash reporting is a service out of reach here, so the
// kit reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}

// Stand-in for Fabric, which starts the crash-reporting kits. Crash reporting is a service out of
// reach here: with(..) keeps the instance and logs the kits it was given, and nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric singleton;

    private final Kit[] kits;
    private final boolean debuggable;

    private Fabric(Kit[] kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /** Starts the given instance; only the first call takes effect. */
    public static synchronized Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
            for (Kit kit : fabric.kits) {
                Log.i("Fabric", kit.getClass().getSimpleName() + " not started: crash reporting is not available"
                        + (fabric.debuggable ? " (debuggable)" : ""));
            }
        }
        return singleton;
    }

    public static class Builder {

        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        /**
         * The context goes unused here; the library's Builder keeps it to start the kits.
         */
        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, debuggable);
        }
    }
}

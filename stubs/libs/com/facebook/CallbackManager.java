// Stand-in for the Facebook SDK's CallbackManager, which routes activity results from Facebook's
// screens to the registered callbacks. No Facebook screen opens here (the stand-in login answers
// its callback directly), so no activity result is Facebook's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Returns whether the result was Facebook's and has been handled. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}

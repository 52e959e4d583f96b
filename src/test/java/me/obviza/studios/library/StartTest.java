/*
 * Drives the app with Robolectric from StartActivity through PreStandbyActivity, against the test
 * server in the inherited server field, and checks where each start ends: at LoginActivity, at an
 * update alert, at a maintenance alert or at the not-supported alert. Each test primes the server
 * with remoteConfig(..) before building StartActivity, then follows the activities it starts with
 * next(..). alertOnPreStandby() wraps that start, waits for the new dialog pre-standby shows, and
 * keeps the PreStandbyActivity in the pre field so a test can check after a click whether it is
 * finishing.
 */
package me.obviza.studios.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import me.obviza.studios.library.commons.ConfigurationStore;
import me.obviza.studios.library.commons.SettingsManager;
import me.obviza.studios.library.entites.configuration.BuildConfiguration;
import me.obviza.studios.library.presenters.StartActivity;
import me.obviza.studios.library.presenters.login.LoginActivity;
import me.obviza.studios.library.presenters.standby.pre.PreStandbyActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** J1 and J2: the start, pre-standby's checks with the server, and the update it may ask for. */
public class StartTest extends AppTest {

    @Test
    public void startStoresTheConfigurationAndPreStandbyReachesLogin() {
        // The server must be primed before setup(), which runs StartActivity through its lifecycle
        // at once; by the time setup() returns, the stored build configuration already holds the
        // server's REST URL and the activity is finishing.
        server.remoteConfig(0, 0, false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        BuildConfiguration stored = ConfigurationStore.INSTANCE.getConfiguration().getBuildConfiguration();
        assertEquals(server.restUrl(), stored.getConsoleUrl());
        assertTrue(start.isFinishing());

        // The socket URL and the currency symbol are checked only after pre-standby has handed
        // over to LoginActivity.
        next(PreStandbyActivity.class);
        next(LoginActivity.class);
        assertEquals(server.socketUrl(), stored.getSocketUrl());
        assertEquals("$", SettingsManager.INSTANCE.getSettings().getCurrency().getSymbol());
    }

    @Test
    public void anOlderVersionMayUpdateLaterAndAForcedUpdateOnlyUpdateOrLeave() {
        server.remoteConfig(2, 0, false);
        AlertDialog update = alertOnPreStandby();
        // The neutral button lets an older version go on without updating, so pre-standby then
        // starts LoginActivity.
        update.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        next(LoginActivity.class);

        server.remoteConfig(2, 2, false);
        update = alertOnPreStandby();
        assertFalse(update.getButton(Dialog.BUTTON_NEUTRAL).isShown());
        update.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=me.obviza.studios.library", store.getDataString());
        update.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertTrue(pre.isFinishing());
    }

    @Test
    public void maintenanceAndADeviceWithoutABasebandStopAtPreStandby() {
        // With the third argument true, the positive button of the maintenance alert finishes
        // pre-standby, and getNextStartedActivity() giving null shows that no other activity was
        // started.
        server.remoteConfig(2, 2, true);
        AlertDialog maintenance = alertOnPreStandby();
        maintenance.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(pre.isFinishing());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        server.remoteConfig(0, 0, false);
        ShadowBuild.setRadioVersion(null);
        // Telephony is switched on here because a device with telephony but no radio version is
        // the case that gets the not-supported alert; the tablet test below leaves telephony off
        // and reaches login.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        AlertDialog notSupported = alertOnPreStandby();
        assertEquals(pre.getString(R.string.PreStandby_NotSupport_Alert), Shadows.shadowOf(notSupported).getMessage().toString());
    }

    /** A Wi-Fi tablet has neither telephony (the test device's default) nor a baseband. */
    @Test
    public void aTabletWithoutABasebandReachesLogin() {
        server.remoteConfig(0, 0, false);
        ShadowBuild.setRadioVersion(null);
        Robolectric.buildActivity(StartActivity.class).setup();
        next(PreStandbyActivity.class);
        next(LoginActivity.class);
    }

    /**
     * Set by alertOnPreStandby(), so a test can check after a button click whether pre-standby is
     * finishing.
     */
    private PreStandbyActivity pre;

    /** Starts the app and waits for the alert pre-standby shows. */
    private AlertDialog alertOnPreStandby() {
        // The latest dialog from before the start is kept so that the wait below skips an alert
        // left over from an earlier start in the same test, as in the second half of the two-part
        // tests.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(StartActivity.class).setup();
        pre = next(PreStandbyActivity.class);
        // The one-element array lets the lambda keep the dialog it saw. The wait ends only once a
        // dialog other than the earlier one is showing, because pre-standby shows its alert only
        // after its checks with the server.
        Dialog[] shown = new Dialog[1];
        waitUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before && shown[0].isShowing());
        return (AlertDialog) shown[0];
    }
}

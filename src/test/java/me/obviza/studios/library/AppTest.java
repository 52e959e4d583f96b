package me.obviza.studios.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import me.obviza.studios.library.presenters.StartActivity;
import me.obviza.studios.library.presenters.login.LoginActivity;
import me.obviza.studios.library.presenters.standby.StandbyActivity;
import me.obviza.studios.library.presenters.standby.pre.PreStandbyActivity;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import standin.server.GameServer;

/**
 * Runs the app's own screens under Robolectric against the stand-in server on loopback, on a
 * device set up as a phone is (its VM's name, a baseband version, release keys; the device's
 * shell has no su). Each test class gets its own JVM and server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The VM's name as on a phone: Retrofit then hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        server = GameServer.start(0, 0);
        // Set before any StartActivity is built, which reads server.url when it builds its
        // configuration.
        System.setProperty("server.url", server.restUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void phone() {
        ShadowBuild.setRadioVersion("M8996-1.0");
        ShadowBuild.setTags("release-keys");
        // Frames run as waitUntil moves the clock: an animation no longer jumps it to its end.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Runs the main looper with its clock keeping pace with real time, so the app's delays and
     * timers run while real loopback I/O goes on, until the condition holds.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // Each wait gets 20 seconds from its start.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each pass moves the looper clock 10 ms and sleeps 10 ms, so a 2 s app delay takes
            // about 200 passes.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            // Checked after the condition, so a condition that holds on the last pass still
            // passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next intent the app starts an activity with. */
    protected static Intent started() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started intent is handed
        // out once. The array lets the lambda pass it out.
        waitUntil(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the next screen the app starts, then creates and resumes it. */
    protected static <T extends Activity> T next(Class<T> screen) {
        return nextController(screen).get();
    }

    /** As next, keeping the controller that drives the screen's later lifecycle. */
    protected static <T extends Activity> ActivityController<T> nextController(Class<T> screen) {
        Intent started = started();
        // Intents are taken in order. Another screen started first fails here.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** From the launcher, signs the account in with the Facebook button; returns its standby screen. */
    protected static ActivityController<StandbyActivity> signIn(String account) {
        login(account).findViewById(R.id.lnLoginFacebook).performClick();
        return nextController(StandbyActivity.class);
    }

    /** The text of the view with this id on the screen, or null if there is none. */
    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the view with this id under root, or null if there is none. */
    protected static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A view with this id that is not a TextView throws ClassCastException.
        return view == null ? null : view.getText().toString();
    }

    /** Waits until the view with this id shows on the screen. */
    protected static <V extends View> V shown(Activity screen, int id) {
        waitUntil(() -> {
            View view = screen.findViewById(id);
            // isShown needs the view and every ancestor visible and attached to a window.
            return view != null && view.isShown();
        });
        V view = screen.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** Waits until the dialog fragment with this tag shows on the screen; returns its view. */
    protected static View dialog(FragmentActivity screen, String tag) {
        waitUntil(() -> {
            Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(tag);
            // The fragment can be found by its tag before it has a view, so the view is checked
            // too.
            return dialog != null && dialog.getView() != null && dialog.getView().isShown();
        });
        return screen.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    /** From the launcher to the login screen, the Facebook stand-in answering as this account. */
    protected static LoginActivity login(String account) {
        // Set before the launcher starts, so this sign-in answers as the account.
        System.setProperty("facebook.account", account);
        Robolectric.buildActivity(StartActivity.class).setup();
        next(PreStandbyActivity.class);
        return next(LoginActivity.class);
    }
}

package me.obviza.studios.library;

import android.content.Intent;
import me.obviza.studios.library.presenters.StartActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start command (README): launches the start activity under Robolectric against the stand-in
 * server and prints each screen it reaches, until no other screen follows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Robolectric.buildActivity(StartActivity.class).setup();
        System.out.println("screen: StartActivity");
        while (true) {
            Intent[] started = new Intent[1];
            try {
                // The lambda keeps the next started intent for the launch below; waitUntil
                // throwing an AssertionError means no screen followed, which ends the run.
                waitUntil(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            } catch (AssertionError settled) {
                return;
            }
            String screen = started[0].getComponent().getClassName();
            System.out.println("screen: " + screen.substring(screen.lastIndexOf('.') + 1));
            try {
                // The screen is built with the intent that started it, so it sees the extras it
                // was sent.
                Robolectric.buildActivity(Class.forName(screen).asSubclass(android.app.Activity.class), started[0]).setup();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}

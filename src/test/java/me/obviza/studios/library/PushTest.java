package me.obviza.studios.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.google.firebase.messaging.RemoteMessage;
import me.obviza.studios.library.commons.fcm.PYFirebaseMessagingService;
import me.obviza.studios.library.presenters.StartActivity;
import me.obviza.studios.library.presenters.login.LoginActivity;
import me.obviza.studios.library.presenters.standby.StandbyActivity;
import me.obviza.studios.library.presenters.standby.pre.PreStandbyActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** J32: Firebase hands the messaging service a new token or a message, as it does on a phone. */
public class PushTest extends AppTest {

    @Test
    public void newTokenOfTheSignedInUserReachesTheServer() {
        // Set before launch so that the Facebook button below signs in as alice.
        System.setProperty("facebook.account", "alice");
        Robolectric.buildActivity(StartActivity.class).setup();
        next(PreStandbyActivity.class);
        next(LoginActivity.class).findViewById(R.id.lnLoginFacebook).performClick();
        next(StandbyActivity.class);

        // Built the way Firebase starts it, outside any activity. The token reaches the server
        // only because alice is signed in above.
        Robolectric.buildService(PYFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        // The upload is asynchronous, so the test polls the server instead of asserting at once.
        waitUntil(() -> "fcm-token-1".equals(server.user("alice").get("android_device_token")));
    }

    /** A data-only message posts nothing; one with a notification body is posted in a channel that exists. */
    @Test
    public void notificationBodyIsPosted() {
        Robolectric.buildActivity(StartActivity.class).setup(); // the app has run once and stored its configuration
        PYFirebaseMessagingService service = Robolectric.buildService(PYFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        // A message with no notification part must post nothing.
        service.onMessageReceived(new RemoteMessage(null));
        assertEquals(0, notifications.size());
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("The show starts in 5 minutes")));
        // Index 0 is the only notification, since the data-only message posted none.
        Notification posted = notifications.getNotification(0);
        assertEquals("The show starts in 5 minutes", shadowOf(posted).getContentText());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), shadowOf(posted).getContentTitle());
        // On Android 8.0 and later a notification posted to a missing channel is not shown, so the
        // channel must exist.
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
        // A tap opens the app's launch screen through an intent no other app can fill in.
        assertTrue(shadowOf(posted.contentIntent).isImmutable());
        assertEquals(StartActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

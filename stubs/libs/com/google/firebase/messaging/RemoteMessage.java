// Stand-in for Firebase Cloud Messaging's RemoteMessage: a received message and its notification
// payload (only the body is read by the app).
package com.google.firebase.messaging;

import androidx.annotation.Nullable;

public class RemoteMessage {

    private final Notification notification;

    public RemoteMessage(@Nullable Notification notification) {
        this.notification = notification;
    }

    /** The notification payload, or null for a data-only message. */
    @Nullable
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        public Notification(@Nullable String body) {
            this.body = body;
        }

        @Nullable
        public String getBody() {
            return body;
        }
    }
}

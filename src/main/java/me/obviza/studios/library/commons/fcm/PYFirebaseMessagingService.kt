/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is uploaded to the app server
 * through the user service, but only while both a configuration and a logged-in user are stored.
 * An incoming message is tracked in analytics and, if it carries a notification body, shown
 * through NotificationSender.
 */
package me.obviza.studios.library.commons.fcm

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.commons.NotificationSender
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.entites.BodyUpdateUserFCMTokenRequest
import me.obviza.studios.library.entites.CoreDefaultModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PYFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Lazy only defers the reference to the ApiServices object until the first upload.
     */
    private val apiHelper: ApiServices by lazy { ApiServices }

    /**
     * Firebase calls this whenever the registration token changes. If no user is logged in at that
     * moment, the token is dropped, and nothing in this class retries the upload.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Sends the new token to the app server.
        sendRegistrationToServer(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Tracked for every message, including ones without a notification body that show nothing.
        AnalyticsTracker.trackEvent("Push notification accepted")
        // Check if message contains a notification payload.
        remoteMessage.notification?.body?.let {
            NotificationSender().showNotification(this, it)
        }
    }

   private fun sendRegistrationToServer(token: String) {
        //Check if there is a configuration and a logged in user
        if ((ConfigurationStore.getConfiguration() != null) && UserStorage.getUser() != null) {
            val body = BodyUpdateUserFCMTokenRequest(token)
            // The request runs asynchronously. Success is only logged, and only when the response
            // body has non-null data; an empty body or null data is treated like a failure.
            apiHelper.getUserService().updateFcmToken(body).enqueue(object : Callback<CoreDefaultModel> {
                override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {
                    if (response != null) {
                        val model = response.body()
                        if ((model != null) && (model.data != null)) {
                            Log.d("Firebase Service", "sendRegistrationToServer success")
                        }
                    }
                }

                override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {
                    // Failures are ignored.
                }
            })
        }
    }
}

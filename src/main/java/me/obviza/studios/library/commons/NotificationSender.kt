package me.obviza.studios.library.commons

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import me.obviza.studios.library.R

/**
 * Every call posts under the same id, so a new message replaces the one still showing instead of
 * stacking.
 */
class NotificationSender {
    fun showNotification(context: Context, messageBody: String) {
        val NOTIFY_ID = 0

        // Any failure here is only printed, so the caller never learns that no notification was
        // posted.
        try {
            val channelID = context.getString(R.string.default_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val name = context.getString(R.string.app_name)
            val builder = NotificationCompat.Builder(context, channelID)
                .setVibrate(longArrayOf(1000, 1000))
                .setLights(Color.WHITE, 3000, 3000)

                .setSmallIcon(R.drawable.ic_logo_notification)
                .setContentTitle(name)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)


            // The intent names the app's launch screen and the PendingIntent is immutable, so no
            // other app can fill it in; request code 0 with FLAG_UPDATE_CURRENT reuses one
            // PendingIntent for every call.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent().setPackage(context.packageName)
            val pendingIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            builder.setContentIntent(pendingIntent)
            val manager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            // From Android 8 a notification shows only in a channel the app has created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.createNotificationChannel(NotificationChannel(channelID, name, NotificationManager.IMPORTANCE_DEFAULT))
            manager.notify(
                NOTIFY_ID, builder.build()
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

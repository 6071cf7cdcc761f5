/*
 * Turns each incoming Firebase Cloud Messaging message that carries a notification payload into a
 * system notification that opens MainActivity when tapped. onMessageReceived builds the
 * PendingIntent and hands it, with the payload, to showNotification. showNotification configures a
 * builder, registers the channel on Android O and later, and posts the result. Any exception on
 * that path is caught and logged instead of propagating. onNewToken only logs the new registration
 * token.
 */
package com.lanvaria.samaypanchang

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class VoiceFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * The app's label, read from the package manager and cast to String; it serves as the tag when
     * the notification is posted.
     */
    private val applicationName: String
        get() {
            return packageManager.getApplicationLabel(applicationInfo) as String
        }

    override fun onCreate() {
        super.onCreate()
        val mNotifyMgr = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val notification = remoteMessage.notification
        val data = remoteMessage.data

        try {
            val iNotify = Intent(this, MainActivity::class.java)
            iNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Request code 100 with FLAG_UPDATE_CURRENT means every message reuses one
            // PendingIntent, updating it in place rather than creating another.
            val pendingIntent = PendingIntent.getActivity(
                this, 100,
                iNotify, PendingIntent.FLAG_UPDATE_CURRENT
            )
            // A data-only message has no notification payload, so notification!! throws here; the
            // catch below logs that and nothing is shown.
            showNotification(pendingIntent, notification!!, data)
        } catch (e: Exception) {
            // The exception may carry no message, and Log rejects a null one
            Log.e("notifiex", e.message ?: e.toString())
        }

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("NEW_TOKEN", token)
    }

    private fun showNotification(
        intent: PendingIntent,
        notification: RemoteMessage.Notification,
        data: Map<String, String>
    ) {

        // The builder and the channel created below use the same id, so on O and later the
        // notification is posted to that channel.
        val notifyBuilder = NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
        notifyBuilder.setContentTitle(notification.title)
        notifyBuilder.setContentText(notification.body)
        notifyBuilder.setAutoCancel(true)
        notifyBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        notifyBuilder.setContentIntent(intent)
        notifyBuilder.setTicker(notification.body)
        notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
        notifyBuilder.setColor(resources.getColor(android.R.color.white))
        notifyBuilder.setLights(Color.RED, 1000, 300)
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_MAX)

        notifyBuilder.setSmallIcon(R.mipmap.ic_launcher)

        val mNotifyMgr: NotificationManager? = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This value is read only when the channel is created, which happens only on O and later,
        // so there it is always IMPORTANCE_HIGH.
        val importance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager.IMPORTANCE_HIGH
        } else {
            NotificationManager.IMPORTANCE_NONE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves a single channel, so repeating
            // this for each message does not add channels.
            val mChannel = NotificationChannel(getString(R.string.notification_channel_id), "FCM", importance)
            mChannel.description = "Firebase Cloud Messaging"
            mChannel.setShowBadge(true)
            mChannel.canShowBadge()
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // pause.
            mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500)
            assert(mNotifyMgr != null)
            mNotifyMgr?.createNotificationChannel(mChannel)
        }
        assert(mNotifyMgr != null)
        // Because the tag and the id 9999 are fixed, a new message replaces any notification from
        // this service still on screen.
        mNotifyMgr?.notify(applicationName, 9999, notifyBuilder.build())

    }

    companion object

}

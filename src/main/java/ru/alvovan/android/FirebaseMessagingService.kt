/*
 * Handles Firebase Cloud Messaging callbacks. A data message whose "key" value contains "delKey"
 * brings the first tunnel down and deletes it on Application.coroutineScope. A notification
 * payload is shown as a system notification that opens MainActivity. New tokens go to
 * sendRegistrationToServer, which only logs.
 */
package ru.alvovan.android

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import backend.TunnelState
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.launch
import ru.alvovan.android.activity.MainActivity

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    private fun sendRegistrationToServer(token: String) {
        Log.d(TAG, "sendRegistrationTokenToServer()")
    }

    private fun showNotification(title: String?, messageBody: String?) {
        // FLAG_ONE_SHOT lets the pending intent fire only once, and FLAG_IMMUTABLE keeps the
        // notification system from altering it.
        val flags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, flags)
        // The same string resource serves as both the channel id and the channel's visible name.
        val channelId = getString(R.string.firebase)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        if (messageBody != null)
            Log.e(TAG, messageBody)
        else
            Log.e(TAG, "Message is null")
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Since android Oreo notification channel is needed.
            val channel = android.app.NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        Log.d(TAG, "Message received!")
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        remoteMessage.data["key"]?.let {
            // This is a substring match, so any value containing "delKey" triggers deletion.
            if (it.contains("delKey"))
                Application.coroutineScope.launch {
                    try {
                        val manager = Application.tunnelManager
                        val list = manager.getTunnels()
                        // On an empty tunnel list this index throws, and the catch below logs the
                        // error instead of crashing the coroutine.
                        val tunnel = list[0]
                        Log.e(TAG, list.size.toString())
                        tunnel.setStateAsync(TunnelState.DOWN)
                        tunnel.deleteAsync()
                    } catch (e: Throwable) {
                        Log.e(TAG, e.toString())
                    }

                }
        }

        // The data and notification payloads are handled independently, so a message carrying both
        // does both.
        remoteMessage.notification?.let {
            showNotification(it.title, it.body)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        sendRegistrationToServer(token)
    }
    private val TAG = "foonet/Firebase"
}

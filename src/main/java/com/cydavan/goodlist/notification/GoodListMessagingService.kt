/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications that open
 * HomeActivity. For each known type, onMessageReceived reads the "type" key, parses the JSON
 * "body" with Gson into NotificationModel.Body, and builds an intent whose "from_notification"
 * extra carries that type. The chat and item_purchased types also add an id extra. Any other or
 * missing type gets a fixed update message. sendNotification wraps the intent in a PendingIntent,
 * takes its request code from a companion counter shared by all instances, and builds and shows
 * the notification through the Notify builder, while onNewToken stores refreshed tokens via Prefs.
 */
package com.cydavan.goodlist.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.TaskStackBuilder

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.cydavan.goodlist.R
import com.cydavan.goodlist.model.NotificationModel
import com.cydavan.goodlist.ui.HomeActivity
import com.cydavan.goodlist.util.Prefs

class GoodListMessagingService : FirebaseMessagingService() {

    /**
     * Log tag shared by onMessageReceived and sendRegistrationToServer.
     */
    val TAG = "GLMessagingService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        // The nullable equals extension returns false when the key is absent, so a message without
        // a "type" falls through to the else branch.
        if (remoteMessage.data["type"].equals("notificationType_chat")){
            val body =  Gson().fromJson(remoteMessage.data["body"].toString(), NotificationModel.Body::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task. It finishes
                // the activities above it and hands these extras to onNewIntent instead of
                // stacking a new copy.
                val notificationIntent = Intent(this, HomeActivity::class.java).apply {
                    putExtra("from_notification","notificationType_chat")
                    // Only chat passes the sender id on, as "Other_Uid"; invite, accept and
                    // sharedList send the type alone.
                    putExtra("Other_Uid",body.toUid)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            // The title comes from data["title"], and toString() turns a missing title into the
            // text "null" rather than failing.
            sendNotification(body.message,remoteMessage.data["title"].toString(),notificationIntent)
        }
        else if (remoteMessage.data["type"].equals("notificationType_invite")){
            val body =  Gson().fromJson(remoteMessage.data["body"].toString(), NotificationModel.Body::class.java)
            val notificationIntent = Intent(this, HomeActivity::class.java).apply {
                putExtra("from_notification","notificationType_invite")
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            sendNotification(body.message,remoteMessage.data["title"].toString(),notificationIntent)
        }
        else if (remoteMessage.data["type"].equals("notificationType_accept")){
            val body =  Gson().fromJson(remoteMessage.data["body"].toString(), NotificationModel.Body::class.java)
            val notificationIntent = Intent(this, HomeActivity::class.java).apply {
                putExtra("from_notification","notificationType_accept")
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            sendNotification(body.message,remoteMessage.data["title"].toString(),notificationIntent)
        }
        else if (remoteMessage.data["type"].equals("notificationType_sharedList")){
            val body =  Gson().fromJson(remoteMessage.data["body"].toString(), NotificationModel.Body::class.java)
            val notificationIntent = Intent(this, HomeActivity::class.java).apply {
                putExtra("from_notification","notificationType_sharedList")
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            sendNotification(body.message,remoteMessage.data["title"].toString(),notificationIntent)
        }
        else if (remoteMessage.data["type"].equals("notificationType_item_purchased")){
            val body =  Gson().fromJson(remoteMessage.data["body"].toString(), NotificationModel.Body::class.java)
            val notificationIntent = Intent(this, HomeActivity::class.java).apply {
                putExtra("from_notification","notificationType_item_purchased")
                // Only item_purchased forwards the shared list id, under the "id_shared_list" key.
                putExtra("id_shared_list",body.sharedListId)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            sendNotification(body.message,remoteMessage.data["title"].toString(),notificationIntent)
        }
        else {
            val notificationIntent = Intent(this, HomeActivity::class.java).apply {
                putExtra("from_notification","notificationType_update")
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            // No body is parsed here, so both the text and the R.string.fcm_message title are
            // fixed.
            sendNotification("Download latest app from google play store with new features",getString(R.string.fcm_message),notificationIntent)
        }
    }

    override fun onNewToken(token: String) {

        sendRegistrationToServer(token)

        // Prefs keeps the latest token once the server step has returned.
        Prefs.setToken(applicationContext,token)
    }

    private fun sendRegistrationToServer(token: String) {
        // The token itself is kept out of the log
        Log.d(TAG, "sendRegistrationTokenToServer()")
    }

    private fun sendNotification(messageBody: String,title:String,intent: Intent) {
        // FLAG_ONE_SHOT means the intent can fire once; each new notification builds its
        // PendingIntent with a code of its own, so it keeps its own extras.
        val pendingIntent = PendingIntent.getActivity(this, ++lastRequestCode, intent, PendingIntent.FLAG_ONE_SHOT)

        // Each call starts a fresh Notify builder from the application context and chains its
        // settings before show().
        var notification = Notify
            .create(applicationContext)
            .setTitle(title)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContent(messageBody)
            .setImportance(Notify.NotificationImportance.MAX)
            .setColor(R.color.colorPrimary)
            .setLargeIcon(R.mipmap.icon)
            .setAutoCancel(true)
        notification.setPendingIntent(pendingIntent)
        // The channel id, name and description all come from string resources, so every
        // notification from this service uses the same channel.
        notification
            .setChannel(
                getString(R.string.default_notification_channel_id),
                getString(R.string.user_channel_name),
                getString(R.string.user_channel_description)
            )

        notification
            .show()
    }

    private fun getPendingIntent(id: Int, context: Context, intent: Intent): PendingIntent? {
        val backIntent = Intent(context, HomeActivity::class.java)
        val pi = TaskStackBuilder.create(context).run {
            addNextIntentWithParentStack(backIntent)
            addNextIntent(intent)
            getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        return pi
    }

    companion object {
        /**
         * Seeded from the clock and truncated to its low 32 bits, so codes after a process restart
         * are unlikely to repeat earlier ones; every service instance shares this counter.
         */
        private var lastRequestCode = System.currentTimeMillis().toInt()
    }
}

/*
 * Builds one push message for one device token and posts it as JSON to fcmUrl. Each public sender
 * fixes a title and a type string and passes through to send. send fills the notification and data
 * sections with the same title, type and body, serializes the model with Gson and posts it on a
 * new thread. fcmUrl and serverKey are read only when that thread runs, so changing them affects
 * every later post.
 */
package com.cydavan.goodlist.util

import android.util.Log
import com.google.gson.Gson
import com.cydavan.goodlist.model.NotificationModel
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Sends the app's push notifications through the FCM legacy send endpoint. The endpoint and its
 * server key are settings.
 */
object SendNotificationUtils {
    private const val TAG = "SendNotificationUtils"

    var fcmUrl = "https://fcm.googleapis.com/fcm/send"
    var serverKey = ""

    fun sendInviteUserNotification(body: String, sender: String, token: String) {
        send(token, "Friend Request", "notificationType_invite", body, sender, null)
    }

    fun sendAcceptUserInviteNotification(message: String, fromUid: String, token: String) {
        send(token, "Request Accepted", "notificationType_accept", message, fromUid, null)
    }

    /**
     * The list title serves as both the title and the message.
     */
    fun shareListNotification(title: String, fromUid: String, token: String) {
        send(token, title, "notificationType_sharedList", title, fromUid, null)
    }

    /**
     * Only the item-purchased message carries a sharedListId; every other sender passes null.
     */
    fun itemPurchasedNotification(sharedListId: String, title: String, fromUid: String, token: String) {
        send(token, title, "notificationType_item_purchased", title, fromUid, sharedListId)
    }

    fun sendChatNotification(title: String, message: String, fromUid: String, token: String) {
        send(token, title, "notificationType_chat", message, fromUid, null)
    }

    private fun send(token: String, title: String, type: String, message: String, fromUid: String, sharedListId: String?) {
        val body = NotificationModel.Body()
        body.message = message
        // The caller's fromUid is stored in the field named toUid.
        body.toUid = fromUid
        body.sharedListId = sharedListId
        val model = NotificationModel()
        model.to = token
        model.notification.title = title
        model.notification.type = type
        model.notification.body = body
        // The data section gets the same Body object as the notification section, so Gson writes
        // the same values into both.
        model.data.title = title
        model.data.type = type
        model.data.body = body
        val json = Gson().toJson(model)
        // The post runs off the calling thread, which may be the main thread of a database callback.
        thread {
            try {
                val connection = URL(fcmUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Authorization", "key=$serverKey")
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(json.toByteArray()) }
                // Reading responseCode waits for the reply. The status is only logged and never
                // returned, so callers cannot see a rejected post.
                Log.d(TAG, "send $type: ${connection.responseCode}")
                connection.disconnect()
            } catch (e: Exception) {
                Log.e(TAG, "send $type failed", e)
            }
        }
    }
}

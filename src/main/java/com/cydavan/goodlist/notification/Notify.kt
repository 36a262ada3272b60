/*
 * Collects the parts of one notification in fields through chained setters; show() then turns them
 * into a channel and a NotificationCompat notification and posts it. create() is the only way to
 * get an instance, since the constructor is private. setColor must be called with a real colour
 * resource before show(), because the colour is resolved as a resource id and the default 0 is not
 * one.
 */
package com.cydavan.goodlist.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

/**
 * Builds one notification step by step and posts it on its channel with show().
 */
class Notify private constructor(private val context: Context) {

    /**
     * Pairs the pre-API-26 notification priority with the channel importance used on API 26 and
     * up; MAX is the only value.
     */
    enum class NotificationImportance(val priority: Int, val channelImportance: Int) {
        MAX(NotificationCompat.PRIORITY_MAX, NotificationManager.IMPORTANCE_HIGH)
    }

    private var title: String = ""
    private var content: String = ""
    private var smallIcon: Int = 0
    private var largeIcon: Int = 0
    private var color: Int = 0
    private var importance = NotificationImportance.MAX
    private var autoCancel = false
    private var pendingIntent: PendingIntent? = null
    private var channelId: String = ""
    private var channelName: String = ""
    private var channelDescription: String = ""

    /**
     * Each setter returns this through apply, so calls chain:
     * create(ctx).setTitle(..).setContent(..).show().
     */
    fun setTitle(title: String) = apply { this.title = title }

    fun setContent(content: String) = apply { this.content = content }

    fun setSmallIcon(smallIcon: Int) = apply { this.smallIcon = smallIcon }

    /** A drawable or mipmap resource id. */
    fun setLargeIcon(largeIcon: Int) = apply { this.largeIcon = largeIcon }

    /** A colour resource id. */
    fun setColor(color: Int) = apply { this.color = color }

    fun setImportance(importance: NotificationImportance) = apply { this.importance = importance }

    fun setAutoCancel(autoCancel: Boolean) = apply { this.autoCancel = autoCancel }

    fun setPendingIntent(pendingIntent: PendingIntent) = apply { this.pendingIntent = pendingIntent }

    fun setChannel(id: String, name: String, description: String) = apply {
        channelId = id
        channelName = name
        channelDescription = description
    }

    fun show() {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; the channel is created on every show, and creating it
        // again with the same id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, importance.channelImportance)
            channel.description = channelDescription
            manager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(smallIcon)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, largeIcon))
            .setColor(ContextCompat.getColor(context, color))
            .setPriority(importance.priority)
            .setAutoCancel(autoCancel)
            .setContentIntent(pendingIntent)
        // Pre-increment makes the first id 1; the counter lives in the companion, so ids start
        // over when the process restarts.
        manager.notify(++lastId, builder.build())
    }

    companion object {
        /** Each shown notification gets its own id, so a new one does not replace the last. */
        private var lastId = 0

        fun create(context: Context) = Notify(context)
    }
}

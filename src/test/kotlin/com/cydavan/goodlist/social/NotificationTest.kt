/*
 * Feeds the app's messaging service data-only remote messages and checks three things: the
 * notifications it posts, the screen each one leads to, and that a new token is stored. A message
 * enters through onMessageReceived, and post reads back the newest active notification and checks
 * its title and channel. tap fires that notification's content intent and expects HomeActivity.
 * route then builds HomeActivity from the resulting intent to see which screen Home starts next.
 * Each test starts from TestSupport.freshStart before any message is sent.
 */
package com.cydavan.goodlist.social

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cydavan.goodlist.R
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.chat_mod.FriendListActivity
import com.cydavan.goodlist.notification.GoodListMessagingService
import com.cydavan.goodlist.social.SocialSupport.app
import com.cydavan.goodlist.ui.HomeActivity
import com.cydavan.goodlist.ui.ListOFListsActivity
import com.cydavan.goodlist.util.Prefs
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    @Before
    fun setUp() = TestSupport.freshStart()

    /**
     * The list is sorted by notification id, so last() in post and the order asserted after the
     * five posts both rely on each new message getting a higher id than the one before.
     */
    private fun posted() = app.getSystemService(NotificationManager::class.java).activeNotifications
        .sortedBy { it.id }.map { it.notification }

    /**
     * Each call builds and creates a new service instance, so no message shares service state with
     * the previous one.
     */
    private fun service() = Robolectric.buildService(GoodListMessagingService::class.java).create().get()

    /** A message as FCM hands it on (data values as strings): the notification it posts. */
    private fun post(type: String?, title: String, message: String): Notification {
        // Every value is a string, as in an FCM data payload. The body is a JSON string whose
        // message field becomes the notification text, and whose toUid and sharedListId later
        // appear as extras on the tapped intent.
        val data = Bundle().apply {
            putString("title", title)
            putString("body", """{"message":"$message","toUid":"uid-ana","sharedListId":"group-1"}""")
            // Leaving the type out covers the missing-type case in
            // unknownOrMissingTypeAsksForTheUpdate.
            if (type != null) putString("type", type)
        }
        service().onMessageReceived(RemoteMessage(data))
        val shown = posted().last()
        // For a null type, or one ending in "promo", the posted title is the generic fcm_message
        // string instead of the sent title. For example, type notificationType_promo with title
        // "Sale" expects fcm_message, while notificationType_chat with title "Ana" expects "Ana".
        val expectTitle = if (type == null || type.endsWith("promo")) app.getString(R.string.fcm_message) else title
        assertEquals(expectTitle, shadowOf(shown).contentTitle.toString())
        // Every type posted here goes on the default notification channel.
        assertEquals(app.getString(R.string.default_notification_channel_id), shown.channelId)
        return shown
    }

    /** Taps [shown]: the intent it opens. */
    private fun tap(shown: Notification): Intent {
        // Sending the PendingIntent does not launch anything under Robolectric; the started
        // activity is recorded on the application's shadow, where nextStartedActivity picks it up.
        shown.contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        // Each tapped notification opens HomeActivity first, and Home then chooses the screen for
        // that type.
        assertEquals(HomeActivity::class.java.name, opened.component!!.className)
        return opened
    }

    /** The screen Home goes on to when opened by [intent] (as a guest). */
    private fun route(intent: Intent): Intent =
        shadowOf(Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()).nextStartedActivity

    @Test
    fun eachMessageTypeOpensItsScreenThroughHome() {
        // all five wait before any is tapped; each tap, the last one first, opens its own screen
        val waiting = listOf(
            post("notificationType_invite", "Friend Request", "Ana sent you a request"),
            post("notificationType_accept", "Request Accepted", "Ana accepts your request"),
            post("notificationType_sharedList", "Ana shared list: Weekly", "Ana shared list: Weekly"),
            post("notificationType_item_purchased", "Ana buy Milk from Weekly list", "Ana buy Milk"),
            post("notificationType_chat", "Ana", "Hi Bob"))
        // The notification text is the body's message field, not the title; for example, the chat
        // message titled "Ana" shows "Hi Bob".
        assertEquals(listOf("Ana sent you a request", "Ana accepts your request", "Ana shared list: Weekly",
            "Ana buy Milk", "Hi Bob"), posted().map { shadowOf(it).contentText.toString() })
        // chat goes on through Home to the chat room (ChatTest)
        val chat = tap(waiting[4])
        // The chat tap is checked on Home's own intent: the type travels as from_notification and
        // the body's toUid "uid-ana" arrives as Other_Uid.
        assertEquals("notificationType_chat", chat.getStringExtra("from_notification"))
        assertEquals("uid-ana", chat.getStringExtra("Other_Uid"))
        // An item_purchased tap routes to ListOFListsActivity carrying the body's sharedListId
        // "group-1" as id_shared_list. The sharedList tap checked next reaches the same screen but
        // without that extra.
        val bought = route(tap(waiting[3]))
        assertEquals(ListOFListsActivity::class.java.name, bought.component!!.className)
        assertEquals("group-1", bought.getStringExtra("id_shared_list"))
        val shared = route(tap(waiting[2]))
        assertEquals(ListOFListsActivity::class.java.name, shared.component!!.className)
        assertFalse(shared.hasExtra("id_shared_list"))
        val accept = route(tap(waiting[1]))
        assertEquals(FriendListActivity::class.java.name, accept.component!!.className)
        assertFalse(accept.hasExtra("from_notification"))
        // Only the invite routes with "redirect_to_request", which FriendListActivity uses to open
        // on its Requests tab, as SocialTest checks; an accept opens the friend list plainly.
        val invite = route(tap(waiting[0]))
        assertEquals(FriendListActivity::class.java.name, invite.component!!.className)
        assertEquals("redirect_to_request", invite.getStringExtra("from_notification"))
    }

    @Test
    fun unknownOrMissingTypeAsksForTheUpdate() {
        // Both the promo type and a missing type follow the same path: the tapped intent is marked
        // notificationType_update, and Home routes it to the market details URI for this app's own
        // package.
        for (type in listOf("notificationType_promo", null)) {
            val update = tap(post(type, "Sale", "Half price"))
            assertEquals("notificationType_update", update.getStringExtra("from_notification"))
            assertEquals(Uri.parse("market://details?id=${app.packageName}"), route(update).data)
        }
    }

    @Test
    fun newTokenIsSaved() {
        // onNewToken writes the token to Prefs, where getToken reads it back.
        service().onNewToken("token-2")
        assertEquals("token-2", Prefs.getToken(app))
    }
}

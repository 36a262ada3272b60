/*
 * Runs the chat flow for signed-in users against the server held by the FreshStartWithFcm rule,
 * where fcm captures the push messages the app sends. A chat opened from a notification intent
 * goes through HomeActivity, which starts FriendListActivity and ChatActivity together. The
 * "chat_node" extra then joins both users' ChatActivity screens on one room under CHAT_ROOM_TABLE.
 * Each captured push is replayed into GoodListMessagingService so its real notification is posted
 * and tapped, linking one user's send to the other user's opened chat.
 */
package com.cydavan.goodlist.social

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.RemoteMessage
import com.cydavan.goodlist.R
import com.cydavan.goodlist.FreshStartWithFcm
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.TestSupport.signInAs
import com.cydavan.goodlist.TestSupport.value
import com.cydavan.goodlist.chat_mod.ChatActivity
import com.cydavan.goodlist.chat_mod.FriendListActivity
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.model.NotificationModel
import com.cydavan.goodlist.notification.GoodListMessagingService
import com.cydavan.goodlist.social.SocialSupport.app
import com.cydavan.goodlist.social.SocialSupport.nextStarted
import com.cydavan.goodlist.social.SocialSupport.row
import com.cydavan.goodlist.ui.HomeActivity
import com.cydavan.goodlist.viewmodel.CommonViewModel
import com.google.gson.Gson
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule
    val fcmRule = FreshStartWithFcm()
    /**
     * Read through a getter, so each use goes to the rule of the current test.
     */
    private val fcm get() = fcmRule.server

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** Waits until the chat screen knows the other user, as it does long before a text is typed. */
    private fun otherUserLoaded(chat: ChatActivity) = ViewModelProvider(chat)[CommonViewModel::class.java].otherUser
        .let { other -> TestSupport.idleUntil { other.value != null } }

    /** The chat notification that [sent] posts on this install, tapped: the intent it opens. */
    private fun tapChatNotification(sent: Intent): Intent {
        // A fresh service receives the captured push as a RemoteMessage built from its extras, as
        // if it had been delivered on this install.
        Robolectric.buildService(GoodListMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(sent.extras!!))
        // The newest notification is the one with the highest id.
        val shown = app.getSystemService(NotificationManager::class.java).activeNotifications.maxByOrNull { it.id }!!
        assertEquals("Ana", shadowOf(shown.notification).contentTitle.toString())
        assertEquals("Hi Bob", shadowOf(shown.notification).contentText.toString())
        // Sending the content intent records the started activity on the application, and the next
        // line returns it.
        shown.notification.contentIntent.send()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Every message under the room, each as a map. The cast fails if the room has no messages yet.
     */
    private fun messages(node: String) = (value("CHAT_ROOM_TABLE/$node") as Map<*, *>).values.map { it as Map<*, *> }

    @Test
    fun chatOpenedFromANotificationCarriesTextAndPictures() {
        signInAs("uid-bob", "Bob")
        // The last signInAs sets the current user, here uid-ana.
        signInAs("uid-ana", "Ana")
        val tapped = Intent(app, HomeActivity::class.java)
            .putExtra("from_notification", "notificationType_chat").putExtra("Other_Uid", "uid-bob")
        Robolectric.buildActivity(HomeActivity::class.java, tapped).setup()
        // Home opens the friend list with the chat room above it
        val opened = listOf(nextStarted(), nextStarted()).associateBy { it.component!!.className }
        assertEquals(setOf(FriendListActivity::class.java.name, ChatActivity::class.java.name), opened.keys)
        val chat = opened.getValue(ChatActivity::class.java.name)
        // neither room exists yet, so the reversed id is the new room
        val node = chat.getStringExtra("chat_node")!!
        // With Other_Uid uid-bob and the current user uid-ana, the new room is named chat_
        // followed by the other uid, then the current uid.
        assertEquals("chat_uid-bob_uid-ana", node)

        val ana = Robolectric.buildActivity(ChatActivity::class.java, chat).setup().get()
        // Typing waits until the screen has the recipient.
        otherUserLoaded(ana)
        ana.findViewById<EditText>(R.id.messageEditText).setText("Hi Bob")
        ana.findViewById<View>(R.id.sendButton).performClick()
        val anaList = ana.findViewById<RecyclerView>(R.id.messageRecyclerView)
        // The message reaches the list only after an asynchronous round trip, so the test waits
        // for it.
        TestSupport.idleUntil { anaList.adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, row(anaList, 0).findViewById<View>(R.id.mine_layout).visibility)
        assertEquals("Hi Bob", text(row(anaList, 0), R.id.mineMessageTextView))
        // the text goes to Bob as a chat notification from Ana
        val sent = TestSupport.delivered(fcm)
        assertEquals("notificationType_chat", sent.getStringExtra("type"))
        // The push body carries toUid uid-ana, the sender's id.
        assertEquals("uid-ana", Gson().fromJson(sent.getStringExtra("body"), NotificationModel.Body::class.java).toUid)

        // Bob, on his Home, taps it: Home opens the chat with Ana on the same room
        signInAs("uid-bob", "Bob")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The tapped intent goes to the Home already running, through newIntent.
        home.newIntent(tapChatNotification(sent))
        val toBob = listOf(nextStarted(), nextStarted()).associateBy { it.component!!.className }
        val bobChat = toBob.getValue(ChatActivity::class.java.name)
        assertEquals("uid-ana", bobChat.getStringExtra("Other_Uid"))
        // The same room id means both screens read one room.
        assertEquals(node, bobChat.getStringExtra("chat_node"))

        // Bob's screen on the same room shows it on the other side
        val bob = Robolectric.buildActivity(ChatActivity::class.java, bobChat).setup().get()
        otherUserLoaded(bob)
        val bobList = bob.findViewById<RecyclerView>(R.id.messageRecyclerView)
        TestSupport.idleUntil { bobList.adapter!!.itemCount == 1 }
        val first = row(bobList, 0)
        // A message from the other user hides the layout for the reader's own messages.
        assertEquals(View.GONE, first.findViewById<View>(R.id.mine_layout).visibility)
        assertEquals("Hi Bob", text(first, R.id.messageTextView))
        assertEquals("Ana", text(first, R.id.messengerTextView))

        // Bob sends a picture from the picker
        val picture = File(app.cacheDir, "milk.png").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        bob.findViewById<View>(R.id.addMessageImageView).performClick()
        val picker = shadowOf(bob).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        shadowOf(bob).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Both screens must show the picture message.
        TestSupport.idleUntil { bobList.adapter!!.itemCount == 2 && anaList.adapter!!.itemCount == 2 }
        val pictureRow = row(bobList, 1)
        assertNotNull(pictureRow.findViewById(R.id.messageImageView))
        assertEquals("Bob", text(pictureRow, R.id.messengerTextView))
        // Exactly one stored message has an imageUrl, and that URI leads to a file with the picked
        // bytes.
        val stored = messages(node).mapNotNull { it["imageUrl"] as String? }.single()
        assertArrayEquals(byteArrayOf(7, 8, 9), File(Uri.parse(stored).path!!).readBytes())

        // a blank message: the send button goes off and nothing is written or notified
        val input = bob.findViewById<EditText>(R.id.messageEditText)
        val send = bob.findViewById<View>(R.id.sendButton)
        input.setText("Hi")
        assertTrue(send.isEnabled)
        input.setText("   ")
        // Text of only spaces disables the send button.
        assertFalse(send.isEnabled)
        send.performClick()
        TestSupport.idle()
        // The room still holds two messages, and no push arrives within 500 ms.
        assertEquals(2, messages(node).size)
        assertFalse(fcm.awaitDelivery(500))
    }

    @Test
    fun eachFriendTapOpensOneChatOnThatFriendsRoom() {
        signInAs("uid-ana", "Ana")
        for (uid in listOf("uid-bob", "uid-cy")) {
            // Friends are written straight under FRIEND_TABLE/uid-ana.
            FirebaseDatabase.getInstance().getReference("FRIEND_TABLE/uid-ana/$uid")
                .setValue(FriendModel(uid, uid.removePrefix("uid-"), "https://pics.test/$uid.png", "online"))
        }
        val screen = Robolectric.buildActivity(FriendListActivity::class.java).setup().get()
        val friends = screen.findViewById<RecyclerView>(R.id.friend_list)
        // The friend list fills asynchronously, so the test waits for both rows.
        TestSupport.idleUntil { friends.adapter!!.itemCount == 2 }
        for (position in 0..1) {
            val uid = listOf("uid-bob", "uid-cy")[position]
            row(friends, position).performClick()
            val opened = nextStarted()
            assertEquals(uid, opened.getStringExtra("Other_Uid"))
            // Each friend's room follows the same pattern, with the friend's uid before uid-ana.
            assertEquals("chat_${uid}_uid-ana", opened.getStringExtra("chat_node"))
            TestSupport.idle()
            // No second start follows a tap.
            assertNull(shadowOf(app).nextStartedActivity)
        }
        // a Friends tab made again does not reopen the last chat
        val tabs = screen.findViewById<TabLayout>(R.id.tab_layout)
        // Switching away and back makes the Friends tab again, and that must not start the last
        // chat a second time.
        tabs.getTabAt(1)!!.select()
        tabs.getTabAt(0)!!.select()
        TestSupport.idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}

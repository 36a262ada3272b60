package com.cydavan.goodlist.social2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.TestSupport.signInAs
import com.cydavan.goodlist.TestSupport.value
import com.cydavan.goodlist.chat_mod.ChatActivity
import com.cydavan.goodlist.chat_mod.FriendListActivity
import com.cydavan.goodlist.social2.Social2.app
import com.cydavan.goodlist.social2.Social2.nextStarted
import com.cydavan.goodlist.social2.Social2.row
import com.cydavan.goodlist.ui.HomeActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @Before
    fun setUp() = TestSupport.freshStart()

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun messages(node: String) = (value("CHAT_ROOM_TABLE/$node") as Map<*, *>).values.map { it as Map<*, *> }

    @Test
    fun chatOpenedFromANotificationCarriesTextAndPictures() {
        signInAs("uid-bob", "Bob")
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
        assertEquals("chat_uid-bob_uid-ana", node)

        val ana = Robolectric.buildActivity(ChatActivity::class.java, chat).setup().get()
        ana.findViewById<EditText>(R.id.messageEditText).setText("Hi Bob")
        ana.findViewById<View>(R.id.sendButton).performClick()
        val anaList = ana.findViewById<RecyclerView>(R.id.messageRecyclerView)
        TestSupport.idleUntil { anaList.adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, row(anaList, 0).findViewById<View>(R.id.mine_layout).visibility)
        assertEquals("Hi Bob", text(row(anaList, 0), R.id.mineMessageTextView))

        // Bob's screen on the same room shows it on the other side
        signInAs("uid-bob", "Bob")
        val bob = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(app, ChatActivity::class.java).putExtra("Other_Uid", "uid-ana").putExtra("chat_node", node)).setup().get()
        val bobList = bob.findViewById<RecyclerView>(R.id.messageRecyclerView)
        TestSupport.idleUntil { bobList.adapter!!.itemCount == 1 }
        val first = row(bobList, 0)
        assertEquals(View.GONE, first.findViewById<View>(R.id.mine_layout).visibility)
        assertEquals("Hi Bob", text(first, R.id.messageTextView))
        assertEquals("Ana", text(first, R.id.messengerTextView))

        // Bob sends a picture from the picker
        val picture = File(app.cacheDir, "milk.png").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        bob.findViewById<View>(R.id.addMessageImageView).performClick()
        val picker = shadowOf(bob).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        shadowOf(bob).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        TestSupport.idleUntil { bobList.adapter!!.itemCount == 2 && anaList.adapter!!.itemCount == 2 }
        val pictureRow = row(bobList, 1)
        assertNotNull(pictureRow.findViewById(R.id.messageImageView))
        assertEquals("Bob", text(pictureRow, R.id.messengerTextView))
        val stored = messages(node).mapNotNull { it["imageUrl"] as String? }.single()
        assertArrayEquals(byteArrayOf(7, 8, 9), File(Uri.parse(stored).path!!).readBytes())

        // a blank message: the send button goes off and nothing is written
        val input = bob.findViewById<EditText>(R.id.messageEditText)
        val send = bob.findViewById<View>(R.id.sendButton)
        input.setText("Hi")
        assertTrue(send.isEnabled)
        input.setText("   ")
        assertFalse(send.isEnabled)
        send.performClick()
        TestSupport.idle()
        assertEquals(2, messages(node).size)
    }
}

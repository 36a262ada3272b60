/*
 * Tests invite links, the signed-in home, friends and requests, finding people, chat routing and a
 * failed sign-in, using the in-process database and fake FCM server from FreshStartWithFcm. Two or
 * three users are created with signInAs, and the last one signed in acts. waitFor polls a database
 * path until its predicate holds, status reads onlineStatus (which on REQUEST_TABLE entries holds
 * "accept" or "sent"), and ref shortens database references. This file's row scrolls to the
 * position and idles, rather than laying the list out at a fixed size as SocialSupport.row does.
 */
package com.cydavan.goodlist.social

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cydavan.goodlist.R
import com.cydavan.goodlist.FreshStartWithFcm
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.TestSupport.idle
import com.cydavan.goodlist.TestSupport.idleUntil
import com.cydavan.goodlist.TestSupport.signInAs
import com.cydavan.goodlist.TestSupport.value
import com.cydavan.goodlist.chat_mod.ChatActivity
import com.cydavan.goodlist.chat_mod.ChatHistoryActivity
import com.cydavan.goodlist.chat_mod.FriendListActivity
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.ui.HomeActivity
import com.cydavan.goodlist.ui.SplashActivity
import com.cydavan.goodlist.ui.SplashLinkActivity
import com.cydavan.goodlist.util.Prefs
import com.cydavan.goodlist.util.UtilityMethods
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.iid.FirebaseInstanceId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Invites, the signed-in home, friends and requests (J3, J4, J13, J14) with two or three signed-in users. */
@RunWith(RobolectricTestRunner::class)
class SocialTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    @get:Rule
    val fcmRule = FreshStartWithFcm()
    private val fcm get() = fcmRule.server

    @Test
    fun inviteLinkIsStoredThenHomeTurnsEachSenderIntoARequest() {
        signInAs("uid-bob", "Bob")
        signInAs("uid-cy", "Cy")
        var cyShortLink: Uri? = null // Cy's Share App link, opened as it arrives: short
        // The link is built while Cy is the signed-in user, so it carries Cy as the inviting key.
        UtilityMethods.getDynamicShortLink(app.packageName).addOnSuccessListener { cyShortLink = it.shortLink }
        idleUntil { cyShortLink != null }
        signInAs("uid-ana", "Ana")
        // There are three links: a plain one with key=uid-bob, Cy's short link, and an intent with
        // no data. Each one hands off to SplashActivity and finishes the link screen.
        for (data in listOf(Uri.parse("http://app-host.example?key=uid-bob"), cyShortLink, null)) {
            val link = Intent(Intent.ACTION_VIEW, data)
            val splash = Robolectric.buildActivity(SplashLinkActivity::class.java, link).setup().get()
            idle()
            assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertTrue(splash.isFinishing)
        }
        // Senders are stored as a JSON array in arrival order, and the link without data adds
        // nothing.
        assertEquals("""["uid-bob","uid-cy"]""", Prefs.getSender(app))

        // With Ana signed in, Home turns each stored sender into a request pair: Ana's side reads
        // "accept" and the sender's side reads "sent", and the stored senders are then cleared.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        for (key in listOf("uid-bob", "uid-cy")) {
            assertEquals("accept", status(waitFor("REQUEST_TABLE/uid-ana/$key") { it != null }))
            assertEquals("sent", status(waitFor("REQUEST_TABLE/$key/uid-ana") { it != null }))
        }
        assertEquals("", Prefs.getSender(app))
    }

    @Test
    fun signedInHomeShowsEightTilesKeepsUserOnlineAndSharesShortLink() {
        signInAs("uid-ana", "Ana")
        val homeScreen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = homeScreen.get()
        val tiles = home.findViewById<RecyclerView>(R.id.id_recycler)
        // The home grid has eight tiles, and tile 6 is Share App.
        assertEquals(8, tiles.adapter!!.itemCount)
        // The wait lasts until Home marks Ana online, and the same record must then hold the
        // current instance token.
        val user = waitFor("USERS_TABLE/uid-ana") { (it as Map<*, *>)["onlineStatus"] == "online" } as Map<*, *>
        assertEquals(FirebaseInstanceId.getInstance().token, user["token"])

        val share = row(tiles, 6)
        assertEquals("Share App With Friends", share.findViewById<TextView>(R.id.home_title).text)
        share.findViewById<View>(R.id.home_card).performClick()
        var chooser: Intent? = null
        // The short link is built off the main thread, so the wait repeats until the chooser has
        // been started.
        idleUntil { chooser = shadowOf(app).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val shortLink = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shortLink, shortLink.startsWith("https://applinks.example/"))
        // the short link leads back to an invite from this user
        assertEquals("uid-ana", TestSupport.deepLink(Uri.parse(shortLink)).getQueryParameter("key"))
        // the connection-state listener goes with the screen
        assertEquals(1, TestSupport.listeners(".info/connected"))
        homeScreen.destroy()
        assertEquals(0, TestSupport.listeners(".info/connected"))
    }

    @Test
    fun friendsAndRequestsTabsThenAcceptingMakesBothFriends() {
        signInAs("uid-bob", "Bob")
        signInAs("uid-ana", "Ana")
        // Ana starts with Cy as a friend and a pending request from Bob ("accept" on her side,
        // "sent" on his).
        ref("FRIEND_TABLE/uid-ana/uid-cy").setValue(FriendModel("uid-cy", "Cy", "https://pics.test/cy.png", "online"))
        ref("REQUEST_TABLE/uid-ana/uid-bob").setValue(FriendModel("uid-bob", "Bob", "https://pics.test/bob.png", "accept"))
        ref("REQUEST_TABLE/uid-bob/uid-ana").setValue(FriendModel("uid-ana", "Ana", "https://pics.test/ana.png", "sent"))
        // and one from a user whose record is gone
        ref("REQUEST_TABLE/uid-ana/uid-gone").setValue(FriendModel("uid-gone", "Gone", "", "accept"))
        idle()

        // opened from an invite notification: the Requests tab, with Friends one tap away
        val screen = Robolectric.buildActivity(FriendListActivity::class.java, Intent(app, FriendListActivity::class.java)
            .putExtra("from_notification", "redirect_to_request")).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tab_layout)
        // The redirect_to_request extra selects tab 1, Requests.
        assertEquals(1, tabs.selectedTabPosition)
        idle()
        val requests = screen.findViewById<RecyclerView>(R.id.request_list_view)
        // There are two requests, Bob's and Gone's, with Bob's at row 0.
        idleUntil { requests.adapter?.itemCount == 2 }
        val request = row(requests, 0)
        assertEquals("Bob", request.findViewById<TextView>(R.id.userName).text)
        // Accepting copies each user's name into the other's FRIEND_TABLE node, deletes both
        // request entries and pushes an accept message to Bob.
        request.findViewById<View>(R.id.status_txt).performClick()

        assertEquals("Bob", (waitFor("FRIEND_TABLE/uid-ana/uid-bob") { it != null } as Map<*, *>)["userDisplayName"])
        assertEquals("Ana", (waitFor("FRIEND_TABLE/uid-bob/uid-ana") { it != null } as Map<*, *>)["userDisplayName"])
        waitFor("REQUEST_TABLE/uid-ana/uid-bob") { it == null }
        assertNull(value("REQUEST_TABLE/uid-bob/uid-ana"))
        // With Bob's request gone, Gone's request is now row 0.
        row(requests, 0).findViewById<View>(R.id.status_txt).performClick() // Gone's: nothing to copy or notify
        waitFor("REQUEST_TABLE/uid-ana/uid-gone") { it == null }
        // The empty-requests text shows once no request is left.
        idleUntil { screen.findViewById<View>(R.id.no_request_found).visibility == View.VISIBLE }
        val sent = TestSupport.delivered(fcm)
        assertEquals("notificationType_accept", sent.getStringExtra("type"))
        // The accept message names the user who accepted, here Ana.
        assertEquals("Ana accepts your request", JSONObject(sent.getStringExtra("body")!!).getString("message"))

        tabs.getTabAt(0)!!.select()
        idle()
        val friends = screen.findViewById<RecyclerView>(R.id.friend_list)
        idleUntil { friends.adapter?.itemCount == 2 }
        // The Friends tab lists Bob and Cy in that order.
        assertEquals(listOf("Bob", "Cy"), (0..1).map { row(friends, it).findViewById<TextView>(R.id.userName).text })
        assertEquals(1, fragmentsIn(screen))
        // Accepting Gone's request added no friend entry.
        assertNull(value("FRIEND_TABLE/uid-ana/uid-gone"))

        // a friend removed stays removed when their profile changes later
        ref("FRIEND_TABLE/uid-ana/uid-bob").removeValue()
        ref("USERS_TABLE/uid-bob/userDisplayName").setValue("Bobby")
        idle()
        // Bob's later name change does not bring back the removed friend entry.
        assertNull(value("FRIEND_TABLE/uid-ana/uid-bob"))
        // made again (say, turned), the screen keeps one fragment
        assertEquals(1, fragmentsIn(Robolectric.buildActivity(FriendListActivity::class.java).setup().recreate().get()))
    }

    /**
     * Counts only the fragments placed in id_container, after idling so that pending fragment
     * transactions have run.
     */
    private fun fragmentsIn(screen: FriendListActivity): Int {
        idle()
        return screen.supportFragmentManager.fragments.count { it.id == R.id.id_container }
    }

    @Test
    fun findPeopleLeavesMeOutAndSendsARequest() {
        signInAs("uid-bob", "Bob")
        signInAs("uid-ana", "Ana")
        val friends = Robolectric.buildActivity(FriendListActivity::class.java).setup().get()
        friends.findViewById<View>(R.id.btn_add_friends).performClick()
        // Add Friends opens ChatHistoryActivity, which lists the users one can send a request to.
        val open = shadowOf(app).nextStartedActivity
        assertEquals(ChatHistoryActivity::class.java.name, open.component!!.className)

        val screen = Robolectric.buildActivity(ChatHistoryActivity::class.java, open).setup().get()
        val users = screen.findViewById<RecyclerView>(R.id.user_list)
        idleUntil { users.adapter!!.itemCount > 0 }
        assertEquals(1, users.adapter!!.itemCount) // Ana, the signed-in user, is left out
        val bob = row(users, 0)
        assertEquals("Bob", bob.findViewById<TextView>(R.id.userTextView).text)
        bob.findViewById<View>(R.id.btn_status).performClick()

        // A sent request writes "accept" on the recipient's side and "sent" on the sender's side,
        // the reverse of the pair Ana accepted above.
        assertEquals("accept", status(waitFor("REQUEST_TABLE/uid-bob/uid-ana") { it != null }))
        assertEquals("sent", status(value("REQUEST_TABLE/uid-ana/uid-bob")))
        val sent = TestSupport.delivered(fcm)
        assertEquals("notificationType_invite", sent.getStringExtra("type"))
        assertEquals("Ana sent invite", JSONObject(sent.getStringExtra("body")!!).getString("message"))
        // After sending, the screen finishes and shows the "Request Sent" toast.
        idleUntil { screen.isFinishing }
        assertEquals("Request Sent", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun chatNotificationOpensTheRoomThatExistsInEitherOrder() {
        signInAs("uid-bob", "Bob")
        signInAs("uid-ana", "Ana")
        // Bob opened the room first: only chat_<bob>_<ana> exists, so the reversed id is taken
        ref("CHAT_ROOM_TABLE/chat_uid-bob_uid-ana/m1").setValue("hi")
        assertEquals("chat_uid-bob_uid-ana", chatNodeFromNotification())
        // With both rooms present, chat_<signed-in>_<other> is chosen, so the reversed id is used
        // only while it alone exists.
        ref("CHAT_ROOM_TABLE/chat_uid-ana_uid-bob/m1").setValue("hi")
        assertEquals("chat_uid-ana_uid-bob", chatNodeFromNotification())
    }

    @Test
    fun unreadableTokenSignInFailsAndStaysOnSplash() {
        // A valid account result is used, but its ID token is replaced by a string that cannot be
        // parsed as one.
        val result = TestSupport.googleAccount("uid-ana", "Ana").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "not-a-token")
        val splash = TestSupport.signIn(result)
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast())
        // After the failure, nothing is started, no Firebase user is signed in and the login flag
        // stays false.
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(splash.isFinishing)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(Prefs.getLoggedInUser(app))
    }

    private fun chatNodeFromNotification(): String {
        // This is the intent a tapped chat notification hands to Home, with Bob as the other user.
        val intent = Intent(app, HomeActivity::class.java).putExtra("from_notification", "notificationType_chat")
            .putExtra("Other_Uid", "uid-bob")
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        var chat: Intent? = null
        idleUntil {
            // nextStartedActivity consumes each started intent, so any activity other than
            // ChatActivity is skipped while the wait repeats.
            chat = shadowOf(app).nextStartedActivity?.takeIf { it.component!!.className == ChatActivity::class.java.name }
            chat != null
        }
        assertEquals("uid-bob", chat!!.getStringExtra("Other_Uid"))
        // The returned chat_node is the room id that Home picked for the chat screen.
        return chat!!.getStringExtra("chat_node")!!
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Scrolling and then idling lets the list bind a holder for the position, so the !! that
        // follows has a view to return.
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Callers pass only nodes already known to be present, since a null node fails the cast.
     */
    private fun status(node: Any?) = (node as Map<*, *>)["onlineStatus"]

    private fun ref(path: String) = FirebaseDatabase.getInstance().getReference(path)

    private fun waitFor(path: String, ok: (Any?) -> Boolean): Any? {
        var node: Any? = null
        // The predicate is checked on each pass, against a fresh read of the path.
        idleUntil { node = value(path); ok(node) }
        // If ok still fails after the wait, the message shows the path and the last value read.
        assertTrue("$path: $node", ok(node))
        return node
    }
}

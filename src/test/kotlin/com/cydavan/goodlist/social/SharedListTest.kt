/*
 * Tests sharing a saved grocery list with friends, using the in-process database and the fake FCM
 * server supplied by FreshStartWithFcm. When the sharer submits the friend dialog, the app writes
 * one GROUP_TABLE group plus one SHARED_LIST_TABLE entry per member and pushes a sharedList
 * message. When a member ticks an item, the group's listStr is updated and an item_purchased
 * message is pushed. Users are created with signInAs, and the most recently signed-in user is the
 * one acting. Lists go straight into GroceryRepository through saveList, and openLists returns a
 * screen together with its ShareListViewModel.
 */
package com.cydavan.goodlist.social

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import com.cydavan.goodlist.R
import com.cydavan.goodlist.FreshStartWithFcm
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.TestSupport.signInAs
import com.cydavan.goodlist.TestSupport.value
import com.cydavan.goodlist.database.entity.GroceryListEntity
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.database.repository.GroceryRepository
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.model.NotificationModel
import com.cydavan.goodlist.social.SocialSupport.app
import com.cydavan.goodlist.social.SocialSupport.nextStarted
import com.cydavan.goodlist.social.SocialSupport.row
import com.cydavan.goodlist.ui.ListOFListsActivity
import com.cydavan.goodlist.ui.SharedListDetailActivity
import com.cydavan.goodlist.viewmodel.ShareListViewModel
import com.google.android.material.tabs.TabLayout
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SharedListTest {
    @get:Rule
    val fcmRule = FreshStartWithFcm()
    private val fcm get() = fcmRule.server

    /**
     * Each saved list holds one product, Milk with quantity "2 litres", stored as Gson JSON; the
     * share-as-text check later looks for "*Milk*:2 litres".
     */
    private fun saveList(name: String) = GroceryRepository(app).insertAll(listOf(GroceryListEntity(name,
        Gson().toJson(listOf(ProductEntity(1, "Dairy", "", "2 litres", 1, "", "Milk"))))))

    private fun openLists(): Pair<ListOFListsActivity, ShareListViewModel> {
        val lists = Robolectric.buildActivity(ListOFListsActivity::class.java).setup().get()
        // The model is taken from the activity's own ViewModelProvider, so the waits below watch
        // the friend and shared lists the screen itself loads.
        return lists to ViewModelProvider(lists)[ShareListViewModel::class.java]
    }

    /**
     * The body extra is a JSON string, decoded here to read fields such as sharedListId.
     */
    private fun body(message: Intent) = Gson().fromJson(message.getStringExtra("body"), NotificationModel.Body::class.java)

    @Test
    fun sharedListReachesTheFriendWhoTicksAnItem() {
        // Bob signs in first so his user exists, then Ana signs in last and is the current user
        // who shares.
        signInAs("uid-bob", "Bob")
        signInAs("uid-ana", "Ana")
        val friends = FirebaseDatabase.getInstance().getReference("FRIEND_TABLE")
        friends.child("uid-ana/uid-bob").setValue(FriendModel("uid-bob", "Bob", "https://pics.test/uid-bob.png", "offline"))
        friends.child("uid-bob/uid-ana").setValue(FriendModel("uid-ana", "Ana", "https://pics.test/uid-ana.png", "offline"))
        saveList("Weekly")

        // Ana shares her list with Bob, picked in the friend dialog
        val (ana, anaModel) = openLists()
        // Waiting for a non-empty friend list makes sure the dialog has Bob's row at position 0
        // before it is clicked.
        TestSupport.idleUntil { !anaModel.friendList.value.isNullOrEmpty() }
        row(ana.findViewById(R.id.my_listview), 0).findViewById<View>(R.id.share_list).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Clicking a picker row ticks that friend; submit then shares with every ticked friend.
        row(dialog.findViewById(R.id.category_list), 0).performClick()
        dialog.findViewById<View>(R.id.tv_submit).performClick()
        val shared = TestSupport.delivered(fcm)
        assertEquals("notificationType_sharedList", shared.getStringExtra("type"))
        assertEquals("Ana shared list: Weekly", shared.getStringExtra("title"))
        val groups = value("GROUP_TABLE") as Map<*, *>
        val groupId = groups.keys.single() as String
        // userIdList holds the ticked friends followed by the sharer; for example, Ana sharing
        // with Bob gives [uid-bob, uid-ana].
        assertEquals(listOf("uid-bob", "uid-ana"), (groups[groupId] as Map<*, *>)["userIdList"])
        for (uid in listOf("uid-ana", "uid-bob")) {
            // Each member, sharer included, gets exactly one entry under their SHARED_LIST_TABLE
            // node, holding the list name and the group's key as id.
            val entry = (value("SHARED_LIST_TABLE/$uid") as Map<*, *>).values.single() as Map<*, *>
            assertEquals(mapOf("name" to "Weekly", "id" to groupId), entry)
        }

        // Bob finds it under "shared with me", opens it and buys the milk
        signInAs("uid-bob", "Bob")
        val (bob, bobModel) = openLists()
        TestSupport.idleUntil { !bobModel.sharedList.value.isNullOrEmpty() }
        // Tab 1 is the "shared with me" list that bobModel.sharedList fills.
        bob.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val sharedRow = row(bob.findViewById(R.id.shared_listview), 0)
        assertEquals("Weekly", sharedRow.findViewById<TextView>(R.id.tv_list_name).text.toString())
        sharedRow.performClick()
        val opened = nextStarted()
        // Opening a shared row passes the group key as "id", which SharedListDetailActivity loads.
        assertEquals(groupId, opened.getStringExtra("id"))
        val detail = Robolectric.buildActivity(SharedListDetailActivity::class.java, opened).setup().get()
        row(detail.findViewById(R.id.id_detial_view), 0).findViewById<View>(R.id.cb_buy).performClick()
        // a second tap leaves the bought item ticked
        val bought = row(detail.findViewById(R.id.id_detial_view), 0).findViewById<CheckBox>(R.id.cb_buy)
        bought.performClick()
        assertTrue(bought.isChecked)

        // The title takes the form "<buyer> buy <item> from <list> list", for example "Bob buy
        // Milk from Weekly list". The body carries the group key so a tap can route to that list.
        val purchased = TestSupport.delivered(fcm)
        assertEquals("notificationType_item_purchased", purchased.getStringExtra("type"))
        assertEquals("Bob buy Milk from Weekly list", purchased.getStringExtra("title"))
        assertEquals(groupId, body(purchased).sharedListId)
        // listStr holds a whole GroceryListEntity as JSON, and its list field is itself JSON of
        // products, so two decodes are needed to reach is_purchased.
        val list = Gson().fromJson(value("GROUP_TABLE/$groupId/listStr") as String, GroceryListEntity::class.java)
        assertTrue(Gson().fromJson(list.list, Array<ProductEntity>::class.java).single().is_purchased)
        // Buying an item leaves the group's membership and its order unchanged.
        assertEquals(listOf("uid-bob", "uid-ana"), value("GROUP_TABLE/$groupId/userIdList"))
    }

    @Test
    fun eachShareDialogOpensUntickedAndSharesWithTheFriendsTickedInIt() {
        signInAs("uid-bob", "Bob")
        signInAs("uid-cy", "Cy")
        signInAs("uid-ana", "Ana")
        // Both friends are written under Ana's node only, which is enough to fill her picker with
        // two rows.
        for (uid in listOf("uid-bob", "uid-cy")) FirebaseDatabase.getInstance().getReference("FRIEND_TABLE/uid-ana/$uid")
            .setValue(FriendModel(uid, uid, "https://pics.test/$uid.png", "offline"))
        saveList("Weekly")
        saveList("Bbq")
        // a group another client pushed with its clock ahead: its key sorts last
        FirebaseDatabase.getInstance().getReference("GROUP_TABLE/zzzzzzzzzzzzzzzzzzzz/userIdList").setValue(listOf("uid-x"))
        val screen = Robolectric.buildActivity(ListOFListsActivity::class.java).setup()
        val lists = screen.get()
        val model = ViewModelProvider(lists)[ShareListViewModel::class.java]
        TestSupport.idleUntil { model.friendList.value?.size == 2 }
        // nobody ticked: nothing is shared and the list stays
        row(lists.findViewById(R.id.my_listview), 0).findViewById<View>(R.id.share_list).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_submit).performClick()
        // With no friend ticked, a toast appears and both lists remain in the local repository.
        assertEquals("Please select at least one friend", ShadowToast.getTextOfLatestToast())
        assertEquals(2, GroceryRepository(app).getAllSaveList().size)
        // Weekly goes to Bob, then Bbq to Bob and Cy
        for (ticked in listOf(listOf(0), listOf(0, 1))) {
            // A successful share removes the list from local storage. The count taken before each
            // round turns the wait for saved - 1 into a signal that the share finished, and row 0
            // is Bbq in the second round.
            val saved = GroceryRepository(app).getAllSaveList().size
            row(lists.findViewById(R.id.my_listview), 0).findViewById<View>(R.id.share_list).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            val picker = dialog.findViewById<RecyclerView>(R.id.category_list)
            // Both picker rows open unchecked, even in the round after Bob was ticked in the
            // previous dialog.
            for (position in 0..1) assertFalse(row(picker, position).findViewById<CheckBox>(R.id.cb_friend).isChecked)
            ticked.forEach { row(picker, it).performClick() }
            dialog.findViewById<View>(R.id.tv_submit).performClick()
            TestSupport.idleUntil { GroceryRepository(app).getAllSaveList().size == saved - 1 }
        }
        // Three groups are expected: the one written by hand plus the two just shared.
        TestSupport.idleUntil { (value("GROUP_TABLE") as Map<*, *>?)?.size == 3 }
        val groups = value("GROUP_TABLE") as Map<*, *>
        // Member order is the ticked friends in picker order followed by the sharer, for example
        // [uid-bob, uid-cy, uid-ana] for Bbq.
        assertEquals(setOf(listOf("uid-x"), listOf("uid-bob", "uid-ana"), listOf("uid-bob", "uid-cy", "uid-ana")),
            groups.values.map { (it as Map<*, *>)["userIdList"] }.toSet())
        // each entry points at the group shared, not at the newest key
        for (entry in (value("SHARED_LIST_TABLE/uid-ana") as Map<*, *>).values)
            assertTrue(((groups[(entry as Map<*, *>)["id"]] as Map<*, *>)["userIdList"] as List<*>).contains("uid-ana"))

        // a load made again replaces its listener, and the screen's end removes them
        model.friendList.value = null
        model.sharedList.value = null
        model.loadFriendList()
        model.loadSharedList()
        TestSupport.idleUntil { model.friendList.value != null && model.sharedList.value != null }
        // One listener on each path after two loads shows that the second load did not add a
        // listener beside the first.
        assertEquals(listOf(1, 1), listOf(TestSupport.listeners("FRIEND_TABLE/uid-ana"), TestSupport.listeners("SHARED_LIST_TABLE/uid-ana")))
        screen.destroy()
        // After destroy, neither path keeps a listener.
        assertEquals(0, TestSupport.listeners("FRIEND_TABLE/uid-ana") + TestSupport.listeners("SHARED_LIST_TABLE/uid-ana"))
    }

    @Test
    fun withoutFriendsTheListGoesOutAsTextOrAnInvite() {
        signInAs("uid-cy", "Cy")
        saveList("Party")
        val (lists, model) = openLists()
        // Cy has no friends, so the wait is only for the friend list to be loaded, even if it is
        // empty, before the share dialog is opened.
        TestSupport.idleUntil { model.friendList.value != null }
        val share = row(lists.findViewById(R.id.my_listview), 0).findViewById<View>(R.id.share_list)

        share.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.id_shareList).performClick()
        // The share goes out through a chooser whose EXTRA_INTENT carries the text, which writes
        // each product as "*name*:quantity".
        val asText = nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(asText.getStringExtra(Intent.EXTRA_TEXT)!!.contains("*Milk*:2 litres"))

        share.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.id_add_friends).performClick()
        val invite = nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://applinks.example/"))
        // Neither the text share nor the invite removes the local list, unlike a share with
        // friends.
        assertEquals(1, GroceryRepository(app).getAllSaveList().size)

        // a list shared while the "shared with me" tab shows its empty text comes into view
        lists.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        // The entry is written straight to the database, as another user's share would be, while
        // Cy's screen is already showing.
        FirebaseDatabase.getInstance().getReference("SHARED_LIST_TABLE/uid-cy/s1").setValue(mapOf("name" to "Bbq", "id" to "g1"))
        TestSupport.idleUntil { model.sharedList.value?.size == 1 }
        assertEquals(View.VISIBLE, lists.findViewById<View>(R.id.shared_listview).visibility)
        assertEquals(View.GONE, lists.findViewById<View>(R.id.no_data_found).visibility)
    }
}

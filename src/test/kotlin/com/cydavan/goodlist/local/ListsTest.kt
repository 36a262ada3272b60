/*
 * Covers the saved-lists screen and the list detail screen with the helpers in LocalSupport. Lists
 * are written straight into GroceryRepository with saveList, and stored reads the saved JSON back,
 * so every screen action can be checked against the database. ListOFListsActivity hands a list's
 * title and JSON to ListDetailActivity, and the detail screen changes the stored list as it goes.
 * The signed-in test asserts that share is hidden, and the guest test asserts that Delete ticked
 * is hidden. The catalogue that the add-item dialog picks from is seeded either by SaveToDb or,
 * per its comment, through TestSupport.signIn.
 */
package com.cydavan.goodlist.local

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.database.SaveToDb
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.database.repository.GroceryRepository
import com.cydavan.goodlist.ui.ListDetailActivity
import com.cydavan.goodlist.ui.ListOFListsActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J8 (saved lists, local part) and J9 (list detail). */
@RunWith(RobolectricTestRunner::class)
class ListsTest {
    /**
     * A second one-item list with a different category and quantity from milk.
     */
    private val bread = ProductEntity(7, "Bakery", "", "1 packets", 0, "milk_chocolate", "Bread")

    @Before
    fun setUp() = TestSupport.freshStart()

    /**
     * Saved list names, in the order the repository returns them.
     */
    private fun savedNames() = GroceryRepository(app).getAllSaveList().map { it.name }

    /**
     * Only a title is passed, with no list JSON. The tests still see the stored items, so the
     * detail screen finds them by title.
     */
    private fun detail(title: String) =
        open(ListDetailActivity::class.java, Intent(app, ListDetailActivity::class.java).putExtra("title", title))

    @Test
    fun savedListsOpenAndDeleteAfterConfirmation() {
        saveList("Weekly", milk)
        saveList("Party", bread)
        val lists = open(ListOFListsActivity::class.java)
        val rows = lists.findViewById<RecyclerView>(R.id.my_listview)
        // Rows appear in the order the lists were saved.
        assertEquals(listOf("Weekly", "Party"), (0..1).map { rows.row(it).text(R.id.about_textView) })

        rows.row(0).tap(R.id.id_relative_ly)
        val opened = shadowOf(lists).nextStartedActivity
        assertEquals(ListDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("Weekly", opened.getStringExtra("title"))
        // The opened intent carries the list as the same Gson JSON that saveList wrote.
        assertEquals(Gson().toJson(listOf(milk)), opened.getStringExtra("listString"))
        val detail = open(ListDetailActivity::class.java, opened)
        assertEquals("Weekly", detail.text(R.id.id_title))
        assertEquals("Milk", detail.findViewById<RecyclerView>(R.id.id_detial_view).row(0).text(R.id.idName))

        rows.row(1).tap(R.id.delete)
        // Cancelling the delete confirmation removes nothing.
        latestDialog().tap(R.id.id_cancel)
        assertEquals(listOf("Weekly", "Party"), savedNames())
        rows.row(1).tap(R.id.delete)
        assertEquals(lists.getString(R.string.warning_delete_list), latestDialog().text(R.id.id_msg_details))
        // Confirming removes only that row's list, and the adapter shrinks with it.
        latestDialog().tap(R.id.id_confirm)
        assertEquals(listOf("Weekly"), savedNames())
        assertEquals(1, rows.adapter!!.itemCount)

        rows.row(0).tap(R.id.delete)
        latestDialog().tap(R.id.id_confirm)
        assertEquals(emptyList<String>(), savedNames())
        // Once the last list is gone, the empty text shows and the RecyclerView is hidden.
        assertEquals(View.VISIBLE, lists.findViewById<View>(R.id.no_data_found).visibility)
        assertEquals(View.GONE, rows.visibility)
    }

    @Test
    fun guestWithoutFriendsSharesASavedListAsText() {
        saveList("Weekly", milk)
        val lists = open(ListOFListsActivity::class.java)
        lists.findViewById<RecyclerView>(R.id.my_listview).row(0).tap(R.id.share_list)
        // Plain-text share gives the same text as the detail screen's share and closes the dialog.
        latestDialog().tap(R.id.id_shareList)
        assertEquals(MILK_TEXT, sharedText(lists))
        assertEquals(false, latestDialog().isShowing)
        // a guest's invite link carries no sender
        lists.findViewById<RecyclerView>(R.id.my_listview).row(0).tap(R.id.share_list)
        latestDialog().tap(R.id.id_add_friends)
        // The invite link starts an activity only after background work, so the test waits for it
        // before reading the link.
        TestSupport.idleUntil { shadowOf(lists).peekNextStartedActivity() != null }
        assertEquals(null, TestSupport.deepLink(Uri.parse(sharedText(lists))).getQueryParameter("key"))
    }

    @Test
    fun noSavedListShowsTheEmptyText() {
        val lists = open(ListOFListsActivity::class.java)
        assertEquals(View.VISIBLE, lists.findViewById<View>(R.id.no_data_found).visibility)
        assertEquals(View.GONE, lists.findViewById<View>(R.id.my_listview).visibility)
    }

    @Test
    fun listDetailTicksAddsEditsAndDeletesTicked() {
        TestSupport.signIn("uid-ana", "Ana") // the splash seeds the catalogue; signed-in users get "Delete ticked"
        saveList("Weekly", milk)
        val detail = detail("Weekly")
        // The signed-in user gets no share button here.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.share_detail).visibility)
        val rows = detail.findViewById<RecyclerView>(R.id.id_detial_view)
        rows.row(0).tap(R.id.checkbox)
        // Ticking is written to the stored list at once.
        assertEquals(1, stored("Weekly")[0].productSelected)

        detail.tap(R.id.id_add_item)
        val add = latestDialog()
        add.tap(R.id.id_product_name_ly)
        // The product picker refuses to open until a category is chosen.
        assertEquals("Please select category first", ShadowToast.getTextOfLatestToast())
        add.tap(R.id.id_category_name_ly)
        // The same category_list RecyclerView id is used by both the category picker and the
        // product picker.
        latestDialog().findViewById<RecyclerView>(R.id.category_list).row(0).tap() // Vegetable
        assertEquals("Vegetable", add.text(R.id.id_category_name))
        add.tap(R.id.id_product_name_ly)
        latestDialog().findViewById<RecyclerView>(R.id.category_list).row(1).tap() // Onion
        add.type(R.id.et_quantity, "3")
        add.tap(R.id.quantity_type)
        latestDialog().tap(R.id.id_gram)
        add.type(R.id.et_note, "red")
        add.tap(R.id.submit)
        // The new item goes to the front of the stored list unticked. Its quantity "3" with the
        // gram unit becomes "3 gram".
        val onion = stored("Weekly")[0]
        assertEquals(listOf("Vegetable", "Onion", "3 gram", "red", 0),
            listOf(onion.categoryName, onion.productName, onion.productQuantity, onion.productNote, onion.productSelected))
        assertEquals(listOf("Onion", "Milk"), (0..1).map { rows.row(it).text(R.id.idName) })

        rows.row(0).tap(R.id.idEditImg)
        val edit = latestDialog()
        // The edit dialog splits the stored "3 gram" back into a number and a unit, and keeps the
        // note.
        assertEquals(listOf("3", "gram", "red"), listOf(edit.text(R.id.et_quantity), edit.text(R.id.quantity_type), edit.text(R.id.et_note)))
        edit.type(R.id.et_quantity, "5")
        edit.tap(R.id.submit)
        assertEquals(listOf("5 gram", "red"), stored("Weekly")[0].let { listOf(it.productQuantity, it.productNote) })

        detail.tap(R.id.delete_detail)
        // Delete ticked removes only Milk, which was ticked earlier, and keeps the unticked Onion.
        latestDialog().tap(R.id.id_confirm)
        assertEquals(listOf("Onion"), stored("Weekly").map { it.productName })
        assertEquals(1, rows.adapter!!.itemCount)

        // emptied, the list shows its text; an item added then shows again
        rows.row(0).tap(R.id.checkbox)
        // With Onion ticked and deleted, nothing is left and the empty text appears.
        detail.tap(R.id.delete_detail)
        latestDialog().tap(R.id.id_confirm)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.id_no_list_found).visibility)
        val reopened = detail("Weekly") // a saved list opened empty takes an item too
        addFirstCategory(reopened)
        assertEquals(1, reopened.findViewById<RecyclerView>(R.id.id_detial_view).adapter!!.itemCount)
        addFirstCategory(detail)
        assertEquals(View.VISIBLE, rows.visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.id_no_list_found).visibility)
        assertEquals(1, rows.adapter!!.itemCount)
    }

    private fun addFirstCategory(detail: ListDetailActivity) {
        detail.tap(R.id.id_add_item)
        val add = latestDialog()
        add.tap(R.id.id_category_name_ly)
        latestDialog().findViewById<RecyclerView>(R.id.category_list).row(0).tap()
        add.tap(R.id.submit)
    }

    @Test
    fun guestDetailSharesTextAndAddNeedsACategory() {
        // No sign-in happens here, so the catalogue the add dialog needs is seeded directly.
        SaveToDb(app).insertIntoDb()
        saveList("Weekly", milk)
        val detail = detail("Weekly")
        // Guests get no Delete ticked button.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.delete_detail).visibility)
        detail.tap(R.id.share_detail)
        assertEquals(MILK_TEXT, sharedText(detail))

        detail.tap(R.id.id_add_item)
        val add = latestDialog()
        add.tap(R.id.submit)
        assertEquals("please select category", ShadowToast.getTextOfLatestToast())
        // A submit without a category leaves the stored list at its single item.
        assertEquals(1, stored("Weekly").size)
        add.tap(R.id.id_category_name_ly)
        latestDialog().findViewById<RecyclerView>(R.id.category_list).row(1).tap() // Fruit
        add.tap(R.id.id_product_name_ly)
        latestDialog().findViewById<RecyclerView>(R.id.category_list).row(0).tap() // Apple
        add.tap(R.id.submit)
        // No number means no unit either; the share text follows the added item.
        assertEquals("", stored("Weekly")[0].productQuantity)
        detail.tap(R.id.share_detail)
        // The added Apple comes first. It has no quantity, so nothing follows its colon.
        assertEquals("*GoodList*\n *Name* *Qty* *Note*\n *Apple*:\n *Milk*:2 kg_low fat", sharedText(detail))
    }
}

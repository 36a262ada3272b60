/*
 * Drives the list-building screens under Robolectric. A name typed in CreateListActivity leads to
 * the category grid, a tile opens ProductListActivity's pager on that category, and rows on the
 * pager are ticked, given quantities and notes, then saved or shared. Each test first resets
 * through TestSupport.freshStart and then seeds the catalogue with SaveToDb, so the tests can rely
 * on eight pages with Vegetable first and Potato, Onion and Tomato as its first rows. Pages, rows
 * and dialogs are looked up again after every action instead of being kept. Results are checked on
 * screen, in the started intents and in what GroceryRepository stored.
 */
package com.cydavan.goodlist.local

import android.app.Dialog
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cydavan.goodlist.R
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.adapter.ProductAdapter
import com.cydavan.goodlist.database.GoodListDatabase
import com.cydavan.goodlist.database.SaveToDb
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.database.repository.GroceryRepository
import com.cydavan.goodlist.ui.CategoryListActivity
import com.cydavan.goodlist.ui.CreateListActivity
import com.cydavan.goodlist.ui.ProductListActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J6 create list to category grid to pager, J7 the product pager. */
@RunWith(RobolectricTestRunner::class)
class ListFlowTest {
    /**
     * The Robolectric application, used as the context for intents and for clearing the database.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The reset runs before the seed, so the seed is the catalogue every assertion here counts
        // on.
        TestSupport.freshStart()
        SaveToDb(app).insertIntoDb()
    }

    /**
     * Scrolls so position i gets a bound holder, then runs pending main-thread work. The !! fails
     * the test when no holder exists for i, for example when i is past the adapter count.
     */
    private fun item(list: RecyclerView, i: Int): View {
        list.scrollToPosition(i)
        TestSupport.idle()
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * The ViewPager that holds one page per category.
     */
    private fun pager(a: ProductListActivity) = a.findViewById<ViewPager>(R.id.categorywise_product_list)

    /** The page on screen (pages are rebuilt after each change, so look it up afresh). */
    private fun shown(a: ProductListActivity): View {
        val vp = pager(a)
        // Lets a second of main-looper time pass, so posted paging work runs before the scroll is
        // finished.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        vp.computeScroll() // Robolectric draws no frames: end the page scroll as drawing would
        TestSupport.idle()
        // Picks the child whose left edge equals the pager's scroll offset. With pages w pixels
        // wide and scrollX at 2w, that is the child laid out at 2w. single() fails if no child
        // matches or several do.
        return (0 until vp.childCount).map { vp.getChildAt(it) }.single { it.left == vp.scrollX }
    }

    private fun title(page: View) = page.findViewById<TextView>(R.id.id_category_name).text.toString()

    /**
     * Row i of the product list on the page currently in view.
     */
    private fun row(a: ProductListActivity, i: Int) = item(shown(a).findViewById(R.id.id_product_list), i)

    /**
     * Unlike the shared tap helpers, these click without idling afterwards.
     */
    private fun tap(v: View, id: Int) = v.findViewById<View>(id).performClick()

    private fun tap(d: Dialog, id: Int) = d.findViewById<View>(id).performClick()

    /**
     * Always the newest dialog, so a nested dialog hides the one beneath it from this call.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * Opens the pager for a list named "Weekly" with no "position" extra; the tests show it then
     * starts on page 0.
     */
    private fun open() = Robolectric.buildActivity(ProductListActivity::class.java,
        Intent(app, ProductListActivity::class.java).putExtra("new_list_name", "Weekly")).setup().get()

    /** Quantity through the row's quantity dialog; [unit] picked in the unit list when given. */
    private fun quantity(a: ProductListActivity, i: Int, amount: String, unit: Int? = null) {
        tap(row(a, i), R.id.item_quantity)
        // The quantity dialog is kept here because opening the unit list makes dialog() return the
        // unit list instead, while saving must still go through this dialog.
        val d = dialog()
        d.findViewById<EditText>(R.id.etquantity).setText(amount)
        if (unit != null) {
            tap(d, R.id.id_quantity_type)
            // unit is a view id inside the unit list, such as R.id.id_gram.
            tap(dialog(), unit)
        }
        tap(d, R.id.save_quantity)
    }

    private fun note(a: ProductListActivity, i: Int, text: String) {
        tap(row(a, i), R.id.note)
        // Both dialog() calls reach the note dialog, since nothing else opens between them.
        dialog().findViewById<EditText>(R.id.id_note).setText(text)
        tap(dialog(), R.id.id_save_note)
    }

    private fun saveAs(a: ProductListActivity, name: String) {
        // The save dialog arrives already filled with the current list name, which the next line
        // replaces.
        tap(a.window.decorView, R.id.id_save_list)
        dialog().findViewById<EditText>(R.id.name_list).setText(name)
        tap(dialog(), R.id.ok)
    }

    @Test
    fun nameLeadsToCategoryGridAndTileOpensThatPage() {
        val create = Robolectric.buildActivity(CreateListActivity::class.java).setup().get()
        val name = create.findViewById<EditText>(R.id.list_name)
        // A name of only spaces must start nothing and keep the screen open.
        name.setText("  ")
        tap(create.window.decorView, R.id.tv_create_list)
        assertNull(shadowOf(create).nextStartedActivity)
        assertFalse(create.isFinishing)

        name.setText("Weekly")
        tap(create.window.decorView, R.id.tv_create_list)
        val toGrid = shadowOf(create).nextStartedActivity
        assertEquals(CategoryListActivity::class.java.name, toGrid.component!!.className)

        val grid = Robolectric.buildActivity(CategoryListActivity::class.java, toGrid).setup().get()
        val tiles = grid.findViewById<RecyclerView>(R.id.idCategoryList)
        // One tile per seeded category.
        assertEquals(8, tiles.adapter!!.itemCount)
        // Tile 2 is Spices. Tapping it must pass position 2 and the list name on to the pager.
        val tile = item(tiles, 2)
        assertEquals("Spices", title(tile))
        tile.performClick()
        val toPager = shadowOf(grid).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, toPager.component!!.className)
        assertEquals(2, toPager.getIntExtra("position", -1))
        assertEquals("Weekly", toPager.getStringExtra("new_list_name"))

        val products = Robolectric.buildActivity(ProductListActivity::class.java, toPager).setup().get()
        // The pager opens on the position the grid passed.
        assertEquals(2, pager(products).currentItem)
        assertEquals("Spices", title(shown(products)))
    }

    @Test
    fun onePagePerCategoryAndPagingStopsAtTheEnds() {
        val a = open()
        assertEquals(8, pager(a).adapter!!.count)
        assertEquals("Vegetable", title(shown(a)))
        // Previous on page 0 stays at 0.
        tap(a.window.decorView, R.id.id_previous)
        assertEquals(0, pager(a).currentItem)
        // Eight taps of next from page 0 stop at 7, the last index, instead of going past it.
        repeat(8) { tap(a.window.decorView, R.id.id_next) }
        assertEquals(7, pager(a).currentItem)
        assertEquals("Personel", title(shown(a)))
        tap(a.window.decorView, R.id.id_previous)
        assertEquals("Bakery", title(shown(a)))

        // a row bound again to a product without a picture shows none
        val products = ProductAdapter(arrayListOf(a.displayList[0].list[0], ProductEntity(1, "Vegetable", "", "", 0, "", "Leek")), a)
        // A FrameLayout serves only as the parent the row view is inflated against.
        val holder = products.onCreateViewHolder(FrameLayout(a), 0)
        products.onBindViewHolder(holder, 0)
        assertNotNull(holder.item_pic.drawable)
        products.onBindViewHolder(holder, 1)
        assertNull(holder.item_pic.drawable)

        // with no category the pager opens empty and the arrows do nothing
        GoodListDatabase(app).clearAllTables()
        val none = open()
        assertEquals(0, pager(none).adapter!!.count)
        tap(none.window.decorView, R.id.id_next)
        assertEquals(0, pager(none).currentItem)
    }

    @Test
    fun tickQuantityNoteThenSaveUnderAName() {
        val a = open()
        tap(row(a, 0), R.id.add)
        quantity(a, 1, "2", R.id.id_gram)
        // The quantity shows as the amount, a space and the chosen unit.
        assertEquals("2 gram", row(a, 1).findViewById<TextView>(R.id.item_quantity).text.toString())
        note(a, 2, "ripe")
        tap(a.window.decorView, R.id.id_save_list)
        // The save dialog is prefilled with the name from the intent.
        assertEquals("Weekly", dialog().findViewById<EditText>(R.id.name_list).text.toString())
        saveAs(a, "Party")

        val saved = GroceryRepository(a).getAllSaveList()
        // The typed name "Party" replaces the prefilled "Weekly".
        assertEquals(listOf("Party"), saved.map { it.name })
        // A TypeToken keeps the List<ProductEntity> element type that Gson needs to parse the
        // stored JSON.
        val type = object : TypeToken<List<ProductEntity>>() {}.type
        val items: List<ProductEntity> = Gson().fromJson(saved[0].list, type)
        assertEquals(listOf("Potato", "Onion", "Tomato"), items.map { it.productName })
        assertEquals(listOf("", "2 gram", ""), items.map { it.productQuantity })
        assertEquals(listOf("", "", "ripe"), items.map { it.productNote })
        // After saving, the latest dialog offers to view or share the saved list.
        assertNotNull(dialog().findViewById<View>(R.id.viewList))
        tap(dialog(), R.id.shareList)
        val send = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Each product gives one line, " *Name*:" followed by the quantity and then "_note" when a
        // note exists. Potato has neither, so its line ends at the colon. Tomato has only a note,
        // so its line reads ":_ripe".
        assertEquals("*GoodList*\n *Name* *Qty* *Note*\n *Potato*:\n *Onion*:2 gram\n *Tomato*:_ripe",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun shareDeselectAndRefusals() {
        val a = open()
        saveAs(a, " ")
        // A list name of one space is refused with a toast.
        assertEquals("Please enter list name", ShadowToast.getTextOfLatestToast())

        quantity(a, 0, "2")
        note(a, 0, "fresh")
        tap(a.window.decorView, R.id.id_share_list)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("*GoodList*\n *Name* *Qty* *Note*\n *Potato*:2 kg_fresh", send.getStringExtra(Intent.EXTRA_TEXT))

        // Add on an already selected row deselects it. The row's quantity and note are cleared
        // too, and the quantity label falls back to "0 quantity".
        tap(row(a, 0), R.id.add) // deselect
        val potato = a.displayList[0].list[0]
        assertEquals(0, potato.productSelected)
        assertEquals("", potato.productQuantity)
        assertEquals("", potato.productNote)
        assertEquals("0 quantity", row(a, 0).findViewById<TextView>(R.id.item_quantity).text.toString())

        tap(a.window.decorView, R.id.id_share_list)
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals("Please select atleast one product", ShadowToast.getTextOfLatestToast())
        // The toasts are reset so the next assertion sees the toast from the save attempt, not the
        // one left by sharing.
        ShadowToast.reset()
        saveAs(a, "Empty")
        assertEquals("Please select atleast one product", ShadowToast.getTextOfLatestToast())
        // The refused save writes nothing.
        assertTrue(GroceryRepository(a).getAllSaveList().isEmpty())
    }

    @Test
    fun leavingAsksForConfirmation() {
        val a = open()
        // Back opens a confirmation. Cancel keeps the screen, and the back-to-categories button
        // shows the same message.
        a.onBackPressed()
        tap(dialog(), R.id.id_cancel)
        assertFalse(a.isFinishing)
        tap(a.window.decorView, R.id.id_back_category)
        assertNotNull(dialog().findViewById<View>(R.id.id_msg_details))
        // Only the confirm button finishes the activity.
        tap(dialog(), R.id.id_confirm)
        assertTrue(a.isFinishing)
    }
}

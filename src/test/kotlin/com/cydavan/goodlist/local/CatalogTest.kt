/*
 * Tests the add-category and add-product screens against a Room database that is seeded anew
 * before each test. Each test drives a screen through the shared open, type and tap helpers and
 * the latest dialog. It then checks the rows read back through the repositories, the latest toast
 * and the next activity the screen started. The assertions rely on the seed holding eight
 * categories, including Vegetable, with Fruit at picker position 1.
 */
package com.cydavan.goodlist.local

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.database.SaveToDb
import com.cydavan.goodlist.database.entity.CategoryEntity
import com.cydavan.goodlist.database.repository.CategoryRepository
import com.cydavan.goodlist.database.repository.ProductRepository
import com.cydavan.goodlist.ui.AddCategoryActivity
import com.cydavan.goodlist.ui.AddProductActivity
import com.cydavan.goodlist.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J11 (add category) and J12 (add product). */
@RunWith(RobolectricTestRunner::class)
class CatalogTest {
    @Before
    fun setUp() {
        // The fresh start drops the Room singleton, so the seed below goes into this test's own
        // database.
        TestSupport.freshStart()
        SaveToDb(app).insertIntoDb()
    }

    private fun categories() = CategoryRepository(app).getAllCategory()
    private fun products() = ProductRepository(app).getAllProduct()
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Types [name], picks colour swatch [swatch] unless null, and taps Save. */
    private fun addCategory(name: String, swatch: Int? = 1): AddCategoryActivity {
        val screen = open(AddCategoryActivity::class.java)
        screen.type(R.id.et_product_name, name)
        if (swatch != null) {
            screen.tap(R.id.iv_add_cate)
            latestDialog().findViewById<RecyclerView>(R.id.category_list).row(swatch).tap(R.id.color_view)
        }
        screen.tap(R.id.save_product)
        return screen
    }

    /**
     * This taps the category row itself, not a view inside it.
     */
    private fun pickCategory(position: Int) =
        latestDialog().findViewById<RecyclerView>(R.id.category_list).row(position).tap()

    @Test
    fun addCategoryWithNameAndColour() {
        val screen = addCategory("Dairy")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_add_catt).visibility)
        assertEquals(CategoryEntity("Dairy", "red", "", 9), categories().last())
        latestDialog().tap(R.id.add_product_to_category)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(AddProductActivity::class.java.name, next.component!!.className)
        assertEquals("Dairy", next.getStringExtra("category_name"))
        // Each dialog choice also finishes the add screen, so it does not stay on the back stack.
        assertTrue(screen.isFinishing)
        // The product screen opens with the new category chosen, shown by its first letter.
        val product = open(AddProductActivity::class.java, next)
        assertEquals("Dairy", product.text(R.id.et_select_cate))
        assertEquals("D", product.text(R.id.id_prod_txt))

        // The loop checks the dialog's two other buttons: one reopens the add-category screen and
        // the other goes home.
        for ((name, button, target) in listOf(Triple("Frozen", R.id.add_another_category, AddCategoryActivity::class.java),
                Triple("Snacks", R.id.tv_home, HomeActivity::class.java))) {
            val again = addCategory(name)
            latestDialog().tap(button)
            assertEquals(target.name, shadowOf(again).nextStartedActivity.component!!.className)
            assertTrue(again.isFinishing)
        }
        // drop(8) skips the seeded rows, leaving only the three added names in the order they were
        // saved.
        assertEquals(listOf("Dairy", "Frozen", "Snacks"), categories().drop(8).map { it.categoryName })
    }

    @Test
    fun categoryNeedsANameAColourAndANewName() {
        addCategory("Dairy", swatch = null)
        assertEquals("Please enter category and select color", toast())
        // Both cases show the same text, so the reset keeps the first toast from satisfying the
        // second assertion when no new toast appears.
        ShadowToast.reset()
        // A name made only of spaces counts as no name, even with a colour picked.
        addCategory("  ")
        assertEquals("Please enter category and select color", toast())
        // "vEGETABLE" is refused as a duplicate of a seeded name, so the comparison ignores case.
        addCategory("vEGETABLE")
        assertEquals("Category already present", toast())
        // None of the three refused attempts added a row, so the count stays at the seeded eight.
        assertEquals(8, categories().size)
    }

    @Test
    fun addProductToAChosenCategory() {
        val screen = open(AddProductActivity::class.java)
        screen.tap(R.id.et_select_cate)
        pickCategory(1) // Fruit
        assertEquals("Fruit", screen.text(R.id.et_select_cate))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_add_prod).visibility)
        screen.type(R.id.et_product_name, "Kiwi")
        screen.tap(R.id.saveProduct)
        val fruit = categories().first { it.categoryName == "Fruit" }
        val kiwi = products().last()
        // The product takes both the id and the name of the chosen category, and its picture is
        // fruit_red.
        assertEquals(listOf(fruit.categoryId, "Fruit", "fruit_red", "Kiwi"),
            listOf(kiwi.categoryId, kiwi.categoryName, kiwi.productImage, kiwi.productName))
        latestDialog().tap(R.id.tv_home)
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun productNeedsCategoryAndNameAndCategoryCanComeByName() {
        // The count is kept so the check below can show that the two refused saves added nothing.
        val count = products().size
        val screen = open(AddProductActivity::class.java)
        screen.type(R.id.et_product_name, "Kiwi")
        screen.tap(R.id.saveProduct)
        assertEquals("Please select category", toast())
        // The name is cleared and a category is picked through the picture area, so the second
        // save reaches the name check.
        screen.type(R.id.et_product_name, "")
        screen.tap(R.id.id_prod_img_ly)
        pickCategory(0)
        screen.tap(R.id.saveProduct)
        assertEquals("Please enter product name", toast())
        assertEquals(count, products().size)

        // The category_name extra is matched ignoring case: "fRUIT" preselects "Fruit".
        val byName = Intent(app, AddProductActivity::class.java).putExtra("category_name", "fRUIT")
        val preset = open(AddProductActivity::class.java, byName)
        assertEquals("Fruit", preset.text(R.id.et_select_cate))
        preset.type(R.id.et_product_name, "Kiwi")
        preset.tap(R.id.saveProduct)
        assertEquals("Fruit", products().last().categoryName)
        latestDialog().tap(R.id.add_another_product)
        val again = shadowOf(preset).nextStartedActivity
        assertEquals(AddProductActivity::class.java.name, again.component!!.className)
        // "Add another product" passes the extra on exactly as it was received, not in the stored
        // case.
        assertEquals("fRUIT", again.getStringExtra("category_name"))
        assertTrue(preset.isFinishing)
    }
}

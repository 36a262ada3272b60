/*
 * Shared steps for the local tests, written as top-level functions and extensions so tests call
 * them directly on activities, dialogs and views. Every tap runs pending main-thread work
 * afterwards, so the next read sees the click's result. saveList and stored write and read the
 * same Gson form, so tests can compare lists item by item. sharedText takes the last started
 * activity and checks that it is a chooser around ACTION_SEND.
 */
package com.cydavan.goodlist.local

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.database.entity.GroceryListEntity
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.database.repository.GroceryRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Small steps shared by the local tests. */
internal val app get() = RuntimeEnvironment.getApplication()

/**
 * setup() takes the activity through create, start and resume. Without an intent argument, the
 * intent only names the class.
 */
internal fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
    Robolectric.buildActivity(cls, intent).setup().get()

/** Row [i] of a RecyclerView, laid out as the screen shows it. */
internal fun RecyclerView.row(i: Int): View {
    TestSupport.idle()
    // Robolectric draws no frames, so a row may have no holder yet. The list is then measured and
    // laid out as a fixed 2000-pixel square. A row that still has no holder fails the !! below.
    if (findViewHolderForAdapterPosition(i) == null) {
        val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        measure(spec, spec)
        layout(0, 0, 2000, 2000)
    }
    return findViewHolderForAdapterPosition(i)!!.itemView
}

internal fun View.tap() {
    performClick()
    // Idling after the click lets dialogs and writes posted by the click finish before the test
    // reads them.
    TestSupport.idle()
}

internal fun Activity.tap(id: Int) = findViewById<View>(id).tap()
internal fun Dialog.tap(id: Int) = findViewById<View>(id).tap()
internal fun View.tap(id: Int) = findViewById<View>(id).tap()
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun Dialog.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/**
 * The newest dialog only, so a picker opened from a dialog replaces that dialog here.
 */
internal fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** A list stored as ProductListActivity stores it: Gson of the chosen products under a name. */
internal fun saveList(name: String, vararg items: ProductEntity) =
    GroceryRepository(app).insertAll(listOf(GroceryListEntity(name, Gson().toJson(items.toList()), 0)))

/**
 * Parses the JSON that getSaveList returns for the name, using a TypeToken to keep the element
 * type.
 */
internal fun stored(name: String): List<ProductEntity> =
    Gson().fromJson(GroceryRepository(app).getSaveList(name), object : TypeToken<List<ProductEntity>>() {}.type)

/**
 * A getter, so every use builds a new entity and no test can change the one another test sees.
 */
internal val milk get() = ProductEntity(7, "Bakery", "low fat", "2 kg", 0, "milk_chocolate", "Milk")

/** The text of the ACTION_SEND inside the chooser that [activity] started last. */
internal fun sharedText(activity: Activity): String {
    // nextStartedActivity removes the intent it returns, so a second call gives the next started
    // activity or null.
    val chooser = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    return send.getStringExtra(Intent.EXTRA_TEXT)!!
}

/**
 * The share text for a list holding only milk: the header line, the column line, then name,
 * quantity, underscore and note.
 */
internal const val MILK_TEXT = "*GoodList*\n *Name* *Qty* *Note*\n *Milk*:2 kg_low fat"

/*
 * Shows one saved grocery list, looked up by the title passed in the intent, in a RecyclerView,
 * and lets the user check, add, edit and delete its items. The items live in memory as a list of
 * ProductEntity. Every change turns the whole list into JSON with Gson, saves it through
 * GroceryRepository under the title and copies the same JSON into listJson for sharing. Adding an
 * item goes through a chain of dialogs. openAddItem keeps its view in a field.
 * clickedSelectedCategory and clickedSelectedProduct write into that view and dismiss the picker
 * dialogs held in fields, and choosing a category loads productList for the product picker.
 */
package com.cydavan.goodlist.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydavan.goodlist.R
import com.cydavan.goodlist.adapter.ListDetailAdapter
import com.cydavan.goodlist.adapter.ListDetailCategoryAdapter
import com.cydavan.goodlist.adapter.ListDetailProductAdapter
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.database.entity.CategoryEntity
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.database.repository.CategoryRepository
import com.cydavan.goodlist.database.repository.GroceryRepository
import com.cydavan.goodlist.database.repository.ProductRepository
import com.cydavan.goodlist.util.Prefs
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.util.longToast

import java.io.FileOutputStream
import java.io.IOException

class ListDetailActivity : BaseActivity() {
    private val TAG = "ListDetailActivity"
    /**
     * Key under which GroceryRepository loads and saves this list. It stays empty when the intent
     * carries no title.
     */
    private var title = ""
    /**
     * JSON text handed to shareList. Every change to the list refreshes it.
     */
    private var listJson: String = ""
    internal lateinit var adapter: ListDetailAdapter
    internal lateinit var groceryRepository: GroceryRepository
    /**
     * In-memory items in display order. Adapter positions index into it, and each change writes
     * the whole list back as JSON.
     */
    var list = ArrayList<ProductEntity>()
    /**
     * Products of the most recently picked category. It starts empty and is replaced, not merged,
     * by createProductListBasedOnCategory.
     */
    private var productList=ArrayList<ProductEntity>()

    private lateinit var productRepository: ProductRepository
    /**
     * Categories are loaded once in onCreate and reused by every category picker.
     */
    private lateinit var catlist: ArrayList<CategoryEntity>

    /**
     * Kept as fields so the selection callbacks can dismiss the picker dialogs. They are set only
     * once the matching picker has been opened.
     */
    private lateinit var alertCategoryDialog: AlertDialog
    private lateinit var alertProductDialog: AlertDialog

    /**
     * The open add-item dialog's view, which clickedSelectedCategory and clickedSelectedProduct
     * write their choice into.
     */
    private lateinit var dialogViewAddItem: View
    /**
     * Category id of the item being added. It is reset to 0 each time the add dialog opens and set
     * when a category is picked.
     */
    private var selectedCategoryId = 0
    private lateinit var categoryRepository: CategoryRepository
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_detail)
        groceryRepository = GroceryRepository(this)
        productRepository = ProductRepository(this)
        categoryRepository= CategoryRepository(this)
        catlist = categoryRepository.getAllCategory() as ArrayList<CategoryEntity>
        // Runs after the repositories are built, because loading the list reads from
        // groceryRepository.
        getDataFromIntent()
        var backView=findViewById<ImageView>(R.id.id_back)
        backView.click { finish() }

        var shareList=findViewById<RelativeLayout>(R.id.share_detail)
        shareList.click {  UtilityMethods.shareList(listJson,this) }

        var deleteList=findViewById<RelativeLayout>(R.id.delete_detail)
        deleteList.click {  openConfirmationDeleteDialog() }

        var addItem=findViewById<RelativeLayout>(R.id.id_add_item)
        addItem.click {  openAddItem() }

        // Logged-in users get the delete button and no share button; everyone else gets the
        // reverse.
        if (Prefs.getLoggedInUser(this)) {
            findViewById<RelativeLayout>(R.id.share_detail).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.delete_detail).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.share_detail).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.delete_detail).visibility = View.GONE

        }

    }

    /**
     * Asks before removing every checked item, that is every item whose productSelected is not 0.
     * For example, items flagged 0, 1, 0 leave two unchecked items. The shorter list is saved and
     * also becomes the share text.
     */
    private fun openConfirmationDeleteDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_confirmation, null)
        builder.setView(view)
        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawableResource(R.color.transparent)
        val noView = view.findViewById<TextView>(R.id.id_cancel)
        val yesView = view.findViewById<TextView>(R.id.id_confirm)
        val msgView = view.findViewById<TextView>(R.id.id_msg_details)
        msgView.text = "Are you sure to delete seleted item"

        yesView.click {
            if (alertDialog.isShowing) alertDialog.dismiss()

            var uncheckedItems=ArrayList<ProductEntity>()
            for (i in 0 until list.size) {
                if (list[i].productSelected==0){
                uncheckedItems.add(list[i])
                }
            }

            // The list is replaced by a new ArrayList holding the unchecked items, not filtered in
            // place.
            list=uncheckedItems
            var listData = Gson().toJson(list)
            groceryRepository.updateSaveList(title, listData)
            listJson = listData
            // When nothing remains, the adapter is not refreshed. The RecyclerView is hidden and
            // the empty-list text is shown instead.
            if (list.size > 0) {
                adapter.updateList(list)
            } else {
                findViewById<TextView>(R.id.id_no_list_found).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.id_detial_view).visibility = View.GONE
            }
        }

        noView.click {
            if (alertDialog.isShowing) alertDialog.dismiss()
        }
        alertDialog.show()
    }

    private fun getDataFromIntent() {
        // Loads the saved list for the title passed in the intent
        if (intent.hasExtra("title")) {
            // Only when this extra is present are the list, the adapter and the RecyclerView set
            // up.
            title = intent.getStringExtra("title").toString()
            findViewById<TextView>(R.id.id_title).text = title
            val listString = groceryRepository.getSaveList(title)
            listJson = listString
            // The TypeToken keeps the generic element type at runtime, so Gson builds
            // ProductEntity objects rather than plain maps.
            var type= object : TypeToken<ArrayList<ProductEntity>>() {}.type
            list = Gson().fromJson(listJson, type)
            Log.d(TAG, listString.toString())

            // The adapter is built for an empty list too, so an item added later has one.
            adapter = ListDetailAdapter(list, this)
            findViewById<RecyclerView>(R.id.id_detial_view).layoutManager =
                LinearLayoutManager(
                    this
                )
            findViewById<RecyclerView>(R.id.id_detial_view).adapter = adapter
            if (list.size > 0) {
                findViewById<TextView>(R.id.id_no_list_found).visibility = View.GONE
                findViewById<RecyclerView>(R.id.id_detial_view).visibility = View.VISIBLE

            } else {
                findViewById<TextView>(R.id.id_no_list_found).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.id_detial_view).visibility = View.GONE
            }


        }
    }

    /**
     * Draws the text in white at size 20 into a bitmap sized to its measured bounds, and writes it
     * as PNG to a file at the root of external storage. PNG is lossless, so the quality value 85
     * has no effect. Empty text measures zero by zero, and createBitmap rejects that size with
     * IllegalArgumentException.
     */
    @Throws(IOException::class)
    fun textImg(text: String) {
        val paint = Paint()
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.LEFT
        paint.textSize = 20f
        paint.isAntiAlias = true
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        // Shifts the text by the bounds' offset from the origin, so it lands inside the bitmap.
        canvas.drawText(text, -bounds.left.toFloat(), -bounds.top.toFloat(), paint)

        val fOut = FileOutputStream(Environment.getExternalStorageDirectory().absolutePath + "/temporary_file.jpg")
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut)
        bitmap.recycle()
        fOut.close()
    }

    /**
     * Turns a checkbox state into productSelected, 1 for checked and 0 for unchecked, then saves
     * the list and the share text. The adapter is not refreshed here. The position must be a valid
     * index into list.
     */
    fun updateList(position: Int, isChecked: Boolean) {

        if (isChecked) {
            list[position].productSelected = 1
        } else {
            list[position].productSelected = 0
        }

        var listData = Gson().toJson(list)
        groceryRepository.updateSaveList(title, listData)
        listJson = listData
    }

    /**
     * Puts a new item at index 0 so the newest item shows first. It persists the list, refreshes
     * the adapter, shows the list in place of the "no list" text and updates the share text.
     */
    fun updateListAtStarting(singleList: ProductEntity) {
        list.add(0, singleList)
        var listData = Gson().toJson(list)
        groceryRepository.updateSaveList(title, listData)
        adapter.updateList(list)
        findViewById<TextView>(R.id.id_no_list_found).visibility = View.GONE
        findViewById<RecyclerView>(R.id.id_detial_view).visibility = View.VISIBLE

        listJson = listData
    }

    /**
     * Replaces the item at the given position while keeping its place: removing it and then
     * inserting at the same index leaves the other items' order unchanged. The position must be
     * below list.size.
     */
    fun updateListAtStartingWithPosition(position: Int, singleList: ProductEntity) {
        list.removeAt(position)
        list.add(position, singleList)
        var listData = Gson().toJson(list)
        groceryRepository.updateSaveList(title, listData)
        adapter.updateList(list)

        listJson = listData
    }

    /**
     * Removes by adapter position, persists the shorter list and refreshes the share text.
     */
    fun deleteItem(position: Int) {
        list.removeAt(position)
        var listData = Gson().toJson(list)
        groceryRepository.updateSaveList(title, listData)
        adapter.updateList(list)
        listJson = listData

    }


    /**
     * Builds the add-item form. Choosing a category opens a picker and loads that category's
     * products. The product picker is refused until a category is shown, and submitting puts the
     * new item at the top of the list.
     */
    fun openAddItem() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_add_item, null)
        dialogViewAddItem = view
        builder.setView(view)
        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawableResource(R.color.transparent)

        // Clears a category id left over from an earlier add dialog.
        selectedCategoryId = 0
        val quantityTextView = dialogViewAddItem.findViewById<TextView>(R.id.quantity_type)
        val categoryView = dialogViewAddItem.findViewById<TextView>(R.id.id_category_name)
        val categoryLy = dialogViewAddItem.findViewById<RelativeLayout>(R.id.id_category_name_ly)
        val productView = dialogViewAddItem.findViewById<TextView>(R.id.id_product_name)
        val productLy = dialogViewAddItem.findViewById<RelativeLayout>(R.id.id_product_name_ly)
        val noteEditText = dialogViewAddItem.findViewById<EditText>(R.id.et_note)
        val qtyEditText = dialogViewAddItem.findViewById<EditText>(R.id.et_quantity)
        val submit = dialogViewAddItem.findViewById<TextView>(R.id.submit)


        categoryLy.click {
            openCategoryListDialog()
        }
        productLy.click {
            // The product picker reads productList, which is filled only after a category is
            // chosen, so the form needs a category first.
            if (categoryView.text.isNullOrBlank()) {
                this.longToast("Please select category first")

            } else {
                openProductListDialog()
            }

        }
        quantityTextView.click {
            showQuantityTypeDialog(quantityTextView)

        }

        submit.click {
            if (categoryView.text.isNullOrBlank()) {
                this.longToast("please select category")
            } else {
                var categoryName=categoryView.text.toString()
                var productName=productView.text.toString()
                var productNote = if (noteEditText.text.isNullOrBlank())"" else noteEditText.text.toString()
                // The amount and the unit are joined with one space, for example "2" and "kg" give
                // "2 kg". openEditItem splits on that space to fill its fields back in.
                var productQuantity = if (qtyEditText.text.isNullOrBlank())"" else "${qtyEditText.text} ${quantityTextView.text}"
                var productImage = ""
                // Passes the chosen category id and name, the note, the quantity, 0 so the new
                // item starts unchecked, an empty image and the product name, which may be blank.
                var productData = ProductEntity(selectedCategoryId,categoryName,productNote,productQuantity,0,productImage,productName)
                updateListAtStarting(productData)
                if (alertDialog.isShowing)
                    alertDialog.dismiss()
            }
        }
        alertDialog.show()
    }

    /**
     * Opens the same form prefilled with an item. Only the note and the quantity can change; the
     * category and product views get no click handlers here.
     */
    fun openEditItem(position:Int,productEntity: ProductEntity) {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_add_item, null)
        builder.setView(view)
        val alertDialog = builder.create()

        val categoryView = view.findViewById<TextView>(R.id.id_category_name)
        val productView = view.findViewById<TextView>(R.id.id_product_name)
        val quantityTextView = view.findViewById<TextView>(R.id.quantity_type)
        val noteEditText = view.findViewById<EditText>(R.id.et_note)
        val qtyEditText = view.findViewById<EditText>(R.id.et_quantity)
        val submit = view.findViewById<TextView>(R.id.submit)

        categoryView.text=productEntity.categoryName
        productView.text=productEntity.productName
        noteEditText.setText(productEntity.productNote)
        // For example, "2 kg" splits into "2" and "kg", while an empty quantity gives "" and no
        // unit.
        var qtyNum=productEntity.productQuantity.split(" ")[0]
        // Items saved without a quantity have no unit part
        var qtyType=productEntity.productQuantity.split(" ").getOrNull(1)
        qtyEditText.setText(qtyNum)
        if (qtyType != null) quantityTextView.text=qtyType

        quantityTextView.click {
            showQuantityTypeDialog(quantityTextView)
        }

        submit.click {
            var productNote = if (noteEditText.text.isNullOrBlank())"" else noteEditText.text.toString()
            var productQuantity = if (qtyEditText.text.isNullOrBlank())"" else "${qtyEditText.text} ${quantityTextView.text}"
            // Category, checked state, image and product name are copied from the old item, so
            // editing keeps the checkmark and the item's position.
            var productData = ProductEntity(productEntity.categoryId,productEntity.categoryName,productNote,productQuantity,productEntity.productSelected,productEntity.productImage,productEntity.productName)
            updateListAtStartingWithPosition(position,productData)
            if (alertDialog.isShowing)
                alertDialog.dismiss()
        }


        alertDialog.show()
    }

    /**
     * Lets the user pick a unit word for the given TextView. Each option writes its word and
     * closes the dialog. This uses the framework AlertDialog rather than the androidx one the
     * other dialogs use.
     */
    fun showQuantityTypeDialog(textView: TextView){
        val mInflater=layoutInflater
        val mView=mInflater.inflate(R.layout.dialog_quantity_type_list,null)
        val mBuilder= android.app.AlertDialog.Builder(this)
        mBuilder.setView(mView)
        val dialog=mBuilder.create()
        // Tapping outside does not close the dialog.
        dialog.setCanceledOnTouchOutside(false)

        val id_kg=mView.findViewById<RelativeLayout>(R.id.id_kg)
        val id_gms=mView.findViewById<RelativeLayout>(R.id.id_gram)
        val id_litres=mView.findViewById<RelativeLayout>(R.id.id_litres)
        val id_ml=mView.findViewById<RelativeLayout>(R.id.id_ml)
        val id_pieces=mView.findViewById<RelativeLayout>(R.id.id_pieces)
        val id_packet=mView.findViewById<RelativeLayout>(R.id.id_packet)

        // These words become the unit part of the quantity string, which openEditItem later takes
        // back out as the second word.
        id_kg.click { textView.text="kg"
            dialog.dismiss()}
        id_gms.click { textView.text="gram"
            dialog.dismiss()}
        id_litres.click { textView.text="litres"
            dialog.dismiss()}
        id_ml.click { textView.text="ml"
            dialog.dismiss()}
        id_pieces.click { textView.text="pieces"
            dialog.dismiss()}
        id_packet.click { textView.text="packets"
            dialog.dismiss()}

        dialog.show()

    }


    private fun openCategoryListDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_show_category, null)
        builder.setView(view)
        // Stored in the field so that clickedSelectedCategory can dismiss it after a choice.
        alertCategoryDialog = builder.create()
        alertCategoryDialog.window?.setBackgroundDrawableResource(R.color.transparent)
        view.findViewById<RecyclerView>(R.id.category_list).layoutManager =
            LinearLayoutManager(this)
        view.findViewById<RecyclerView>(R.id.category_list).adapter =
            ListDetailCategoryAdapter(catlist, this)
        alertCategoryDialog.show()
    }

    /**
     * Reuses the category dialog layout and its RecyclerView, filled with productList at the
     * moment the dialog opens.
     */
    internal fun openProductListDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_show_category, null)
        builder.setView(view)
        alertProductDialog = builder.create()
        view.findViewById<RecyclerView>(R.id.category_list).layoutManager =
            LinearLayoutManager(this)
        view.findViewById<RecyclerView>(R.id.category_list).adapter =
            ListDetailProductAdapter(productList, this)
        alertProductDialog.show()
    }

    /**
     * Fills the open add-item form with the chosen category: its id, its name and its colour. It
     * then loads that category's products. It reads both dialogViewAddItem and
     * alertCategoryDialog, so openAddItem and openCategoryListDialog must have run first.
     */
    fun clickedSelectedCategory(singleData: CategoryEntity) {
        if (alertCategoryDialog.isShowing) alertCategoryDialog.dismiss()
        selectedCategoryId = singleData.categoryId
        dialogViewAddItem.findViewById<TextView>(R.id.id_category_name).text =
            singleData.categoryName
        // The category's stored colour value goes through UtilityMethods.getColorId to get a
        // resource id, which ContextCompat turns into a colour.
        dialogViewAddItem.findViewById<TextView>(R.id.id_category_name).setTextColor(
            ContextCompat.getColor(
                this,
                UtilityMethods.getColorId(this, singleData.categoryColor)
            )
        )
        // The repository is queried with the id as a string.
        createProductListBasedOnCategory(singleData.categoryId.toString())
    }

    /**
     * Writes only the product name into the add-item form; the category and its id stay as they
     * were picked.
     */
    fun clickedSelectedProduct(singleData: ProductEntity) {
        if (alertProductDialog.isShowing) alertProductDialog.dismiss()
        dialogViewAddItem.findViewById<TextView>(R.id.id_product_name).text =
            singleData.productName
    }

    /**
     * Replaces productList with the category's products. The product dialog builds a new adapter
     * each time it opens, so the next opening shows them.
     */
    fun createProductListBasedOnCategory(categoryId: String) {
        productList = productRepository.getProduct(categoryId) as ArrayList<ProductEntity>

    }
}

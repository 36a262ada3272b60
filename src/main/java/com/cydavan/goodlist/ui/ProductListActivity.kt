/*
 * Shows products in a pager with one page per category, lets the user mark products with
 * quantities and notes, and turns the marked products into a saved grocery list or shared text.
 * onCreate loads every category and its products from the repositories into displayList, which
 * backs the pager adapter. The public update methods change entries in displayList in place and
 * refresh the adapter. saveList and shareList both walk displayList for entries whose
 * productSelected is 1 and serialize them with Gson. Saving also stores that JSON in listToDetail
 * for the follow-up dialog.
 */
package com.cydavan.goodlist.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydavan.goodlist.R
import com.cydavan.goodlist.adapter.ProductListPagerAdapter
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.database.entity.GroceryListEntity
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.database.repository.CategoryRepository
import com.cydavan.goodlist.database.repository.GroceryRepository
import com.cydavan.goodlist.database.repository.ProductRepository
import com.cydavan.goodlist.model.ProductDisplayModel
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.util.longToast
import kotlinx.android.synthetic.main.activity_product_list.*
import java.lang.reflect.Type

class ProductListActivity : BaseActivity() {

    val TAG = "ProductListActivity"

    /**
     * One model per category, in the order the repository returns categories. Pager pages and the
     * lookups by category name all index into it.
     */
    lateinit var displayList: ArrayList<ProductDisplayModel>
    lateinit var productRepository: ProductRepository
    lateinit var adapter: ProductListPagerAdapter
    /**
     * createListToDisplay overwrites this with the category count before onCreate applies it, so
     * the pager keeps that many pages beside the current one.
     */
    var localOffscreenPageLimit = 1
    lateinit var categoryRepository: CategoryRepository
    lateinit var groceryRepository: GroceryRepository

    /**
     * Prefilled from the "new_list_name" extra and shown in the save dialog. After a successful
     * save it holds the saved name, which becomes the title passed to ListDetailActivity.
     */
    var listName: String = ""
    /**
     * JSON array of the products from the last successful save. It stays empty until saveList
     * stores something.
     */
    var listToDetail: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)

        displayList = ArrayList()

        productRepository = ProductRepository(this)
        categoryRepository = CategoryRepository(this)
        groceryRepository = GroceryRepository(this)

        if (intent.hasExtra("new_list_name")) {
            val extras = intent.extras
            // The extra is read as any type and turned into text, so a numeric extra 5 becomes
            // "5".
            listName = extras?.get("new_list_name").toString()
        }

        id_back_category.click {
            confirmLeaveDialog()
        }

        // Paging moves one step and is clamped to 0..displayList.size-1. With no categories both
        // buttons do nothing.
        id_previous.click {
            if (displayList.size > 0) {
                if (categorywise_product_list.currentItem > 0) {
                    categorywise_product_list.currentItem = categorywise_product_list.currentItem-1
                }
            }
        }

        id_next.click {
            if (displayList.size > 0) {
                if (categorywise_product_list.currentItem < (displayList.size - 1)) {
                    categorywise_product_list.currentItem = categorywise_product_list.currentItem+1
                }
            }
        }

        id_save_list.click {
            openDialogSaveList()
        }

        id_share_list.click {
            shareList()
        }

        // createListToDisplay must run before the next two lines, because it sets the page limit
        // and assigns the lateinit adapter.
        createListToDisplay()
        categorywise_product_list.offscreenPageLimit = localOffscreenPageLimit
        categorywise_product_list.adapter = adapter

        // Runs after the adapter is attached so the requested page exists. For example, a
        // "position" extra of 2 opens the third category page.
        getDataFromIntent()
    }

    private fun getDataFromIntent() {
        if (intent.hasExtra("position")) {
            val position = intent.getIntExtra("position", 0)
            categorywise_product_list.currentItem = position
        }
    }

    private fun createListToDisplay() {
        val categories = categoryRepository.getAllCategory()
        // The adapter is assigned even with no category, since onCreate reads it right after
        // this call.
        localOffscreenPageLimit = categories.size

        if (categories.isNotEmpty()) {
            for (category in categories) {
                val model = ProductDisplayModel()
                val categoryId = category.categoryId
                val catColor = category.categoryColor
                val catImg = category.categoryImg
                // The repository is queried with the category id as text, and the returned list is
                // kept as the mutable list that selections are written into.
                val productsByCategory = productRepository.getProduct(categoryId.toString()) as ArrayList<ProductEntity>
                model.categoryName = category.categoryName
                model.categoryColor = catColor
                model.categoryImage = catImg
                model.list = productsByCategory
                displayList.add(model)
            }
            Log.d(TAG, "list done ")
        }
        adapter = ProductListPagerAdapter(this, displayList)
    }

    /**
     * Matches the first category whose name equals categoryName ignoring case, then edits the
     * product at position in that category's list. Position must be a valid index there. Adding a
     * note also marks the product selected. If no name matches, nothing changes.
     */
    fun updateListNote(categoryName: String, position: Int, note: String) {
        if (displayList.size > 0) {
            val maxSize = displayList.size
            for (i in 0 until maxSize) {
                val catName = displayList.get(i).categoryName
                if (categoryName.equals(catName, true)) {
                    val productList = displayList.get(i).list
                    productList.get(position).productNote = note
                    productList.get(position).productSelected = 1
                    adapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * Works like updateListNote but stores the quantity text. Setting a quantity also marks the
     * product selected, even if the quantity is empty.
     */
    fun updateListQuantity(categoryName: String, position: Int, quantity: String) {
        if (displayList.size > 0) {
            val maxSize = displayList.size
            for (i in 0 until maxSize) {
                val catName = displayList.get(i).categoryName
                if (categoryName.equals(catName, true)) {
                    val productList = displayList.get(i).list
                    productList.get(position).productQuantity = quantity
                    productList.get(position).productSelected = 1
                    adapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * The outcome depends only on the stored flag: 0 becomes 1, and any other value becomes 0.
     */
    fun updateListIsSelected(categoryName: String, position: Int, isSelected: Int) {
        if (displayList.size > 0) {
            val maxSize = displayList.size
            for (i in 0 until maxSize) {
                val catName = displayList.get(i).categoryName
                if (categoryName.equals(catName, true)) {
                    val productList = displayList.get(i).list
                    // Toggle selection; deselecting clears quantity and note
                    if (productList.get(position).productSelected == 0) {
                        productList.get(position).productSelected = 1
                    } else {
                        productList.get(position).productSelected = 0
                        productList.get(position).productQuantity = ""
                        productList.get(position).productNote = ""
                    }
                    adapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * Shared by the back arrow and the system back button. Confirming finishes the activity; this
     * class writes nothing from the current selections anywhere before finishing.
     */
    private fun confirmLeaveDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_confirmation, null)
        builder.setView(dialogLayout)
        val alertDialog = builder.create()
        val window = alertDialog.window
        window?.setBackgroundDrawableResource(R.color.transparent)

        val cancel = dialogLayout.findViewById<TextView>(R.id.id_cancel)
        val confirm = dialogLayout.findViewById<TextView>(R.id.id_confirm)

        confirm.click {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
            finish()
        }

        cancel.click {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
        }

        alertDialog.show()
    }

    /**
     * Prefills the stored list name. A blank or whitespace-only name shows a toast and keeps the
     * dialog open. Otherwise the dialog closes after saveList, even when saveList finds nothing
     * selected and only shows its own toast.
     */
    private fun openDialogSaveList() {

        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_enter_list_name, null)
        builder.setView(dialogLayout)
        val alertDialog = builder.create()
        val window = alertDialog.window
        window?.setBackgroundDrawableResource(R.color.transparent)

        val listNameView = dialogLayout.findViewById<EditText>(R.id.name_list)
        val okBtn = dialogLayout.findViewById<TextView>(R.id.ok)

        if (listName.isNullOrBlank().not()) {
            listNameView.setText(listName)
        }

        okBtn.click {
            if (listNameView.text.isNullOrBlank()) {
                Toast.makeText(
                    this@ProductListActivity,
                    "Please enter list name",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                saveList(listNameView.text.toString())
                if (alertDialog.isShowing) {
                    alertDialog.dismiss()
                }
            }
        }

        alertDialog.show()
    }

    override fun onBackPressed() {
        confirmLeaveDialog()
    }

    /**
     * Collects selected products across all categories in display order and resets each flag to 0
     * before adding it. The same objects in displayList therefore become unselected but keep their
     * quantities and notes, and the JSON records productSelected as 0. For example, two picks in
     * the first category and one in the second give a three-element array with the first
     * category's items first.
     */
    fun saveList(newListName: String) {
        val productList = ArrayList<ProductEntity>()
        if (displayList.size > 0) {
            val maxSize = displayList.size
            for (i in 0 until maxSize) {
                val prod = displayList.get(i).list

                if (prod.size > 0) {
                    val maxProdSize = prod.size
                    for (j in 0 until maxProdSize) {
                        val productEntity = prod.get(j)
                        if (productEntity.productSelected == 1) {
                            productEntity.productSelected = 0
                            productList.add(productEntity)
                        }
                    }
                }
            }
        }

        // Only a non-empty selection is stored, as one GroceryListEntity holding the name, the
        // JSON and 0, followed by the follow-up dialog. Otherwise nothing is inserted.
        if (productList.size > 0) {
            val gson = Gson()
            val listAsString = gson.toJson(productList)
            listToDetail = listAsString
            listName = newListName
            val newLists = ArrayList<GroceryListEntity>()
            newLists.add(GroceryListEntity(newListName, listAsString, 0))
            groceryRepository.insertAll(newLists)
            showListSaveDialog()
        } else {
            this.longToast("Please select atleast one product")
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so one of its four cards must be
     * chosen.
     */
    private fun showListSaveDialog() {
        UtilityMethods.hideKeyboardFrom(this)

        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_list_save_cat_added, null)
        builder.setView(dialogLayout)
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        val window = alertDialog.window
        window?.setBackgroundDrawableResource(R.color.transparent)

        val viewListCard = dialogLayout.findViewById<CardView>(R.id.viewList)
        val shareListCard = dialogLayout.findViewById<CardView>(R.id.shareList)
        val addAnotherCard = dialogLayout.findViewById<CardView>(R.id.add_another_list)
        val homeCard = dialogLayout.findViewById<CardView>(R.id.tv_home)

        viewListCard.click {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
            // finish() only schedules the close, so moveToListDetail still runs and starts
            // ListDetailActivity with listName and listToDetail.
            finish()
            moveToListDetail()
        }

        shareListCard.click {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
            // saveList has cleared the selection, so the saved list itself is shared.
            UtilityMethods.shareList(listToDetail, this)
        }

        addAnotherCard.click {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
            finish()
            // Restarts this screen with its own launch intent, so the same "new_list_name" and
            // "position" extras apply again, and a fresh displayList is loaded from the
            // repositories.
            startActivity(intent)
        }

        homeCard.click {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
            finish()
            val intent = Intent(this@ProductListActivity, HomeActivity::class.java)
            startActivity(intent)
        }

        alertDialog.show()
    }

    /**
     * Makes the same walk as saveList but leaves selection flags untouched and stores nothing. The
     * selection is sent as plain text through the system chooser.
     */
    fun shareList() {
        val productList = ArrayList<ProductEntity>()
        if (displayList.size > 0) {
            val maxSize = displayList.size
            for (i in 0 until maxSize) {
                val prod = displayList.get(i).list

                if (prod.size > 0) {
                    val maxProdSize = prod.size
                    for (j in 0 until maxProdSize) {
                        val productEntity = prod.get(j)
                        if (productEntity.productSelected == 1) {
                            productList.add(productEntity)
                        }
                    }
                }
            }
        }

        if (productList.size > 0) {
            val gson = Gson()
            val listAsString = gson.toJson(productList)
            val shareText = saveListToShare(listAsString)
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "GoodList")
            startActivity(Intent.createChooser(sendIntent, "Share With"))
        } else {
            this.longToast("Please select atleast one product")
        }
    }

    /**
     * Parses the JSON back into entities, then builds two header lines followed by one line per
     * product. "*name*:quantity" is followed by "_note" when the note is not blank. For example,
     * name " Milk ", quantity "2" and note "low fat" give "*Milk*:2_low fat\n". The lines go to
     * UtilityMethods.removeBrackets, and an empty array yields "".
     */
    private fun saveListToShare(listString: String): String {
        val products: ArrayList<ProductEntity>
        val listAfterConverted: ArrayList<String> = ArrayList()

        val gson = Gson()
        val listType: Type = object : TypeToken<java.util.ArrayList<ProductEntity>>() {}.type
        products = gson.fromJson(listString, listType)

        if (products.size > 0) {
            for (i in 0 until products.size) {
                // The headers are added inside the loop at index 0 so they appear only when at
                // least one product exists.
                if (i == 0) {
                    listAfterConverted.add("*GoodList*\n")
                    listAfterConverted.add("*Name* *Qty* *Note*\n")
                }
                val product = products[i]
                val prodName = product.productName
                val quantity = product.productQuantity
                val productNote = product.productNote

                if (productNote.isNullOrBlank()) {
                    listAfterConverted.add("*" + prodName.trim() + "*:" + quantity + "\n")
                } else {
                    listAfterConverted.add("*" + prodName.trim() + "*:" + quantity + "_" + productNote + "\n")
                }
            }
            return UtilityMethods.removeBrackets(listAfterConverted)
        } else {
            return ""
        }
    }

    /**
     * Passes the current listName and listToDetail as extras. Before any successful save,
     * listToDetail is still its initial value.
     */
    fun moveToListDetail() {
        val intent = Intent(this, ListDetailActivity::class.java)
        intent.putExtra("title", listName)
        intent.putExtra("listString", listToDetail)
        startActivity(intent)
    }

    /**
     * Posts to the main looper so that 1000 ms later the activity finishes and then dismisses the
     * given dialog if it is still showing.
     */
    fun finishedActivity(alertDialog: Dialog) {
        Handler(Looper.getMainLooper())
            .postDelayed({
                this@ProductListActivity.finish()
                if (alertDialog.isShowing) {
                    alertDialog.dismiss()
                }
            }, 1000)
    }
}

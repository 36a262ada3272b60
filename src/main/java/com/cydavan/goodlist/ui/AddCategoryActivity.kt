/*
 * Lets the user create a category by typing a name and picking a color, then stores it through
 * CategoryRepository. onCreate loads the existing categories once into list, which isAlreadyExist
 * checks before any insert. The color button opens a grid dialog backed by ColorListAdapter, and
 * clickedSelectedColor receives the picked color name, stores it in bcColor, shows it and closes
 * that dialog. After a save, a success dialog offers three ways on: add another category, add a
 * product to the new one, or go home.
 */
package com.cydavan.goodlist.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydavan.goodlist.R
import com.cydavan.goodlist.adapter.ColorListAdapter
import com.cydavan.goodlist.base.BaseActivity
import de.hdodenhof.circleimageview.CircleImageView
import com.cydavan.goodlist.database.entity.CategoryEntity
import com.cydavan.goodlist.database.repository.CategoryRepository
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.util.longToast
import kotlinx.android.synthetic.main.activity_add_category.*

class AddCategoryActivity : BaseActivity() {

    // Created only in openColorDialog, so clickedSelectedColor relies on the color dialog having
    // been opened first.
    private lateinit var alertQtyDialog: AlertDialog
    private lateinit var categoryRepository: CategoryRepository

    // Snapshot taken in onCreate; it is not refreshed after an insert on this screen.
    private lateinit var list: ArrayList<CategoryEntity>
    // Color names handed to ColorListAdapter and later resolved by UtilityMethods.getColorId;
    // their order sets the grid order.
    private val color = arrayListOf("green", "red", "oragnge", "pink", "mehrun", "dark_orange","chocolate",
        "blue","colorPrimary", "colorPrimaryDark", "colorAccent",
        "statusBar", "black", "chocolateDark", "gray", "darkpink", "dark_red", "dark_green", "translucent", "dark_gray","single_list_back",
        "list_back", "font_color_highlight", "font_color", "font_color_c", "turquish")

    // Empty means no color picked yet, and save is refused while it stays empty.
    private var bcColor = ""
    // Kept after saving so the add-product choice can pass the new category's name on.
    var name = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_category)
        categoryRepository = CategoryRepository(this)
        list = categoryRepository.getAllCategory() as ArrayList<CategoryEntity>


        findViewById<ImageView>(R.id.id_back_add_cate).click {
            finish()
        }

        findViewById<CircleImageView>(R.id.iv_add_cate).click {
            openColorDialog()
        }

        findViewById<TextView>(R.id.save_product).click {
            // isNullOrBlank also rejects a name of only spaces.
            if (et_product_name.text.isNullOrBlank() || bcColor.isEmpty()) {
                longToast("Please enter category and select color")
            } else {

                // Case-insensitive, so with "Fruits" already stored, "fruits" is refused.
                if (!isAlreadyExist(et_product_name.text.toString())) {
                    name = et_product_name.text.toString()
                    val entity = CategoryEntity(
                        name,
                        bcColor, ""
                    )
                    categoryRepository.insertSingleCategory(entity)
                    openSuccessScreen()
                } else {
                    longToast("Category already present")
                }


            }
        }
    }

    private fun isAlreadyExist(categoryName: String): Boolean {
        var exists = false
        // return@forEach ends only the current lambda call, so the scan goes on, but exists stays
        // true once set.
        list.forEach {
            if (it.categoryName.equals(categoryName, ignoreCase = true)) {
                exists = true
                return@forEach
            }
        }
        return exists
    }

    private fun openSuccessScreen() {
        UtilityMethods.hideKeyboardFrom(this)
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialoglayout = inflater.inflate(R.layout.dialog_add_category_successfully, null)
        builder.setView(dialoglayout)

        val dialog: AlertDialog = builder.create()
        // Neither back nor an outside tap closes it, so the user must choose one of the three
        // cards.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // A transparent window background lets the layout's own card shape show.
        dialog.window?.setBackgroundDrawableResource(
            UtilityMethods.getColorId(
                this,
                "transparent"
            )
        )
        dialoglayout.findViewById<CardView>(R.id.add_another_category)
            .click {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                // Finishing and relaunching with this activity's own intent gives an empty form
                // and reloads list, now including the new category.
                finish()
                startActivity(intent)
            }

        dialoglayout.findViewById<CardView>(R.id.add_product_to_category)
            .click {
                 if (dialog.isShowing) {
                    dialog.dismiss()
                }
                var intentAdd = Intent(this, AddProductActivity::class.java)
                // The product screen receives the saved name under "category_name".
                intentAdd.putExtra("category_name", name)
                startActivity(intentAdd)
                finish()
            }

        dialoglayout.findViewById<CardView>(R.id.tv_home)
            .click {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                var intentHome = Intent(this, HomeActivity::class.java)
                startActivity(intentHome)
                finish()
            }

        dialog.show()
    }

    private fun openColorDialog() {

        val mBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_show_category, null)
        mBuilder.setView(dialogLayout)
        alertQtyDialog = mBuilder.create()
        var recyclerView: RecyclerView = dialogLayout.findViewById(R.id.category_list)

        dialogLayout.findViewById<TextView>(R.id.heading_text).text =
            resources.getString(R.string.select)
        // Four per row, so the 26 color names fill six full rows and two cells of a seventh.
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.adapter = ColorListAdapter(color, this)
        alertQtyDialog.show()
    }

    fun clickedSelectedColor(singleData: String) {
        // The color's name, not a resource id, is what gets stored in CategoryEntity on save.
        bcColor = singleData
        findViewById<CircleImageView>(R.id.iv_add_cate).setImageResource(
            UtilityMethods.getColorId(
                this,
                bcColor
            )
        )
        // Hides the label once the circle shows a chosen color.
        findViewById<TextView>(R.id.tv_add_catt).visibility = View.GONE
        if (alertQtyDialog.isShowing) {
            alertQtyDialog.dismiss()
        }
    }

}

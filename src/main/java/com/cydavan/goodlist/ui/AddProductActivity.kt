/*
 * Screen where the user picks a category, names a new product, saves it, and then chooses to add
 * another product or go home. Categories are loaded once in onCreate into list. That list feeds
 * both the optional preselection from the "category_name" intent extra and the picker dialog. The
 * picker's adapter is given this activity, and clickedSelectedCategory stores the choice in
 * singleCategory and updates the preview. Saving reads singleCategory, so one of those two paths
 * must have set it first.
 */
package com.cydavan.goodlist.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.adapter.SelectCategoryAdapter
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.database.entity.CategoryEntity
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.database.repository.CategoryRepository
import com.cydavan.goodlist.database.repository.ProductRepository
import com.cydavan.goodlist.databinding.ActivityAddProductBinding
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.util.longToast

class AddProductActivity : BaseActivity() {
    private lateinit var binding: ActivityAddProductBinding
    /**
     * Filled once in onCreate and not refreshed while the screen is open.
     */
    private lateinit var list: ArrayList<CategoryEntity>
    /**
     * Holds the most recently opened picker dialog, so it must be created by openListDialog before
     * clickedSelectedCategory touches it.
     */
    private lateinit var alertQtyDialog: AlertDialog
    private lateinit var singleCategory: CategoryEntity
    private lateinit var productRepository: ProductRepository
    private lateinit var categoryRepository: CategoryRepository

    /**
     * Raw intent extra; stays empty when no extra is passed.
     */
    private var categoryName : String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddProductBinding.inflate(layoutInflater)
        setContentView(binding.root)
        categoryRepository = CategoryRepository(this)
        productRepository = ProductRepository(this)
        // Loaded before getDataFromIntent runs, because that method searches this list.
        list = categoryRepository.getAllCategory() as ArrayList<CategoryEntity>

        getDataFromIntent()

        // save product

        binding.saveProduct.click {
            // Checks run in order, so only the first failing check shows a toast.
            if (binding.etSelectCate.text.isNullOrBlank()){
                longToast("Please select category")
            }else if (binding.etProductName.text.isNullOrBlank()){
                longToast("Please enter product name")
            }else{
                // Note and quantity start empty and selected is 0. The image comes from the
                // category name, e.g. "Fruit" gives "fruit_red".
                val productEntity = ProductEntity(categoryId = singleCategory.categoryId,
                categoryName = singleCategory.categoryName,
                productNote = "",
                productQuantity = "",
                productSelected = 0,
                productImage = getProductImageFromCategoryName(singleCategory.categoryName),
                productName = binding.etProductName.text.toString())
                productRepository.insertSingleProduct(productEntity)
                // Runs right after the insert call returns.
                openSuccessScreen();
            }
        }

        // open dialog

        binding.etSelectCate.click {
            openListDialog(list)
        }

        binding.idBackAdd.click {
            finish()
        }

        binding.idProdImgLy.click {
            openListDialog(list)
        }

    }


    private fun getDataFromIntent(){
        if (intent.hasExtra("category_name")){
            categoryName = intent.getStringExtra("category_name").toString()

            if (list.size > 0){
                for (category in list){
                    // The match ignores case, so an extra of "fruit" selects "Fruit". The loop
                    // never breaks, so if several names match, the last one wins. With no match,
                    // singleCategory stays unset and the field stays empty.
                    if (category.categoryName.equals(categoryName,true)){
                        singleCategory = category
                        // set data
                        binding.etSelectCate.setText(singleCategory.categoryName)
                        // The preview shows the drawable named by categoryImg. Without one, it
                        // shows the first letter of the name, e.g. "Bakery" gives "B".
                        if (!singleCategory.categoryImg.isNullOrEmpty()){
                            binding.idProdTxt.visibility = View.GONE
                            binding.ivAddProd.visibility = View.VISIBLE
                            binding.ivAddProd.setImageResource(UtilityMethods.getDrawableId(this, singleCategory.categoryImg))
                        }else{
                            binding.idProdTxt.visibility = View.VISIBLE
                            binding.ivAddProd.visibility = View.GONE
                            binding.idProdTxt.text = singleCategory.categoryName[0].toString()
                        }
                    }
                }
            }

        }

    }



    private fun openListDialog(list:ArrayList<CategoryEntity>) {

        // Each call inflates a fresh view and replaces alertQtyDialog.
        val mDialogView = layoutInflater.inflate(R.layout.dialog_show_category, null)
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(this).setView(mDialogView)
        alertQtyDialog = builder.create()

        val recyclerView : RecyclerView = mDialogView.findViewById(R.id.category_list)
        // set layout
        recyclerView.layoutManager = GridLayoutManager(this,2)
        val setCategoryAdapter = SelectCategoryAdapter(list,this,"add product_activity")
        recyclerView.adapter = setCategoryAdapter
        //show dialog
        alertQtyDialog.show()
    }


    /**
     * Handles a chosen category. It closes the picker if it is open, records the choice for
     * saving, and renders the preview the same way getDataFromIntent does.
     */
    fun clickedSelectedCategory(singleData: CategoryEntity){
        if (alertQtyDialog.isShowing){
            alertQtyDialog.dismiss()
        }
        singleCategory = singleData
        binding.etSelectCate.setText(singleData.categoryName)

        if (!singleData.categoryImg.isNullOrEmpty()){
            binding.idProdTxt.visibility = View.GONE
            binding.ivAddProd.visibility = View.VISIBLE
            binding.ivAddProd.setImageResource(UtilityMethods.getDrawableId(this, singleData.categoryImg))
        }else{
            binding.idProdTxt.visibility = View.VISIBLE
            binding.ivAddProd.visibility = View.GONE
            binding.idProdTxt.text = singleData.categoryName[0].toString()
        }

    }

    // get product image

    private fun getProductImageFromCategoryName(name:String):String{
        val imageArray = arrayListOf("vegetable_green","fruit_red","spices_orange","ceerel_pink","cerels_orange","non_veg","milk_chocolate","soap_gray")
        // This match is exact and case-sensitive, unlike the lookup in getDataFromIntent. For
        // example, an extra of "fruit" preselects Fruit, but the saved image for "Fruit" is
        // "fruit_red". Any name not listed returns an empty string.
        return when (name) {
            "Vegetable" -> imageArray[0]
            "Fruit" -> imageArray[1]
            "Spices" -> imageArray[2]
            "Cereals" -> imageArray[3]
            "Oil" -> imageArray[4]
            "NonVeg" -> imageArray[5]
            "Bakery" -> imageArray[6]
            "Personel" -> imageArray[7]
            else -> ""
        }
    }

    // open success screen

    private fun openSuccessScreen(){
        UtilityMethods.hideKeyboardFrom(this)
        val mDialogView = layoutInflater.inflate(R.layout.dialog_add_product_successfully, null)
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(this).setView(mDialogView)
        val dialog = builder.create()
        // Back presses and outside touches are ignored, so the user must tap one of the two cards.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)

        val addAnotherProduct : CardView = mDialogView.findViewById(R.id.add_another_product)
        val tvHome : CardView = mDialogView.findViewById(R.id.tv_home)

        addAnotherProduct.click {
            if (dialog.isShowing){
                dialog.dismiss()
            }
            // Restarts this screen with the same intent, so any "category_name" extra preselects
            // that category again.
            finish()
            startActivity(intent)
        }

        tvHome.click {
            if (dialog.isShowing){
                dialog.dismiss()
            }
            // This local intent shadows the activity's own intent inside this block.
            val intent = Intent(this,HomeActivity::class.java)
            startActivity(intent)
            finish()
        }

        dialog.show()
    }
}

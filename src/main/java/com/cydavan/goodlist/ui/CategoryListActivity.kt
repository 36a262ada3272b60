/*
 * Shows all stored categories in a two-column grid and passes the name of the list being created
 * on to the product screen. onCreate reads the "new_list_name" extra into listName before building
 * the grid, and moveToProductList sends that name with a position to ProductListActivity. listName
 * stays empty if the extra is absent.
 */
package com.cydavan.goodlist.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.adapter.CategoryAdapter
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.database.entity.CategoryEntity
import com.cydavan.goodlist.database.repository.CategoryRepository
import com.cydavan.goodlist.util.click

class CategoryListActivity : BaseActivity(){

    private lateinit var list : List<CategoryEntity>
    private lateinit var categoryRepository: CategoryRepository
    private var listName : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)

        categoryRepository = CategoryRepository(this)
        val back = findViewById<ImageView>(R.id.id_back_category)
        back.click { finish() }

        getDataFromIntent()
        list = categoryRepository.getAllCategory()
        Log.d("log", list.size.toString())

        setUpRecyclerView()

    }

    private fun setUpRecyclerView() {
        val mContext = this
        val gridLayoutManager = GridLayoutManager(mContext, 2)
        val recyclerView = findViewById<RecyclerView>(R.id.idCategoryList)
        recyclerView.layoutManager = gridLayoutManager
        // The repository is queried again instead of reusing the field, and this local hides the
        // field of the same name.
        val list : List<CategoryEntity> = categoryRepository.getAllCategory()

        // With no categories, no adapter is attached and the grid stays blank.
        if(list.isNotEmpty()){
            val adapter = CategoryAdapter(list, mContext)
            recyclerView.adapter = adapter
        }
    }

    private fun getDataFromIntent() {
        if(intent.hasExtra("new_list_name")){
            val extras = intent.extras
            // CreateListActivity puts the text field's editable content here, so toString gives
            // the typed name as a plain String.
            listName = extras?.get("new_list_name").toString()
        }
    }

    /**
     * Finishes after starting the product screen, so Back from there skips this grid.
     */
    fun moveToProductList(position: Int) {
        val intent = Intent(this, ProductListActivity::class.java)
        intent.putExtra("new_list_name", listName)
        intent.putExtra("position", position)
        startActivity(intent)
        finish()
    }
}

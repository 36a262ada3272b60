/*
 * Shows a shared grocery list that arrives as JSON in the "groupModel" intent extra. The data is
 * nested three levels deep: the GroupModel's listStr holds a GroceryListEntity, and that entity's
 * list holds a JSON array of ProductEntity. The array is decoded into the list that feeds the
 * adapter. When an item changes, both JSON layers are rebuilt and the whole group is pushed
 * through the view model under the extra "id".
 */
package com.cydavan.goodlist.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydavan.goodlist.R
import com.cydavan.goodlist.adapter.SharedListDetailAdapter
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.database.entity.GroceryListEntity
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.model.GroupModel
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.viewmodel.ShareListViewModel
import kotlinx.android.synthetic.main.activity_list_detail.*
import java.lang.reflect.Type

class SharedListDetailActivity : BaseActivity() {

    private lateinit var groupModel: GroupModel
    private lateinit var groceryListEntity: GroceryListEntity
    /**
     * This is the same list object the adapter holds, so changing it in place changes what the
     * adapter shows.
     */
    private var list = ArrayList<ProductEntity>()
    private lateinit var adapter: SharedListDetailAdapter
    private lateinit var id: String
    private lateinit var viewModel: ShareListViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_detail)

        viewModel = ViewModelProvider(this).get(ShareListViewModel::class.java)

        getDataFromIntent()

        id_back.click {
            finish()
        }

        // The layout is shared with another screen, and its top recycler is not used here.
        recycler_view_top.visibility = View.GONE


    }

    private fun getDataFromIntent() {
        // When the extra is missing or is the text "null", nothing is decoded and the lateinit
        // fields stay unset. updateList therefore depends on this branch having run.
        if (intent.hasExtra("groupModel") && intent.getStringExtra("groupModel") != "null") {
            val json = intent.getStringExtra("groupModel")
            id = intent.getStringExtra("id").toString()
            groupModel = Gson().fromJson(json, GroupModel::class.java)

            groceryListEntity = Gson().fromJson(
                groupModel.listStr,
                GroceryListEntity::class.java
            )

            id_title.text = groceryListEntity.name

            // A TypeToken is used because Gson cannot see the element type of a generic ArrayList
            // at runtime.
            val type: Type = object : TypeToken<ArrayList<ProductEntity?>?>() {}.type
            list = Gson().fromJson(groceryListEntity.list, type)

            // An empty array shows the "no list" placeholder instead of the recycler.
            if(list.size > 0) {
                id_no_list_found.visibility = View.GONE
                id_detial_view.visibility = View.VISIBLE

                adapter = SharedListDetailAdapter(list, this)

                id_detial_view.layoutManager = LinearLayoutManager(this)
                id_detial_view.adapter = adapter
            }
            else {
                id_no_list_found.visibility = View.VISIBLE
                id_detial_view.visibility = View.GONE
            }

        }
    }

    /**
     * position must lie in 0 until list.size, or removeAt throws. The item is swapped in place,
     * for example index 2 of 5 stays at index 2. Then the list is re-serialized into the entity,
     * the entity into listStr, and the full group is sent along with the list and product names.
     */
    fun updateList(position: Int, singleList: ProductEntity) {
            list.removeAt(position)
            list.add(position, singleList)

            groceryListEntity.list = Gson().toJson(list)
            groupModel.listStr = Gson().toJson(groceryListEntity)

            viewModel.updateSharedList(id, groupModel, groceryListEntity.name, singleList.productName)

    }

    private fun addItemInList(singleList: ProductEntity) {
        list.add(singleList)
        groceryListEntity.list = Gson().toJson(list)
        groupModel.listStr = Gson().toJson(groceryListEntity)

        viewModel.updateSharedList(id, groupModel, groceryListEntity.name, singleList.productName)

    }
}

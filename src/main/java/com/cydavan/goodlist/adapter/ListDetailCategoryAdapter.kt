/*
 * Shows categories as colored rows and reports a tapped category to the hosting
 * ListDetailActivity. Each row's background comes from the category's stored color value.
 * getColorId maps that value to a resource id, and ContextCompat then resolves it. The adapter
 * keeps the list it is given and has no method to replace it.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.database.entity.CategoryEntity
import com.cydavan.goodlist.ui.ListDetailActivity
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click

/**
 * The context must be a ListDetailActivity, because a row tap casts it to that class.
 */
class ListDetailCategoryAdapter(private val mList: ArrayList<CategoryEntity>,
    private val mContext: Context): RecyclerView.Adapter<ListDetailCategoryAdapter.MyViewHolder>() {


    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view){
        var add_item_category_name :TextView = view.findViewById(R.id.add_item_category_name)
        var add_item_category_ly :RelativeLayout = view.findViewById(R.id.add_item_category_ly)
    }

    //EXPLODES VIEW ITEM TO 'itemview_add_item_category layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.itemview_add_item_category, parent, false)
        )

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val entity = mList[position]

        holder.add_item_category_name.text = entity.categoryName
        // This is a two-step lookup: the stored color becomes a resource id, and that id becomes
        // the color int that setBackgroundColor needs.
        holder.add_item_category_ly.setBackgroundColor(ContextCompat.getColor(mContext,UtilityMethods.getColorId(mContext,entity.categoryColor)))

        // The tap passes the whole entity, not its position, to clickedSelectedCategory.
        holder.add_item_category_ly.click {
            (mContext as ListDetailActivity).clickedSelectedCategory(entity)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}

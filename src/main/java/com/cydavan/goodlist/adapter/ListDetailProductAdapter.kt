/*
 * Shows products in a RecyclerView, one row each with the product name and an icon, and hands a
 * tapped row's product back to the hosting ListDetailActivity. Data goes one way: it is read from
 * mList by position in onBindViewHolder and written into the row views. A tap on a row calls
 * clickedSelectedProduct with that row's entity. The adapter never changes mList.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.ui.ListDetailActivity
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click

/**
 * mContext must be a ListDetailActivity, because a row tap casts it to that type. The cast happens
 * only on a tap, so any other Context fails at that moment, not at construction.
 */
class ListDetailProductAdapter(
    private val mList: ArrayList<ProductEntity>,
    private val mContext: Context
) :
    RecyclerView.Adapter<ListDetailProductAdapter.MyViewHolder>() {
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var add_item_product_name: TextView = view.findViewById(R.id.add_item_product_name)
        var add_item_product_ly: RelativeLayout = view.findViewById(R.id.add_item_product_ly)
        var id_product_icon: ImageView = view.findViewById(R.id.id_product_icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.itemview_add_item_product, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = mList[position]
        holder.add_item_product_name.text = data.productName
        // The icon comes from UtilityMethods.getDrawableId, which is given mContext and the stored
        // productImage value and returns the resource id for setImageResource.
        holder.id_product_icon.setImageResource(
            UtilityMethods.getDrawableId(
                mContext,
                data.productImage
            )
        )

        // The lambda captures data from this bind, so the row reports the product it was last
        // bound to.
        click (holder.add_item_product_ly) {
            (mContext as ListDetailActivity).clickedSelectedProduct(data)
        }
    }
    override fun getItemCount(): Int {
        return mList.size
    }
}

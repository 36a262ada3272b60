/*
 * Shows categories as tappable rows and reports the tapped category to the activity that created
 * the adapter. Each row is tinted with the category's color and shows its icon, or the first
 * letter of its name when it has none. The from string picks the receiving activity, and mContext
 * is cast to it, so the context must be that activity.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cydavan.goodlist.R
import com.cydavan.goodlist.database.entity.CategoryEntity
import com.cydavan.goodlist.ui.AddProductActivity
import com.cydavan.goodlist.ui.ListDetailActivity
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click

class SelectCategoryAdapter(
    private val mList: List<CategoryEntity>,
    private val mContext: Context,
    private val from: String
) : RecyclerView.Adapter<SelectCategoryAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.itemview_select_category, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val singleData = mList[position]

        holder.id_category_name.text = singleData.categoryName
        // getColorId turns categoryColor into a color resource id, which ContextCompat.getColor
        // resolves to the actual color.
        holder.select_category_ly.setBackgroundColor(
            ContextCompat.getColor(mContext,
                UtilityMethods.getColorId(mContext, singleData.categoryColor)))

        // Each branch sets both views' visibility because holders are reused, so a row that showed
        // an icon must hide it for a category without one.
        if (singleData.categoryImg.isNullOrEmpty()) {
            holder.id_category_txt.visibility = View.VISIBLE
            holder.id_category_img.visibility = View.GONE
            // For example, a category named Fruit with no image shows F.
            holder.id_category_txt.text = singleData.categoryName[0].toString()
        } else {
            holder.id_category_txt.visibility = View.GONE
            holder.id_category_img.visibility = View.VISIBLE
            holder.id_category_img.setImageResource( UtilityMethods.getDrawableId(mContext, singleData.categoryImg) )
        }

        holder.select_category_ly.click {
            // Any other from value sends the tap to ListDetailActivity, and the cast throws
            // ClassCastException if mContext is not that activity.
            if (from == "add product_activity") {
                (mContext as AddProductActivity).clickedSelectedCategory(singleData)
            } else {
                (mContext as ListDetailActivity).clickedSelectedCategory(singleData)
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var select_category_ly: RelativeLayout = view.findViewById(R.id.select_category_ly)
        var id_category_img: ImageView = view.findViewById(R.id.id_category_img)
        var id_category_txt: TextView = view.findViewById(R.id.id_category_txt)
        var id_category_name: TextView = view.findViewById(R.id.id_category_name)
    }
}

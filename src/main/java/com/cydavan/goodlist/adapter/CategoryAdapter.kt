/*
 * Binds each stored category to a card tile: its name, a background colour from its colour name,
 * and either its image or a one-letter tile. Rows are read from the list passed at construction. A
 * tap reports the row's bound position to the hosting activity.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.database.entity.CategoryEntity
import com.cydavan.goodlist.ui.CategoryListActivity
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click

/**
 * Category tiles for CategoryListActivity; a tap passes the position to moveToProductList, so
 * mContext must be that activity.
 */
class CategoryAdapter(
    private val mList: List<CategoryEntity>,
    private val mContext: Context
) : RecyclerView.Adapter<CategoryAdapter.MyViewHolder>() {

    /**
     * Looks up the four views once per inflated row, so each later bind reuses them.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var category_card: CardView = view.findViewById(R.id.category_card)
        var id_category_img: ImageView = view.findViewById(R.id.id_category_img)
        var id_category_txt: TextView = view.findViewById(R.id.id_category_txt)
        var id_category_name: TextView = view.findViewById(R.id.id_category_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.itemview_category, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val singleData = mList[position]

        holder.id_category_name.text = singleData.categoryName
        // getColorId maps the stored colour name to a colour resource id, which ContextCompat then
        // resolves to the colour value.
        holder.category_card.setCardBackgroundColor(
            ContextCompat.getColor(mContext,
                UtilityMethods.getColorId(mContext, singleData.categoryColor)))

        // With no image name, a category saved as "Fruit" shows the letter "F" instead of a
        // picture; the name must then hold at least one character.
        if (singleData.categoryImg.isNullOrEmpty()) {
            holder.id_category_txt.visibility = View.VISIBLE
            holder.id_category_img.visibility = View.GONE
            holder.id_category_txt.text = singleData.categoryName[0].toString()
        } else {
            holder.id_category_txt.visibility = View.GONE
            holder.id_category_img.visibility = View.VISIBLE
            holder.id_category_img.setImageResource(UtilityMethods.getDrawableId(mContext, singleData.categoryImg))
        }

        click(holder.category_card) {
            (mContext as CategoryListActivity).moveToProductList(position)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}

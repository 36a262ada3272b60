/*
 * Shows each colour name in the given list as a plain swatch filled with that colour, and hands
 * the tapped name back to the hosting activity.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.ui.AddCategoryActivity
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click

/**
 * Colour swatches for AddCategoryActivity's picker; a tap hands the colour name back, so mContext
 * must be that activity.
 */
class ColorListAdapter(
    private val mList: ArrayList<String>,
    private val mContext: Context
) : RecyclerView.Adapter<ColorListAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var colorView: View = view.findViewById(R.id.color_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.itemview_color, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val colorName = mList[position]
        // The name is mapped to a colour resource id by getColorId, then resolved by
        // ContextCompat.
        holder.colorView.setBackgroundColor(
            ContextCompat.getColor(mContext, UtilityMethods.getColorId(mContext, colorName)))

        // The name, not the position, is passed back, so the handler needs no access to mList.
        click(holder.colorView) {
            (mContext as AddCategoryActivity).clickedSelectedColor(colorName)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}

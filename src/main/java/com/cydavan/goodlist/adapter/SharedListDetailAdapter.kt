/*
 * Shows the products of a shared list, each with name, quantity, an optional icon, an optional
 * note and a purchased checkbox. Ticking an unpurchased item sets is_purchased on the
 * ProductEntity object itself, so every holder of that object sees the change. It then reports the
 * item and its position to SharedListDetailActivity, which must be the context passed in.
 * updateList replaces the whole list and redraws every row.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydavan.goodlist.R
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.ui.SharedListDetailActivity
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click

class SharedListDetailAdapter(
    private var mList: List<ProductEntity>,
    val mContext: Context) : RecyclerView.Adapter<SharedListDetailAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.itemview_shaterdlist, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
       (mList[position]).let { entity ->

            holder.idName.text = entity.productName
            holder.idQuantity.text = entity.productQuantity

            if (! entity.productImage.isNullOrEmpty())
            // The image is cleared when the product has none, because a reused holder would
            // otherwise keep the icon of the product it showed before.
            holder.idCountImg.setImageResource(UtilityMethods.getDrawableId(mContext, entity.productImage))
            else holder.idCountImg.setImageDrawable(null)

            // isNullOrBlank also hides a note made only of spaces. The row is shown again
            // explicitly because the holder may come from a product whose note was hidden.
            if (entity.productNote.isNullOrBlank())
                holder.idNoteTextLy.visibility = View.GONE
            else {
                holder.idNoteTextLy.visibility = View.VISIBLE
                holder.idNoteText.text  = entity.productNote
            }

           // The tick is set from the entity on every bind, so the data, not the recycled view,
           // decides the checkbox state.
           holder.checkbox.isChecked = entity.is_purchased

            // Only an item not yet purchased is acted on. It is marked purchased and handed to
            // SharedListDetailActivity with its position, and the row is then rebound. A tap on a
            // purchased item only puts back the tick that the tap took away.
            holder.checkbox.click {
                if (! entity.is_purchased) {
                    holder.checkbox.isChecked = true
                    entity.is_purchased = true
                    (mContext as SharedListDetailActivity).updateList(position, entity)
                    notifyItemChanged(position)
                } else holder.checkbox.isChecked = true
            }
        }
    }

    /**
     * The new list is kept by reference and no diff is made, so every visible row is rebound.
     */
    fun updateList( newList: List<ProductEntity>) {
        mList = newList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var idName: TextView = view.findViewById(R.id.idName)
        var checkbox: CheckBox = view.findViewById(R.id.cb_buy)
        var idCountImg: ImageView = view.findViewById(R.id.idCountImg)
        var idNoteText: TextView = view.findViewById(R.id.idNoteText)
        var idQuantity: TextView = view.findViewById(R.id.idQuantity)
        var idNoteTextLy: RelativeLayout = view.findViewById(R.id.idNoteText_ly)
    }
}

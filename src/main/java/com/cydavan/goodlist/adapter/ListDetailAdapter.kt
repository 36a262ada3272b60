/*
 * Shows the products of one list as rows with a name, a quantity, an optional icon, an optional
 * note, a check box and an edit button. Taps are reported back to the hosting screen. The context
 * passed in must be a ListDetailActivity, because the check box and edit handlers cast it to that
 * class. A check box tap writes the new selected flag into the bound entity first, then tells the
 * activity, then rebinds the row.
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
import com.cydavan.goodlist.ui.ListDetailActivity
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click

class ListDetailAdapter(private var mList: List<ProductEntity>,
                        val mContext: Context
): RecyclerView.Adapter<ListDetailAdapter.MyViewHolder>() {


    /**
     * Replaces the whole list and redraws every row; no diff is computed.
     */
    fun updateList(newList: List<ProductEntity>) {
        mList = newList
        notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view){
        var idName: TextView = view.findViewById(R.id.idName)
        var checkbox :CheckBox = view.findViewById(R.id.checkbox)
        var idCountImg: ImageView = view.findViewById(R.id.idCountImg)
        var idNoteText:TextView = view.findViewById(R.id.idNoteText)
        var idQuantity:TextView = view.findViewById(R.id.idQuantity)
        var idEditImg:ImageView = view.findViewById(R.id.idEditImg)
        var idNoteTextLy:RelativeLayout = view.findViewById(R.id.idNoteText_ly)
    }

    //EXPLODES VIEW ITEM TO 'itemview_goodlist layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.itemview_goodlist, parent, false)
        )

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val entity = mList[position]
        holder.idName.text = entity.productName
        holder.idQuantity.text = entity.productQuantity

        // A null or empty image name clears the icon, so a recycled row drops the previous row's.
        holder.idCountImg.setImageDrawable(null)
        entity.productImage?.let {
            if(it.isNotEmpty()){
                // getDrawableId turns the stored image name into a drawable resource id.
                holder.idCountImg.setImageResource(UtilityMethods.getDrawableId(mContext,entity.productImage))
            }
        }

        // A null or blank note hides the note block, so a recycled row never shows the previous
        // row's note.
        if(entity.productNote.isNullOrBlank()){
            holder.idNoteTextLy.visibility = View.GONE
        }
        else{
            holder.idNoteTextLy.visibility = View.VISIBLE
            holder.idNoteText.text = entity.productNote
        }

       // Any nonzero flag shows as checked.
       holder.checkbox.isChecked = (entity.productSelected != 0)

        // The listener keeps the position from this bind and passes it to the activity.
        holder.checkbox.click{
            // Only exactly 1 counts as selected here. A row with flag 2 shows checked, but a tap
            // on it goes to the else branch and sets the flag to 1 instead of clearing it.
            if(entity.productSelected == 1){
                holder.checkbox.isChecked = false
                entity.productSelected = 0
                (mContext as ListDetailActivity).updateList(position,false)
            }
            else{
                holder.checkbox.isChecked = true
                entity.productSelected = 1
                (mContext as ListDetailActivity).updateList(position,true)
            }
            // Rebinding redraws the row from the entity's updated flag, so the check box and the
            // data stay in step.
            notifyItemChanged(position)
        }

        // Hands the row's position and its entity to the activity so that it can open the item
        // editor.
        holder.idEditImg.click {
            (mContext as ListDetailActivity).openEditItem(position, entity)
        }

    }

    override fun getItemCount() : Int {
        return mList.size
    }



}

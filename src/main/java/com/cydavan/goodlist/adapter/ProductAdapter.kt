/*
 * Shows a list of products in a RecyclerView and lets the user mark each one, give it a quantity
 * or add a note. Each row shows the product's name, picture, selection tick, note icon and
 * quantity text. Saving a quantity or note from its dialog, or tapping the tick, first calls the
 * hosting ProductListActivity with the category name and row position. The quantity and note saves
 * then change mList in place and call notifyItemChanged, so the row is bound again. Every dialog
 * casts mContext to ProductListActivity, so the adapter only works when created with that
 * activity.
 */
package com.cydavan.goodlist.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.ui.ProductListActivity
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click

/**
 * mList is kept by reference, so the dialogs' in-place edits change the caller's list as well as
 * the rows shown.
 */
class ProductAdapter(
    private val mList: ArrayList<ProductEntity>,
    private val mContext: Context
) : RecyclerView.Adapter<ProductAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.itemview_product, parent, false)
        return MyViewHolder(view)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The click handlers below capture this position and this item from the time of binding,
        // not from the time of the click.
        val singleData = mList[position]
        holder.item_name.text = singleData.productName

        //Non-veg items change color
        val categoryName = singleData.categoryName
        // The match ignores case, so "nonveg" or "NONVEG" also tint the picture; MULTIPLY blends
        // dark_orange with the image's own colors.
        if (categoryName.equals("NonVeg", ignoreCase = true)) holder.item_pic.setColorFilter(
            ContextCompat.getColor(
                mContext,
                R.color.dark_orange
            ), PorterDuff.Mode.MULTIPLY
        )
        //Set product pic
        if (!singleData.productImage.isNullOrEmpty()) holder.item_pic.setImageResource(
            UtilityMethods.getDrawableId(
                mContext, singleData.productImage
            )
        ) else holder.item_pic.setImageDrawable(null)
        // Only 0 counts as unselected; any other value shows the red tick.
        if (singleData.productSelected == 0) {
            holder.add.setImageResource(R.drawable.tick_gray)
        } else {
            holder.add.setImageResource(R.drawable.red_tick)
        }
        if (singleData.productNote.isNullOrBlank()) {
            holder.note.setImageResource(R.drawable.note_gray)
        } else {
            holder.note.setImageResource(R.drawable.red_note)
        }

        // A blank quantity shows the "0 quantity" placeholder in the normal font color, and a
        // saved one shows in red.
        if (singleData.productQuantity.isNullOrBlank()) {
            holder.item_quantity.text = "0 quantity"
            holder.item_quantity.setTextColor(ContextCompat.getColor(mContext, R.color.font_color))
        } else {
            holder.item_quantity.text = singleData.productQuantity
            holder.item_quantity.setTextColor(ContextCompat.getColor(mContext, R.color.red))

        }

        // A blank note is passed as "", which leaves the dialog's text field empty.
        holder.note.click {

            if (singleData.productNote.isNullOrBlank()) {
                showNoteDialog(singleData.categoryName, position, "")
            } else {
                showNoteDialog(singleData.categoryName, position, singleData.productNote)
            }
        }

        holder.item_quantity.click {

            if (singleData.productQuantity.isNullOrBlank()) {
                showQuantityDialog(singleData.categoryName, position, holder.item_quantity, "")
            } else {
                showQuantityDialog(
                    singleData.categoryName,
                    position,
                    holder.item_quantity,
                    singleData.productQuantity
                )
            }

        }

        // Tapping the tick flips the selection and reports the new value, 1 or 0, to the activity
        // for this category and position.
        holder.add.click {
            if (singleData.productSelected == 0) {
                (mContext as ProductListActivity).updateListIsSelected(
                    singleData.categoryName,
                    position,
                    1
                )
                mList[position].productSelected = 1
                notifyItemChanged(position)
            } else {
                (mContext as ProductListActivity).updateListIsSelected(
                    singleData.categoryName,
                    position,
                    0
                )
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Opens a dialog to enter an amount and pick a unit. On save it writes "<amount> <unit>" to
     * the activity, mList and the tapped TextView.
     */
    fun showQuantityDialog(
        categoryName: String, position: Int, textView: TextView, savedQuantity: String?
    ) {
        val builder = AlertDialog.Builder(mContext)

        val layoutInflater = (mContext as ProductListActivity).layoutInflater

        @SuppressLint("InflateParams") val view = layoutInflater.inflate(
            R.layout.dialog_quantity, null
        )
        builder.setView(view)
        val dialog = builder.create()

        dialog.window?.setBackgroundDrawableResource(R.color.transparent)


        val tvQuantityType = view.findViewById<TextView>(R.id.id_quantity_type)
        val saveQuantity = view.findViewById<TextView>(R.id.save_quantity)
        val etquantity = view.findViewById<EditText>(R.id.etquantity)

        // A saved value such as "2 kg" is split back so the field shows 2 and the unit label shows
        // kg.
        if(!savedQuantity.isNullOrBlank()){
            // The stored quantity is "<amount> <unit>", as built when saving. A value with no
            // space makes parts[1] throw IndexOutOfBoundsException, and a unit with a space inside
            // is cut at its first word.
            val parts: List<String> = savedQuantity.split(" ")
            val amount=parts[0]
            val unit=parts[1]

            etquantity.setText(amount)
            tvQuantityType.setText(unit)
        }

        // Tapping the unit label opens the unit picker, which writes its choice straight into
        // tvQuantityType.
        tvQuantityType.click {
            showQuantityTypeDialog(tvQuantityType)
        }

        saveQuantity.click {

            // A blank amount only shows a toast, and the dialog stays open.
            if (etquantity.text.isNullOrBlank()) {
                Toast.makeText(mContext, "please enter quantity", Toast.LENGTH_LONG).show()
            } else {
               // The entered amount and the shown unit are joined by one space. For example, 500
               // and "gram" give "500 gram", the form the split at 149 reads back.
               val quantity="${etquantity.text} ${tvQuantityType.text}"
                // The call compiles without a cast because the cast at 130 has already smart-cast
                // mContext to ProductListActivity.
                mContext.updateListQuantity(
                    categoryName, position,quantity
                )
                mList[position].productQuantity=quantity
                // Saving a quantity also marks the product as selected, so the rebound row shows
                // the red tick.
                mList[position].productSelected=1
                notifyItemChanged(position)
                // The tapped TextView is updated directly as well as through the rebind requested
                // just above.
                textView.text=quantity
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Shows a list of fixed units; tapping one puts its label into textView and closes the picker.
     */
    private fun showQuantityTypeDialog(textView: TextView) {

        val layoutInflater = (mContext as ProductListActivity).layoutInflater
        @SuppressLint("InflateParams") val view =
            layoutInflater.inflate(R.layout.dialog_quantity_type_list, null)
        // This uses the framework AlertDialog, while the other two dialogs use the AppCompat one.
        android.app.AlertDialog.Builder(mContext).apply {
            this.setView(view)
        }.also {
            val dialog = it.create()
            dialog.window?.setBackgroundDrawableResource(R.color.transparent)
            // A tap outside the picker does not close it.
            dialog.setCanceledOnTouchOutside(false)

            val kg = view.findViewById<RelativeLayout>(R.id.id_kg)
            val gram = view.findViewById<RelativeLayout>(R.id.id_gram)
            val litres = view.findViewById<RelativeLayout>(R.id.id_litres)
            val ml = view.findViewById<RelativeLayout>(R.id.id_ml)
            val pieces = view.findViewById<RelativeLayout>(R.id.id_pieces)
            val packet = view.findViewById<RelativeLayout>(R.id.id_packet)

            kg.click {
                textView.text="kg"
               dialog.dismiss()
            }
            gram.click {
                textView.text="gram"
                dialog.dismiss()
            }
            litres.click {
                textView.text="litres"
                dialog.dismiss()
            }
            ml.click {
                textView.text="ml"
                dialog.dismiss()
            }
            pieces.click {
                textView.text="pieces"
                dialog.dismiss()
            }
            packet.click {
                // The label here is "packets", not the singular form.
                textView.text="packets"
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Opens a dialog to write or edit the product's note, pre-filled with noteTxt when it is not
     * blank.
     */
    fun showNoteDialog(categoryName: String, position: Int, noteTxt: String?) {
        val builder = AlertDialog.Builder(mContext)

        val layoutInflater = (mContext as ProductListActivity).layoutInflater

        @SuppressLint("InflateParams") val view = layoutInflater.inflate(
            R.layout.dialog_write_note, null
        )
        builder.setView(view)
        val dialog = builder.create()

        dialog.window?.setBackgroundDrawableResource(R.color.transparent)


        val idnote = view.findViewById<EditText>(R.id.id_note)
        val idSaveNote = view.findViewById<TextView>(R.id.id_save_note)

       if(!noteTxt.isNullOrBlank()){
           idnote.setText(noteTxt)
       }

        idSaveNote.click {

            // A blank note only shows a toast, so the note cannot be cleared this way.
            if (idnote.text.isNullOrBlank()) {
                Toast.makeText(mContext, "please enter some notes", Toast.LENGTH_LONG).show()
            } else {
                val note=idnote.text.toString()
                mContext.updateListNote(
                    categoryName, position,note
                )
                // As with quantity, saving a note also marks the product as selected, so the
                // rebind turns both the note icon and the tick red.
                mList[position].productNote=note
                mList[position].productSelected=1
                notifyItemChanged(position)
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * layout again.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var add: ImageView = view.findViewById(R.id.add)
        var note: ImageView = view.findViewById(R.id.note)
        var item_pic: ImageView = view.findViewById(R.id.item_pic)
        var item_name: TextView = view.findViewById(R.id.item_name)
        var item_quantity: TextView = view.findViewById(R.id.item_quantity)
    }
}

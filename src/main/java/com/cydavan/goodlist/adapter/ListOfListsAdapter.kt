/*
 * Shows grocery lists, one row each with the list name and three actions, and forwards every
 * action to the hosting ListOFListsActivity. A tap on the row opens the detail screen, and the
 * share icon opens friend selection. The delete icon first shows a confirmation dialog, and only
 * its confirm button calls deleteItem. All three actions pass the position the row had when it was
 * bound. The adapter only reads mList.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.database.entity.GroceryListEntity
import com.cydavan.goodlist.ui.ListOFListsActivity
import com.cydavan.goodlist.util.click

/**
 * mContext must be a ListOFListsActivity. Every action and the dialog cast it to that type.
 */
class ListOfListsAdapter(
    private val mList: List<GroceryListEntity>,
    private val mContext: Context
) : RecyclerView.Adapter<ListOfListsAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var aboutTextView: TextView = view.findViewById(R.id.about_textView)
        var idRelativeLy: RelativeLayout = view.findViewById(R.id.id_relative_ly)
        var delete: ImageView = view.findViewById(R.id.delete)
        var shareList: ImageView = view.findViewById(R.id.share_list)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.itemview_grocery, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = mList[position]
        holder.aboutTextView.text = data.name
        // The activity gets the bound position, not the entity, so it has to resolve the list from
        // its own data by index.
        click(holder.idRelativeLy) {
            (mContext as ListOFListsActivity).moveToDetailScreen(position)
        }

        // Nothing is deleted here. The position and name are only carried into the confirmation
        // dialog.
        click(holder.delete) {
            openConfirmationDialog(position, data.name)
        }

        // Share passes both the entity and its position.
        click(holder.shareList){
            (mContext as ListOFListsActivity).openSelectFriends(data,position)
        }

    }
    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * A new dialog is built on each call. The index and listName reach deleteItem unchanged, and
     * only if confirm is tapped.
     */
    private fun openConfirmationDialog(index: Int, listName: String) {
        val builder = AlertDialog.Builder(mContext)
        val inflater = (mContext as ListOFListsActivity).layoutInflater
        // The view is inflated with no parent because the AlertDialog supplies its own container
        // once setView is called.
        var view = inflater.inflate(R.layout.dialog_confirmation, null)
        builder.setView(view)
        // The dialog is created before the buttons are wired so that both click lambdas can
        // dismiss this same instance.
        val dialogBox = builder.create()

        var idCancel: TextView = view.findViewById(R.id.id_cancel)
        var idConfirm: TextView = view.findViewById(R.id.id_confirm)
        var idMsgDetails: TextView = view.findViewById(R.id.id_msg_details)
        idMsgDetails.text =
            (mContext as ListOFListsActivity).resources.getString(R.string.warning_delete_list)
        // deleteItem runs first and the dialog closes afterwards. The isShowing check only
        // dismisses a dialog that is still on screen.
        click(idConfirm) {
            (mContext as ListOFListsActivity).deleteItem(index, listName)
            if (dialogBox.isShowing) {
                dialogBox.dismiss()
            }
        }
        // Cancel only closes the dialog. It does not call back into the activity.
        click(idCancel) {
            if (dialogBox.isShowing) {
                dialogBox.dismiss()
            }
        }

        // The dialog appears only after its message and both buttons are set up.
        dialogBox.show()
    }

}

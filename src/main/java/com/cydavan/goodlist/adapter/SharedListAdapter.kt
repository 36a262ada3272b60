/*
 * Lists shared lists by name and opens the detail screen for the tapped one by passing its id to
 * ListOFListsActivity, which must be the context given here. updateList swaps in a new list and
 * redraws every row.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydavan.goodlist.R
import com.cydavan.goodlist.model.SharedListModel
import com.cydavan.goodlist.ui.ListOFListsActivity
import com.cydavan.goodlist.util.click

class SharedListAdapter(
        private var mList: ArrayList<SharedListModel>,
        private val mContext: Context) : RecyclerView.Adapter<SharedListAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.itemview_share_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        (mList[position]).let {
            holder.tvListName.text = it.name

            holder.itemView.click {
                (mContext as ListOFListsActivity).moveToDetailScreenFromShare(it.id)
            }
        }

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvListName: TextView = view.findViewById(R.id.tv_list_name)

    }

    fun updateList(list : List<SharedListModel>) {
        // The incoming list must be an ArrayList at runtime or the cast throws. It is kept as is,
        // not copied, so later changes by the caller appear on the next bind.
        mList = list as ArrayList<SharedListModel>
        notifyDataSetChanged()
    }

}

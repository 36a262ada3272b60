/*
 * Shows a list of User entries in a RecyclerView, each row built from itemview_user with a display
 * name, profile image, online or offline dot and a status button. Rows are bound from mList by
 * position, and updateList swaps the whole list and redraws every row. Tapping the status button
 * passes that row's user to the hosting ChatHistoryActivity's sendRequest, so the context given to
 * the constructor must be that activity.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydavan.goodlist.R
import com.cydavan.goodlist.chat_mod.ChatHistoryActivity
import com.cydavan.goodlist.model.User
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click

import de.hdodenhof.circleimageview.CircleImageView

class UserListAdapter(list: ArrayList<User>, context: Context) :
    RecyclerView.Adapter<UserListAdapter.MyViewHolder>() {
    /**
     * Starts as the constructor's list; updateList replaces it, so getItemCount and
     * onBindViewHolder always read the latest list.
     */
    var mList: List<User> = list
    var mContext: Context=context

    /*Holds all element in view*/
    inner class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var userTextView: TextView = view.findViewById(R.id.userTextView)
        var btn_status: TextView = view.findViewById(R.id.btn_status)
        var userProfileImageView: ImageView = view.findViewById<CircleImageView>(R.id.userProfileImageView)
        var id_online_status: ImageView = view.findViewById(R.id.id_online_status)

    }

    /*get view and pass it to view-holder*/
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.itemview_user, parent, false)
        return MyViewHolder(itemView)
    }


    /*bind each data to view*/
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // RecyclerView only passes positions from 0 until getItemCount(), so this index stays
        // within mList.
        val model = mList[position]

        /*bind every data*/
        holder.userTextView.text = model.userDisplayName
        UtilityMethods.loadImage(mContext,model.userPhotoUrl.toString(),holder.userProfileImageView)

        /*set click listener on every view*/
        holder.itemView.click {

        }

        // This is an exact, case-sensitive match; any other value, including null, shows the
        // offline dot.
        if (model.onlineStatus=="online"){
            holder.id_online_status.setImageResource(R.drawable.ic_circle_online)

        }else{
            holder.id_online_status.setImageResource(R.drawable.ic_circle_offline)
        }

        // The cast throws if mContext is not a ChatHistoryActivity, so this adapter only works
        // when created from that activity.
        holder.btn_status.click {
            (mContext as ChatHistoryActivity).sendRequest(model)
        }
    }

    /*Get total number of items*/
    override fun getItemCount(): Int {
        return mList.size
    }

    /*Notify to pass on new dataset*/
    fun updateList(list: List<User>){
        mList=list
        // No diff is computed, so every visible row is rebound from the new list.
        notifyDataSetChanged()
    }
}

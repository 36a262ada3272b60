/*
 * Shows FriendModel entries with a checkbox so several friends can be picked, reusing the
 * itemview_friend layout with its status and message icons hidden. Selection state lives in each
 * model's selected flag. A row tap flips that flag, reports the new value to the
 * UserSelectionListener, and asks RecyclerView to rebind the row so the checkbox catches up.
 * updateList replaces the list and redraws all rows, keeping whatever flags the new models carry.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydavan.goodlist.R
import com.cydavan.goodlist.listener.UserSelectionListener
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click

import de.hdodenhof.circleimageview.CircleImageView

class UserListShareAdapter(
    context: Context,
    list: ArrayList<FriendModel>,
    callback: UserSelectionListener
) : RecyclerView.Adapter<UserListShareAdapter.MyViewHolder>() {
    private var mList: List<FriendModel> = list
    private val mContext = context
    /**
     * Receives a call on every row tap with the model and its new selection state.
     */
    var mCallback = callback

    /*Holds all element in view*/
    inner class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var userName: TextView = view.findViewById(R.id.userName)
        var userProfile: ImageView = view.findViewById<CircleImageView>(R.id.userProfile)
        var userStatus: ImageView = view.findViewById(R.id.user_status)
        var ivMsg: ImageView = view.findViewById(R.id.iv_msg)
        var cbFriend: CheckBox = view.findViewById(R.id.cb_friend)
    }

    /*get view and pass it to view-holder*/
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.itemview_friend, parent, false)
        return MyViewHolder(itemView)
    }


    /*bind each data to view*/
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = mList[position]

        /*bind every data*/
        holder.userName.text = model.userDisplayName
        UtilityMethods.loadImage(mContext, model.userPhotoUrl.toString(), holder.userProfile)

        /*set click listener on every view*/
        holder.itemView.click {

            // The listener is called while selected still holds the old value, and the boolean it
            // gets is the new state. For example, tapping an unselected row calls
            // selectUser(model, true) and then sets selected to true.
            if (model.selected){
                mCallback.selectUser(model, false)
                model.selected = false
            }else{
                mCallback.selectUser(model, true)
                model.selected = true
            }
            // Rebinding this row runs onBindViewHolder again, which sets the checkbox from the
            // flag that was just changed.
            notifyItemChanged(position)
        }

        // Each bind sets all three visibilities, so a recycled holder never keeps settings from
        // another row.
        holder.userStatus.visibility = View.GONE
        holder.ivMsg.visibility = View.GONE
        holder.cbFriend.visibility = View.VISIBLE
        // The checkbox is set only from the model's flag, so a row's selection stays the same when
        // its view is recycled.
        holder.cbFriend.isChecked = model.selected


    }

    /*Get total number of items*/
    override fun getItemCount(): Int {
        return mList.size
    }

    /*Notify to pass on new dataset*/
    fun updateList(list: List<FriendModel>) {
        mList = list
        // Rebinds every row from the new models, so their existing selected flags decide which
        // checkboxes show as ticked.
        notifyDataSetChanged()
    }
}

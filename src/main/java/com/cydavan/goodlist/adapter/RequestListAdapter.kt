/*
 * Shows friend requests, one row each with the display name, a status text and a profile photo.
 * Tapping the status text reports the request's id to EventCallback, but only when the status is
 * "accept". The constructor stores the list, the callback and the context. updateList can swap in
 * a new list later, and then every row is rebound.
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
import com.cydavan.goodlist.listener.EventCallback
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The constructor parameters are only copied into the properties below. The list is kept as a
 * read-only List, so the adapter never changes it.
 */
class RequestListAdapter(
    context: Context,
    list: ArrayList<FriendModel>,
    eventCallback: EventCallback
) :
    RecyclerView.Adapter<RequestListAdapter.MyViewHolder>() {
    var mList: List<FriendModel> = list
    val mEventCallback: EventCallback = eventCallback
    val mContext: Context = context


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var userName: TextView = view.findViewById(R.id.userName)
        var userProfile: ImageView = view.findViewById<CircleImageView>(R.id.userProfile)
        var statusTxt: TextView = view.findViewById(R.id.status_txt)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.itemview_request, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        var data = mList[position]
        holder.userName.text = data.userDisplayName
        holder.statusTxt.text = data.onlineStatus
        // The same status string is shown and tested. The check runs at tap time against the data
        // captured at bind.
        click(holder.statusTxt) {
            // Only a request in the "accept" state reacts to a tap
            if (data.onlineStatus.equals("accept")) {
                // The callback gets the request's id, not its position, so it does not depend on
                // row order.
                mEventCallback.clickWithId(data.id)
            }
        }
        // The photo URL is turned into a String and loaded into the circular view by
        // UtilityMethods.loadImage.
        UtilityMethods.loadImage(mContext, data.userPhotoUrl.toString(), holder.userProfile)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The new list is stored by reference, not copied. notifyDataSetChanged then rebinds every row
     * because no diff is computed, and later changes to the passed list only show after another
     * notify.
     */
    fun updateList(list: List<FriendModel>) {
        mList = list
        notifyDataSetChanged()
    }


}

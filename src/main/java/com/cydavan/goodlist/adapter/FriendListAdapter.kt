/*
 * Shows friends as rows with a name, a round profile image and an online or offline dot, and
 * passes a tapped friend to a chat callback. The owner supplies the first list in the constructor
 * and can replace it later with updateList. Binding and the item count both read mList, so rows
 * always match the current list.
 */
package com.cydavan.goodlist.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.listener.ChatEventCallback
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.model.User
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click
import de.hdodenhof.circleimageview.CircleImageView

class FriendListAdapter(context: Context,
                        list: ArrayList<FriendModel>,callback: ChatEventCallback) :
    RecyclerView.Adapter<FriendListAdapter.MyViewHolder>()
{
    val mContext: Context = context
    /**
     * updateList replaces this list as a whole; the adapter only reads it and never edits it.
     */
    var mList: List<FriendModel> = list
    var mCallback:ChatEventCallback = callback

    /**
     * Swaps the list reference and redraws every row, because no diff between the old and new
     * lists is computed; the lint warning about that full refresh is silenced.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: List<FriendModel>) {
        mList = list
        notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view){
        var userName: TextView = view.findViewById(R.id.userName)
        /**
         * The view is looked up as a CircleImageView but kept as a plain ImageView.
         */
        var userProfile: ImageView = view.findViewById<CircleImageView>(R.id.userProfile)
        var userStatus: ImageView = view.findViewById(R.id.user_status)
    }

    //EXPLODES VIEW ITEM TO 'itemview_friend layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.itemview_friend, parent, false)
        )

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val userModel = mList[position]

        holder.userName.text = userModel.userDisplayName
        UtilityMethods.loadImage(mContext,
            userModel.userPhotoUrl.toString(),holder.userProfile)


        // Tapping a friend opens the chat with them through the callback.
        holder.itemView.click {
            // Builds a User from the row's friend with two fields left null, so the callback gets
            // the id, name, photo and status.
            mCallback.openChat(User(userModel.id, userModel.userDisplayName, null,
                userModel.userPhotoUrl, null, userModel.onlineStatus))
        }

        // Only the exact text "online" shows the online dot; any other value shows the offline
        // one.
        if(userModel.onlineStatus == "online")
            holder.userStatus.setImageResource(R.drawable.ic_circle_online)
        else
            holder.userStatus.setImageResource(R.drawable.ic_circle_offline)
    }

    override fun getItemCount() : Int {
        return mList.size
    }
}

/*
 * Holds the messages of one chat and draws each in one of two row layouts chosen by
 * getItemViewType; ChatActivity hands it the whole node on every change through updateList. mList
 * is what getItemCount and binding read, and updateList reports each change to RecyclerView so
 * positions stay in step with it. Text rows are split between the signed-in user's side and the
 * other side by comparing sender names.
 */
package com.cydavan.goodlist.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.cydavan.goodlist.databinding.ImageMessageBinding
import com.cydavan.goodlist.databinding.ItemviewMessageBinding
import com.cydavan.goodlist.model.ChatModel
import com.cydavan.goodlist.util.UtilityMethods

/**
 * Messages of one chat node in key order: text messages in itemview_message, picture messages
 * (imageUrl set) in image_message. A text message is "mine" when its sender name is the name of
 * the user signed in when the adapter was made.
 */
class ChatAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val mContext: Context = context
    var mList: ArrayList<ChatModel> = ArrayList()
    /**
     * Read once at construction, so a later sign-in or sign-out does not change which side text
     * messages are drawn on.
     */
    private val currentUser = Firebase.auth.currentUser

    /**
     * When the new list only adds messages after the shown ones, they are inserted one by one, so
     * MyScrollToBottomObserver sees each insert; any other change redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: List<ChatModel>) {
        val shown = mList.size
        // Equality here is ChatModel's data class equals over all four fields. Example: with 3
        // shown and 5 received whose first 3 are equal, messages 4 and 5 are appended and
        // positions 3 and 4 are notified; a list of the same size, a shorter one, or one with an
        // edited earlier message takes the full reset.
        if (list.size > shown && list.subList(0, shown) == mList) {
            for (i in shown until list.size) {
                mList.add(list[i])
                notifyItemInserted(mList.size - 1)
            }
        } else {
            // Copies the list, so the appends above never change the caller's list.
            mList = ArrayList(list)
            notifyDataSetChanged()
        }
    }

    inner class MessageViewHolder(val binding: ItemviewMessageBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class ImageViewHolder(val binding: ImageMessageBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int {
        /**
         * A message with both text and imageUrl counts as a picture, and its text is not shown.
         */
        return if (mList[position].imageUrl != null) VIEW_TYPE_IMAGE else VIEW_TYPE_TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_IMAGE)
            ImageViewHolder(ImageMessageBinding.inflate(inflater, parent, false))
        else
            MessageViewHolder(ItemviewMessageBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = mList[position]
        if (holder is ImageViewHolder) {
            holder.binding.messengerTextView.text = model.name
            UtilityMethods.loadImage(mContext, model.photoUrl.toString(), holder.binding.messengerImageView)
            UtilityMethods.loadImage(mContext, model.imageUrl.toString(), holder.binding.messageImageView)
        } else if (holder is MessageViewHolder) {
            val binding = holder.binding
            if (model.name == currentUser?.displayName) {
                // Both layouts are set on every bind because a recycled holder may last have shown
                // the other side.
                binding.mineLayout.visibility = View.VISIBLE
                binding.messengerLayout.visibility = View.GONE
                binding.mineMessageTextView.text = model.text
                binding.mineTextView.text = model.name
                UtilityMethods.loadImage(mContext, model.photoUrl.toString(), binding.mineImageView)
            } else {
                binding.messengerLayout.visibility = View.VISIBLE
                binding.mineLayout.visibility = View.GONE
                binding.messageTextView.text = model.text
                binding.messengerTextView.text = model.name
                UtilityMethods.loadImage(mContext, model.photoUrl.toString(), binding.messengerImageView)
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    companion object {
        private const val VIEW_TYPE_TEXT = 1
        private const val VIEW_TYPE_IMAGE = 2
    }
}

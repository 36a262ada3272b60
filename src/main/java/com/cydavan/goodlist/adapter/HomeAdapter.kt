/*
 * Draws each HomeModel as a coloured card and routes a tap by the card's title: six titles open a
 * screen through an explicit Intent, and two call methods on HomeActivity. The title serves as
 * both label and action key, so the strings in mList must match the cases below exactly.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.chat_mod.FriendListActivity
import com.cydavan.goodlist.model.HomeModel
import com.cydavan.goodlist.ui.AddCategoryActivity
import com.cydavan.goodlist.ui.AddProductActivity
import com.cydavan.goodlist.ui.CategoryListActivity
import com.cydavan.goodlist.ui.CreateListActivity
import com.cydavan.goodlist.ui.HomeActivity
import com.cydavan.goodlist.ui.ListOFListsActivity
import com.cydavan.goodlist.util.click

/**
 * Home tiles; a tap opens the screen its title names. The share and rate tiles call back into
 * HomeActivity, so mContext must be that activity.
 */
class HomeAdapter(
    private val mContext: Context,
    private val mList: ArrayList<HomeModel>
) : RecyclerView.Adapter<HomeAdapter.MyViewHolder>() {

    /**
     * The three views are found once per inflated row and reused on each bind.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var homeCard: CardView = view.findViewById(R.id.home_card)
        var homeImg: ImageView = view.findViewById(R.id.home_img)
        var homeTitle: TextView = view.findViewById(R.id.home_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.itemview_home, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = mList[position]
        holder.homeTitle.text = data.title
        // image is used as a drawable id and color as a colour resource id, both taken from the
        // model unchanged.
        holder.homeImg.setImageResource(data.image)
        holder.homeCard.setCardBackgroundColor(ContextCompat.getColor(mContext, data.color))

        // data is the model bound to this row, so a recycled card is rebound to its new title's
        // action.
        click(holder.homeCard) {
            // An unknown title falls through every case and the tap does nothing; matching is
            // exact, so "Create list" would not open CreateListActivity.
            when (data.title) {
                "Create List" ->
                    mContext.startActivity(Intent(mContext, CreateListActivity::class.java))
                "View Saved List" ->
                    mContext.startActivity(Intent(mContext, ListOFListsActivity::class.java))
                "View Categories" ->
                    mContext.startActivity(Intent(mContext, CategoryListActivity::class.java))
                "Add New Product" ->
                    mContext.startActivity(Intent(mContext, AddProductActivity::class.java))
                "Add New Category" ->
                    mContext.startActivity(Intent(mContext, AddCategoryActivity::class.java))
                "Friends" ->
                    mContext.startActivity(Intent(mContext, FriendListActivity::class.java))
                "Share App With Friends" -> (mContext as HomeActivity).shareApp()
                "Rate us on PlayStore" -> (mContext as HomeActivity).openPlayStoreToUpdate()
            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}

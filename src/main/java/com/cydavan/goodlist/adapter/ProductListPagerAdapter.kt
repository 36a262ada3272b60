/*
 * Builds each page of the product pager on demand: a header with the category's name, colour and
 * image or letter, and a vertical list of its products. The page view itself is the object
 * ViewPager tracks, so instantiateItem, isViewFromObject and destroyItem all work on that same
 * view.
 */
package com.cydavan.goodlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.cydavan.goodlist.R
import com.cydavan.goodlist.model.ProductDisplayModel
import com.cydavan.goodlist.util.UtilityMethods

/**
 * One page per category for ProductListActivity's ViewPager. Each page shows the category's own
 * product list object through ProductAdapter, so mContext must be ProductListActivity.
 */
class ProductListPagerAdapter(
    private val mContext: Context,
    private val mList: ArrayList<ProductDisplayModel>
) : PagerAdapter() {

    override fun getCount(): Int {
        return mList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // True only for the exact view that instantiateItem returned for the page.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val data = mList[position]
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.itemview_product_pager, container, false)

        view.findViewById<TextView>(R.id.id_category_name).text = data.categoryName
        view.findViewById<LinearLayout>(R.id.id_category_header).setBackgroundColor(
            ContextCompat.getColor(mContext,
                UtilityMethods.getColorId(mContext, data.categoryColor)))

        val categoryImg = view.findViewById<ImageView>(R.id.id_category_img)
        val categoryTxt = view.findViewById<TextView>(R.id.id_category_txt)
        // An empty image name gives a letter tile, so "Oil" shows "O"; categoryImage defaults to
        // an empty string, so a page built without one takes this branch.
        if (data.categoryImage.isEmpty()) {
            categoryTxt.visibility = View.VISIBLE
            categoryImg.visibility = View.GONE
            categoryTxt.text = data.categoryName[0].toString()
        } else {
            categoryTxt.visibility = View.GONE
            categoryImg.visibility = View.VISIBLE
            categoryImg.setImageResource(UtilityMethods.getDrawableId(mContext, data.categoryImage))
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.id_product_list)
        // Each page's list gets its own layout manager, since one cannot be shared between
        // RecyclerViews.
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = ProductAdapter(data.list, mContext)

        // ViewPager expects the page to be added to the container here; destroyItem removes that
        // same view.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    // Every page is rebuilt on notifyDataSetChanged, so ticks, quantities and notes show at once.
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}

/*
 * Scrolls the RecyclerView to newly inserted items when the list is still loading or was showing
 * its previous last item fully.
 */
package com.cydavan.goodlist.custom_view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.adapter.ChatAdapter

@Deprecated("Not in use")
class MyScrollToBottomObserver(
    private val recycler: RecyclerView,
    private val adapter: ChatAdapter,
    private val manager: LinearLayoutManager
) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        val count = adapter.itemCount
        val lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition()
        // -1 means no item is completely visible, which is treated as still loading.
        val loading = lastVisiblePosition == -1
        // Example: 5 items after one insert at 4, with item 3 last fully visible, scrolls to 4.
        val atBottom = positionStart >= count - 1 && lastVisiblePosition == positionStart - 1
        if (loading || atBottom) recycler.scrollToPosition(positionStart)
    }
}

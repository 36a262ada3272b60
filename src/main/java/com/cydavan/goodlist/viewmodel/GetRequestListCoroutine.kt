/*
 * Attaches a new RequestListListener, stored in the view model's eventListener, to the signed-in
 * user's node under requestRef.
 */
package com.cydavan.goodlist.viewmodel

class GetRequestListCoroutine (private val viewModel: CommonViewModel) {
    suspend fun start() {
        viewModel.eventListener = RequestListListener(viewModel)
        val requestListQuery = viewModel.requestRef.child(viewModel.currentUser!!.uid)
        requestListQuery.addValueEventListener(viewModel.eventListener)
    }
}

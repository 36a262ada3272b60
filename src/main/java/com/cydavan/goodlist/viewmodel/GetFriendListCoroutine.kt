/*
 * Attaches a new FriendListListener, stored on the view model, to the signed-in user's node under
 * friendRef.
 */
package com.cydavan.goodlist.viewmodel

class GetFriendListCoroutine  (private val viewModel: CommonViewModel) {
    suspend fun start() {
        viewModel.friendEventListener = FriendListListener(viewModel)
        val friendListQuery = viewModel.friendRef.child(viewModel.currentUser!!.uid)
        friendListQuery.addValueEventListener(viewModel.friendEventListener)

    }
}

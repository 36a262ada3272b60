/*
 * Points the view model's otherUsersRef at otherUid under userRef and attaches a new
 * OtherUserListener, stored in eventListener.
 */
package com.cydavan.goodlist.viewmodel

class GetOtherUserByIdCoroutine(private val viewModel: CommonViewModel,
                                private val otherUid: String
) {
    suspend fun start() {
        viewModel.otherUsersRef = viewModel.userRef.child(otherUid)
        viewModel.eventListener = OtherUserListener(viewModel)
        viewModel.otherUsersRef.addValueEventListener(viewModel.eventListener)
    }
}

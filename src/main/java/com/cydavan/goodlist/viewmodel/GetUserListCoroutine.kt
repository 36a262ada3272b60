package com.cydavan.goodlist.viewmodel

class GetUserListCoroutine (private val viewModel: CommonViewModel) {
    suspend fun start() {
        viewModel.eventListener = UserListListener(viewModel)
        // Listens on the whole user node, so any change to any user rebuilds and reposts the full
        // list.
        viewModel.userRef.addValueEventListener(viewModel.eventListener)
    }
}

/**
 * First step of loadUserList: drops the listeners an earlier load left attached, so the list task
 * that follows holds the only one.
 */
fun dropEarlierListeners(viewModel: CommonViewModel) = viewModel.unregisterAllListener()

package com.cydavan.goodlist.viewmodel

class GetUserListCoroutine (private val viewModel: CommonViewModel) {
    suspend fun invokeSuspend() {
        viewModel.eventListener = UserListListener(viewModel)
        // Listens on the whole user node, so any change to any user rebuilds and reposts the full
        // list.
        viewModel.userRef.addValueEventListener(viewModel.eventListener)
    }
}

/**
 * First step of getUserList_2: drops the listeners an earlier load left attached, so the list task
 * that follows holds the only one.
 */
fun getUserListJob1(viewModel: CommonViewModel) = viewModel.unregisterAllListener()

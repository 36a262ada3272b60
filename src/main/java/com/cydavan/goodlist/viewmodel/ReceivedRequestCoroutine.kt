package com.cydavan.goodlist.viewmodel

import com.cydavan.goodlist.model.User
import kotlin.jvm.internal.Ref

/**
 * otherUser is a shared reference so the caller can read the user this listener fills in.
 */
class ReceivedRequestCoroutine(private val viewModel: CommonViewModel, private val otherUid: String,
                               private val otherUser: Ref.ObjectRef<User>, private val myToken: String
) {
    suspend fun start() {
        // Home replays several senders at once: the shared fields are set and used under one lock.
        synchronized(viewModel) {
            viewModel.otherUsersRef = viewModel.userRef.child(otherUid)
            viewModel.eventListener = ReceivedRequestListener(viewModel, otherUser, myToken)
            // A single read, so the request writes and notification happen once per call, not on every
            // later change.
            viewModel.otherUsersRef.addListenerForSingleValueEvent(viewModel.eventListener)
        }
    }
}

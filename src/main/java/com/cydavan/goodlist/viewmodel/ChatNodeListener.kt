package com.cydavan.goodlist.viewmodel

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlin.jvm.internal.Ref

/**
 * nodeRef holds the first candidate chat node and is updated in place, so the caller sees the
 * choice.
 */
class ChatNodeListener(
    private val nodeRef: Ref.ObjectRef<String>,
    private val reverseChatNode: String,
    private val viewModel: CommonViewModel
) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Falls back to reverseChatNode when the first node has no data, then always publishes the
        // chosen node.
        if (!dataSnapshot.exists()) {
            nodeRef.element = reverseChatNode
        }
        viewModel.chatNode.postValue(nodeRef.element)
    }

    override fun onCancelled(databaseError: DatabaseError) {}
}

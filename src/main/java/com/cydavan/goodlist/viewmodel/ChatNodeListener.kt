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
    private val chatNode2: String,
    private val viewModel: CommonViewModel
) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Falls back to chatNode2 when the first node has no data, then always publishes the
        // chosen node.
        if (!dataSnapshot.exists()) {
            nodeRef.element = chatNode2
        }
        viewModel.chatNode.postValue(nodeRef.element)
    }

    override fun onCancelled(databaseError: DatabaseError) {}
}

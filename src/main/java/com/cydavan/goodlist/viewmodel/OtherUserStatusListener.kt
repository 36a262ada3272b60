package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class OtherUserStatusListener(private val viewModel: CommonViewModel) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // A node with no onlineStatus string posts nothing, so the status is never posted as null.
        dataSnapshot.child("onlineStatus").getValue(
            String::class.java
        )?.let { viewModel.otherUserOnlineStatus.postValue(it) }
    }

    /**
     * Cancellation only logs; otherUserOnlineStatus keeps its last posted value.
     */
    override fun onCancelled(databaseError: DatabaseError) {
        Log.e("ChatActivity.TAG", "onCancelled: ")
    }

}

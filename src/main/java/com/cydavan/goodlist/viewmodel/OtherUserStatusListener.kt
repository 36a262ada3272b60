package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class OtherUserStatusListener(private val viewModel: CommonViewModel) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // The !! throws inside the callback when the node has no onlineStatus string, so the
        // status is never posted as null.
        viewModel.otherUserOnlineStatus.postValue(
            dataSnapshot.child("onlineStatus").getValue(
                String::class.java
            )!!
        )
    }

    /**
     * Cancellation only logs; otherUserOnlineStatus keeps its last posted value.
     */
    override fun onCancelled(databaseError: DatabaseError) {
        Log.e("ChatActivity.TAG", "onCancelled: ")
    }

}

package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.cydavan.goodlist.model.FriendModel

class FriendListListener(private val viewModel: CommonViewModel) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val userList = ArrayList<FriendModel>()

        // Missing children become the text "null" rather than failing the update.
        for (snapshot in dataSnapshot.children) {
            val userId = "${snapshot.child("id").value}"
            val userDisplayName = "${snapshot.child("userDisplayName").value}"
            val photoUrl = "${snapshot.child("userPhotoUrl").value}"
            val onlineStatus = "${snapshot.child("onlineStatus").value}"
            val user =
                FriendModel(userId, userDisplayName, photoUrl, onlineStatus)

            Log.d(viewModel.TAG, userDisplayName)

            userList.add(user)
        }

        // Only friendList is posted; no response status is sent for friends.
        viewModel.friendList.postValue(userList)
    }

    /**
     * Cancellation only logs; friendList keeps its previous value.
     */
    override fun onCancelled(databaseError: DatabaseError) {
        Log.e(viewModel.TAG, "onCancelled: ${databaseError.message}")

    }

}

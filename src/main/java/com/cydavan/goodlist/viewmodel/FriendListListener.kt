/*
 * Turns a friends snapshot into FriendModel entries, one per child node, and posts the list to
 * friendList before signalling success on responseLiveData with the text "friendList". A cancelled
 * read posts an error response carrying the database message instead, and the list is left
 * unchanged.
 */
package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.network_helper.model.ErrorResponse
import com.cydavan.goodlist.network_helper.model.NetworkResponse
import com.cydavan.goodlist.network_helper.model.STATUS

class FriendListListener(private val viewModel: CommonViewModel) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val friendList = ArrayList<FriendModel>()
        for (childSnapshot in dataSnapshot.children) {
            // A missing field reaches toString() as null and is stored as the text "null".
            val id = childSnapshot.child("id").value.toString()
            val userDisplayName = childSnapshot.child("userDisplayName").value.toString()
            val userPhotoUrl = childSnapshot.child("userPhotoUrl").value.toString()
            val onlineStatus = childSnapshot.child("onlineStatus").value.toString()

            val user = FriendModel(id, userDisplayName, userPhotoUrl, onlineStatus)
            Log.d(viewModel.TAG, userDisplayName)
            friendList.add(user)
        }

        // A node with no children posts an empty list and still reports success.
        viewModel.friendList.postValue(friendList)
        viewModel.responseLiveData.postValue(NetworkResponse(STATUS.SUCCESS, "friendList"))
    }

    override fun onCancelled(databaseError: DatabaseError) {

        Log.e(viewModel.TAG, "onCancelled: ${databaseError.message}")
        viewModel.responseLiveData.postValue(
            NetworkResponse(
                STATUS.ERROR, ErrorResponse(
                    0, databaseError.message
                )
            )
        )
    }
}

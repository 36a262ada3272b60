/*
 * Turns each child of the observed node into a FriendModel, posts the whole list to
 * viewModel.requestList, and then posts a SUCCESS response tagged "requestList". A cancelled read
 * posts an ERROR response instead, carrying the database message.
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

class RequestListListener (private val viewModel: CommonViewModel) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val requestList = ArrayList<FriendModel>()

        // Values are read with string templates, so a child missing a key yields the text "null"
        // for that field instead of failing.
        for (snapshot in dataSnapshot.children) {
            val userId = "${snapshot.child("id").value}"
            val userDisplayName = "${snapshot.child("userDisplayName").value}"
            val onlineStatus = "${snapshot.child("onlineStatus").value}"
            val photoUrl = "${snapshot.child("userPhotoUrl").value}"
            val user =
                FriendModel(userId, userDisplayName, photoUrl, onlineStatus)

            Log.d(viewModel.TAG, userDisplayName)

            requestList.add(user)
        }
        // An empty node still posts an empty list, followed by SUCCESS.
        viewModel.requestList.postValue(requestList)
        viewModel.responseLiveData.postValue(NetworkResponse(STATUS.SUCCESS, "requestList"))

    }

    override fun onCancelled(databaseError: DatabaseError) {
        Log.e(viewModel.TAG, "onCancelled: ${databaseError.message}")

        // The error code is fixed at 0; only the message comes from the database.
        viewModel.responseLiveData.postValue(
            NetworkResponse(
                STATUS.ERROR, ErrorResponse(
                    0, databaseError.message
                )
            )
        )
    }

}

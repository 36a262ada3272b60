/*
 * Builds a list of users from each child of the observed node, leaving out the signed-in user. It
 * posts that list to viewModel.userList and then posts a SUCCESS response tagged "added". A
 * cancelled read posts an ERROR response with code 0 and the database message.
 */
package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.cydavan.goodlist.model.User
import com.cydavan.goodlist.network_helper.model.ErrorResponse
import com.cydavan.goodlist.network_helper.model.NetworkResponse
import com.cydavan.goodlist.network_helper.model.STATUS

class UserListListener(private val viewModel: CommonViewModel) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        val userList = ArrayList<User>()

        for (snapshot in dataSnapshot.children) {
            // Each child must hold all six keys as strings, because getValue returns null for a
            // missing key and the !! then throws, stopping the whole update.
            val userId = snapshot.child("id").getValue(String::class.java)!!
            val userDisplayName = snapshot.child("userDisplayName").getValue(String::class.java)!!
            val userEmail = snapshot.child("userEmail").getValue(String::class.java)!!
            val photoUrl = snapshot.child("userPhotoUrl").getValue(String::class.java)!!
            val token = snapshot.child("token").getValue(String::class.java)!!
            val onlineStatus = snapshot.child("onlineStatus").getValue(String::class.java)!!
            val user = User(
                userId,
                userDisplayName,
                userEmail,
                photoUrl,
                token,
                onlineStatus
            )

            Log.d(viewModel.TAG, userDisplayName)

            // Filters out the signed-in user by uid, so a node holding only that user posts an
            // empty list; currentUser must be set.
            if (viewModel.currentUser!!.uid != userId)
                userList.add(user)
        }

        viewModel.userList.postValue(userList)
        viewModel.responseLiveData.postValue(NetworkResponse(STATUS.SUCCESS, "added"))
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

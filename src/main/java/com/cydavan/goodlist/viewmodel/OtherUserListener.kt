/*
 * Reads the watched user's node as a map, builds a User from six of its fields and posts it to
 * otherUser; a cancelled read is only logged.
 */
package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.cydavan.goodlist.model.User

/**
 * Publishes the watched user's profile, including token and online status, to otherUser.
 */
class OtherUserListener(private val viewModel: CommonViewModel) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        Log.e(viewModel.TAG, "onDataChange: ")
        val map = dataSnapshot.value as HashMap<*, *>
        val id = map["id"].toString()
        val userDisplayName = map["userDisplayName"].toString()
        val userEmail = map["userEmail"].toString()
        val userPhotoUrl = map["userPhotoUrl"].toString()
        // The token is stored under "token", not a user-prefixed key; any absent field becomes the
        // text "null".
        val userToken = map["token"].toString()
        val status = map["onlineStatus"].toString()
        val user = User(id, userDisplayName, userEmail, userPhotoUrl, userToken, status)
        viewModel.otherUser.postValue(user)
    }

    override fun onCancelled(databaseError: DatabaseError) {
        Log.e("ChatActivity.TAG", "onCancelled: ")
    }
}

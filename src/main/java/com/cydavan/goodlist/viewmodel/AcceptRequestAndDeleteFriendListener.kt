package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.cydavan.goodlist.model.FriendModel

/**
 * Same copy as the accept listener: the other user's profile goes into the current user's friends
 * under its id.
 */
class AcceptRequestAndDeleteFriendListener(private val viewModel: CommonViewModel) :
    ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        Log.e(viewModel.TAG, "onDataChange: ")
        // A missing node (null value) copies nothing; absent fields become the text "null" through
        // toString().
        val map = dataSnapshot.value as? HashMap<*, *> ?: return
        val id = map["id"].toString()
        val userDisplayName = map["userDisplayName"].toString()
        val userPhotoUrl = map["userPhotoUrl"].toString()
        val onlineStatus = map["onlineStatus"].toString()

        val user = FriendModel(id, userDisplayName, userPhotoUrl, onlineStatus)

        // Runs once per accept: the coroutine adds this as a single-value listener.
        viewModel.friendRef.child(viewModel.currentUser!!.uid).child(id)
                .setValue(user)
                .addOnSuccessListener { Log.e("ChatActivity.TAG", "addOnSuccessListener: ") }
                .addOnFailureListener { Log.e("ChatActivity.TAG", "addOnFailureListener: ") }
    }

    override fun onCancelled(databaseError: DatabaseError) {
        Log.e("ChatActivity.TAG", "onCancelled: ")
    }
}

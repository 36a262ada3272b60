package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.cydavan.goodlist.model.FriendModel

/**
 * Copies the other user's profile from userRef into the current user's friend list, keyed under
 * the other user's id.
 */
class AcceptRequestFriendListener(private val viewModel: CommonViewModel) :
    ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        Log.e(viewModel.TAG, "onDataChange: ")
        // Throws if the node is missing (value is null) or is not a map; absent fields become the
        // text "null" through toString().
        val map = dataSnapshot.value as HashMap<*, *>
        val id = map["id"].toString()
        val userDisplayName = map["userDisplayName"].toString()
        val userPhotoUrl = map["userPhotoUrl"].toString()
        val onlineStatus = map["onlineStatus"].toString()

        val user = FriendModel(id, userDisplayName, userPhotoUrl, onlineStatus)

        // addValueEventListener fires again on every profile change, so this write repeats until
        // the listener is removed.
        viewModel.friendRef.child(viewModel.currentUser.uid).child(id)
                .setValue(user)
                .addOnSuccessListener { Log.e("ChatActivity.TAG", "addOnSuccessListener: ") }
                .addOnFailureListener { Log.e("ChatActivity.TAG", "addOnFailureListener: ") }

    }

    override fun onCancelled(databaseError: DatabaseError) {
        Log.e("ChatActivity.TAG", "onCancelled: ")
    }
}

package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.util.SendNotificationUtils
import com.cydavan.goodlist.util.nullSafe

fun CommonViewModel.acceptRequestCoroutine(otherUid: String) {
    // The other user's profile is copied once, so a friend entry removed later is not written back.
    otherUsersRef = userRef.child(otherUid)
    eventListener = AcceptRequestFriendListener(this)

    otherUsersRef.addListenerForSingleValueEvent(eventListener)

    val currentUserId = currentUser!!.uid
    val currentUserName = currentUser.displayName
    val currentUserImage = currentUser.photoUrl.nullSafe()
    val currentUserStatus = "offline"
    val currentUserData = FriendModel(currentUserId, currentUserName, currentUserImage, currentUserStatus)

    // Writes the current user into the other user's friend list, with status fixed to "offline".
    friendRef.child(otherUid).child(currentUser.uid)
            .setValue(currentUserData)
            .addOnSuccessListener {
                // fetch the other user's token and send a notification
                userRef.child(otherUid).get().addOnSuccessListener { otherUserSnapshot ->
                    // No notification when the other user's node is gone.
                    val token = (otherUserSnapshot.value as? HashMap<*, *> ?: return@addOnSuccessListener)["token"].toString()
                    val message = currentUser.displayName + " accepts your request"
                    val fromUserId = currentUser.uid
                    SendNotificationUtils.sendAcceptUserInviteNotification(message,fromUserId,
                        token
                    )
                }
            }
            .addOnFailureListener { Log.e("ChatActivity.TAG", "addOnFailureListener: ") }
}

package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.util.SendNotificationUtils

fun CommonViewModel.acceptRequestCoroutine(otherUid: String) {
    // The listener is kept on otherUsersRef and eventListener so it can be removed later; a second
    // call replaces both.
    otherUsersRef = userRef.child(otherUid)
    eventListener = AcceptRequestFriendListener(this)

    otherUsersRef.addValueEventListener(eventListener)

    val currentUserId = currentUser.uid
    val currentUserName = currentUser.displayName
    val currentUserImage = currentUser.photoUrl.toString()
    val currentUserStatus = "offline"
    val currentUserData = FriendModel(currentUserId, currentUserName, currentUserImage, currentUserStatus)

    // Writes the current user into the other user's friend list, with status fixed to "offline".
    friendRef.child(otherUid).child(currentUser.uid.toString())
            .setValue(currentUserData)
            .addOnSuccessListener {
                // fetch the other user's token and send a notification
                userRef.child(otherUid).get().addOnSuccessListener { otherToken ->
                    val token = (otherToken.value as HashMap<*, *>)["token"].toString()
                    val message = currentUser.displayName + " accepts your request"
                    val fromUserId = currentUser.uid
                    SendNotificationUtils.sendAcceptUserInviteNotification(message,fromUserId,
                        token
                    )
                }
            }
            .addOnFailureListener { Log.e("ChatActivity.TAG", "addOnFailureListener: ") }
}

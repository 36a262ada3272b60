package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.util.SendNotificationUtils

fun CommonViewModel.acceptRequestAndDeleteCoroutine(otherUid: String) {
    // Overwrites any listener stored by an earlier call, so only the latest one can be removed
    // through these fields.
    otherUsersRef = userRef.child(otherUid)
    eventListener = AcceptRequestAndDeleteFriendListener(this)

    otherUsersRef.addValueEventListener(eventListener)

    val currentUserId = currentUser.uid
    val currentUserName = currentUser.displayName
    val currentUserImage = currentUser.photoUrl.toString()
    val currentUserStatus = "offline"
    val currentUserData = FriendModel(currentUserId, currentUserName, currentUserImage, currentUserStatus)

    // The notification is sent only after this reverse friend entry is written; a failed write
    // only logs.
    friendRef.child(otherUid).child(currentUser.uid.toString())
            .setValue(currentUserData)
            .addOnSuccessListener {
                // fetch the other user's token and send a notification
                userRef.child(otherUid).get().addOnSuccessListener { otherToken ->
                    val token = (otherToken.value as HashMap<*, *>)["token"].toString()
                    val message = currentUser.displayName + " accepts your request"
                    val fromUserId = currentUser.uid
                    SendNotificationUtils.sendAcceptUserInviteNotification(
                        message,
                        fromUserId, token
                    )
                }
            }
            .addOnFailureListener { Log.e("ChatActivity.TAG", "addOnFailureListener: ") }
}

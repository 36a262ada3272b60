/*
 * Handles a one-time read of another user's node by copying it into the shared otherUser
 * reference, then writing the request both ways under requestRef and sending an invite
 * notification. The other user's node gets a "sent" entry describing the signed-in user, and the
 * signed-in user's node gets an "accept" entry describing the other user. It needs
 * viewModel.currentUser to be set.
 */
package com.cydavan.goodlist.viewmodel

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.model.User
import com.cydavan.goodlist.util.SendNotificationUtils
import com.cydavan.goodlist.util.nullSafe
import kotlin.jvm.internal.Ref

class ReceivedRequestListener(private val viewModel: CommonViewModel,
                              private val otherUser: Ref.ObjectRef<User>, private val myToken: String)
    : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        Log.e(viewModel.TAG, "onDataChange: ")
        // The node must exist and hold an object: a null value or a non-map value makes this cast
        // throw.
        val map: HashMap<*, *> = dataSnapshot.value as HashMap<*, *>
        with(otherUser)
        {
            // Each field is built by a string template, so an absent key becomes the text "null"
            // rather than a null value.
            element = User(
                "${map["id"]}",
                "${map["userDisplayName"]}",
                "${map["userEmail"]}", "${map["userPhotoUrl"]}",
                "${map["token"]}", "${map["onlineStatus"]}"
            )

        }.run {
            otherUser.element?.let {
                with(viewModel) {
                    // Pins the name to this listener's reference, ahead of any same-named member
                    // of the view model receiver.
                    val otherUser = this@ReceivedRequestListener.otherUser
                    val userChat = FriendModel(
                        currentUser!!.uid,
                        currentUser.displayName.toString(),
                        currentUser.photoUrl.nullSafe(),
                        "sent"
                    )
                    requestRef.child(otherUser.element?.id ?: "")
                        .child(currentUser.uid).setValue(userChat)

                    val myChat = FriendModel(
                        otherUser.element!!.id,
                        "${otherUser.element?.userDisplayName}",
                        "${otherUser.element?.userPhotoUrl}",
                        "accept"
                    )
                    requestRef.child(currentUser.uid)
                        .child(otherUser.element?.id ?: "").setValue(myChat)
                    SendNotificationUtils.sendInviteUserNotification(
                        "${otherUser.element?.userDisplayName} sent invite",
                        otherUser.element?.id ?: "", myToken
                    )
                }
            }
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {
        Log.e("ChatActivity.TAG", "onCancelled: ")
    }

}

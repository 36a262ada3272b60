/*
 * Sends a friend invite to another user held in Firebase Realtime Database. It points at that
 * user's node under the view model's user reference, reads it once, builds a User from the
 * snapshot map, writes paired request entries and pushes a notification. State is shared through
 * CommonViewModel: fetch assigns its otherUsersRef and eventListener fields before attaching the
 * listener. The loaded user goes into the caller's Ref holder, so the caller can read it after the
 * callback. Success is posted to responseLiveData, while a cancelled read is only logged.
 */
package com.cydavan.goodlist.viewmodel

import android.util.Log

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.model.User
import com.cydavan.goodlist.network_helper.model.NetworkResponse
import com.cydavan.goodlist.network_helper.model.STATUS
import com.cydavan.goodlist.util.SendNotificationUtils
import com.cydavan.goodlist.util.nullSafe

import kotlin.jvm.internal.Ref

/**
 * otherUser is a mutable holder owned by the caller, and its element is replaced on every
 * onDataChange.
 */
internal class OtherUserFetcher(
    private val viewModel: CommonViewModel,

    private val otherUid:String,
    private val otherUser: Ref.ObjectRef<User>,
) {

    // Loads the other user once, stores a friend request on both sides and notifies the other user.
    fun fetch() {

        // The reference is stored on the view model rather than kept locally, so each fetch
        // replaces the one set by an earlier call.
        viewModel.otherUsersRef= viewModel.userRef.child(otherUid)

        viewModel.eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.e(viewModel.TAG, "onDataChange: ")
                // Each field is cast from the snapshot map and passed through toString, so a
                // missing key becomes the text "null" rather than a null value.
                otherUser.element= User(
                    id = (dataSnapshot
                        .value as HashMap<*, *>)["id"]
                        .toString(),
                    userDisplayName = (dataSnapshot
                        .value as HashMap<*, *>)["userDisplayName"]
                        .toString(),
                    userEmail = (dataSnapshot
                        .value as HashMap<*, *>)["userEmail"]
                        .toString(),
                    userPhotoUrl = (dataSnapshot
                        .value as HashMap<*, *>)["userPhotoUrl"]
                        .toString(),
                    token = (dataSnapshot
                        .value as HashMap<*, *>)["token"]
                        .toString(),
                    onlineStatus = (dataSnapshot
                        .value as HashMap<*, *>)["onlineStatus"]
                        .toString(),
                    false,
                )

                otherUser.element?.let {
                    // Under the other user's uid this stores the current user as "accept", so the
                    // receiver sees a request to accept. The next write stores the mirror entry as
                    // "sent" under the current user.
                    viewModel.requestRef.child(it.id).child(viewModel.currentUser!!.uid)
                        .setValue(FriendModel(
                            viewModel.currentUser.uid,
                            viewModel.currentUser.displayName.toString(),
                            viewModel.currentUser.photoUrl.nullSafe(),
                            onlineStatus = "accept"
                        ))
                    viewModel.requestRef.child(viewModel.currentUser.uid)
                        .child(it.id).setValue(FriendModel(
                        it.id,
                        it.userDisplayName.toString(),
                        it.userPhotoUrl.toString(),
                        onlineStatus = "sent"
                    ))
                    // The display name is inserted by string template, so a null name reads as
                    // "null" in the notification text.
                    val body = "${viewModel.currentUser.displayName} sent invite"
                    SendNotificationUtils
                        .sendInviteUserNotification(
                            body = body,
                            sender = viewModel.currentUser.uid,
                            it.token.toString()
                        )
                    // Success is posted straight after setValue is called, without waiting for
                    // either write to finish.
                    viewModel.responseLiveData.postValue(NetworkResponse(STATUS.SUCCESS, "success"))
                }

            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.e(
                    "ChatActivity.TAG",
                    "onCancelled: "
                )
            }
        }
        // A single-value listener delivers the current data once and is then removed, so each
        // fetch call sends at most one invite.
        viewModel.otherUsersRef.addListenerForSingleValueEvent(viewModel.eventListener)
        }
}

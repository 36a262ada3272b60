/*
 * Connects chat screens to Firebase Realtime Database and Cloud Storage, publishing results
 * through LiveData instead of return values. getUserList and getOtherUserStatus register lasting
 * listeners kept in fields so removeAllListener can detach them, and getChatNode resolves the room
 * key once into chatNode. sendMessage and putImageInStorage write ChatModel entries under that
 * room key in CHAT_ROOM_TABLE. The suspend functions only register callbacks and return before any
 * data arrives.
 */
package com.cydavan.goodlist.database.repository

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.cydavan.goodlist.model.ChatModel
import com.cydavan.goodlist.model.User

class ChatRepository(context: Context) {
    private val TAG = "ChatRepository"
    private val auth: FirebaseAuth = Firebase.auth

    /**
     * Listener on the whole users table, kept so removeAllListener can detach it.
     */
    private var eventListener: ValueEventListener? = null

    private var userStatusListener: ValueEventListener? = null
    /**
     * Kept with userStatusListener because a listener is removed from the same reference it was
     * added to.
     */
    private var userStatusRef: DatabaseReference? = null

    private val rootRef: DatabaseReference = FirebaseDatabase.getInstance().reference
    private val usersRef: DatabaseReference = rootRef.child("USERS_TABLE")
    private val chatRoomRef: DatabaseReference = rootRef.child("CHAT_ROOM_TABLE")

    /**
     * Filled from Firebase callbacks with postValue, so observers receive values on the main
     * thread.
     */
    val userList = MutableLiveData<ArrayList<User>>()
    val chatNode = MutableLiveData<String>()
    val otherUserOnlineStatus = MutableLiveData<String>()


    /**
     * Any change under USERS_TABLE reposts the whole list, rebuilt from scratch; every user node
     * needs all six string children and a user must be signed in, or a !! throws inside the
     * callback.
     */
    suspend fun getUserList() {
        eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val userList = ArrayList<User>()
                for (singleUser in dataSnapshot.children) {
                    val id = singleUser.child("id").getValue(String::class.java)!!
                    val userDisplayName = singleUser.child("userDisplayName").getValue(String::class.java)!!
                    val userEmail = singleUser.child("userEmail").getValue(String::class.java)!!
                    val userPhotoUrl = singleUser.child("userPhotoUrl").getValue(String::class.java)!!
                    val token = singleUser.child("token").getValue(String::class.java)!!
                    val onlineStatus = singleUser.child("onlineStatus").getValue(String::class.java)!!

                    val user = User(
                        id,
                        userDisplayName,
                        userEmail,
                        userPhotoUrl,
                        token,
                        onlineStatus
                    )
                    Log.d(TAG, userDisplayName)

                    // Leaves out the signed-in user: with users a, b and c and a signed in, the
                    // posted list is b, c.
                    if (Firebase.auth.currentUser!!.uid != id) {
                        userList.add(user)
                    }
                }
                this@ChatRepository.userList.postValue(userList)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.e(TAG, "onCancelled: ${databaseError.message}")
            }
        }
        usersRef.addValueEventListener(eventListener!!)
    }

    //get the chat node
    suspend fun getChatNode(otherUid: String) {
        // Example: me "a", other "b" checks chat_a_b first; if that node is absent, chat_b_a is
        // posted even when it does not exist either.
        var roomId = getRoomId(Firebase.auth.currentUser!!.uid, otherUid)
        val roomIdReverse = getRoomId(otherUid, Firebase.auth.currentUser!!.uid)
        chatRoomRef.child(roomId)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (!dataSnapshot.exists()) {
                        roomId = roomIdReverse
                    }
                    chatNode.postValue(roomId)
                }

                override fun onCancelled(databaseError: DatabaseError) {

                }
            })
    }

    //get the other user's online status
    suspend fun getOtherUserStatus(otherUid: String) {
        // Posts only the other user's onlineStatus, each time anything under that user's node
        // changes, until removeAllListener detaches it.
        userStatusListener =
            object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // A user node with no onlineStatus child posts nothing.
                    val onlineStatus = dataSnapshot.child("onlineStatus").getValue(
                        String::class.java
                    ) ?: return
                    otherUserOnlineStatus.postValue(onlineStatus)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.e("ChatActivity.TAG", "onCancelled: ")
                }
            }
        userStatusRef = usersRef.child(otherUid)
        userStatusRef!!.addValueEventListener(userStatusListener!!)
    }

    /**
     * Each message gets a new push() key in the room, which keeps messages in creation order; null
     * or empty text writes nothing, and chatNode must be non-null when text is present.
     */
    suspend fun sendMessage(
        chatNode: String?,
        text: String?,
        userName: String?,
        photoUrl: String?,
        imageUrl: String?
    ) {
        val model = ChatModel(
            text,
            userName,
            photoUrl,
            imageUrl
        )
         if (!TextUtils.isEmpty(text)) {
            chatRoomRef.child(chatNode!!)
                .push().setValue(model)
        }
    }

    /**
     * Detaches only listeners this instance registered; call before discarding it so the callbacks
     * stop posting.
     */
    suspend fun removeAllListener() {
        if (eventListener != null) {
            usersRef.removeEventListener(eventListener!!)
        }
        if (userStatusListener != null) {
            // Removal goes by the reference it was registered on: usersRef.child(otherUid).
            userStatusRef!!.removeEventListener(userStatusListener!!)
        }
    }

    /**
     * Keys depend on argument order: getRoomId("a", "b") is chat_a_b, getRoomId("b", "a") is
     * chat_b_a.
     */
    private fun getRoomId(senderId: String, receiverId: String): String {
        return "chat_${senderId}_$receiverId"
    }

    /**
     * Uploads to the given storage reference, then writes a text-less ChatModel holding the
     * download URL under the caller's key in the room, replacing what is stored there; key must be
     * non-null. Listeners tied to the activity are dropped when it stops, and a failed
     * download-URL fetch writes and logs nothing.
     */
    fun putImageInStorage(
        context: Activity,
        storageReference: StorageReference,
        uri: Uri,
        key: String?,
        chatNode: String,
    ) {
        // First upload the image to Cloud Storage
        storageReference.putFile(uri)
            .addOnSuccessListener(
                context
            ) { taskSnapshot -> // After the image loads, get a public downloadUrl for the image
                // and add it to the message.
                taskSnapshot.metadata!!.reference!!.downloadUrl
                    .addOnSuccessListener { uri ->
                        val model = ChatModel(
                            null,
                            userName,
                            photoUrl,
                            uri.toString()
                        )
                        val chatNodeRef = chatRoomRef.child(chatNode)
                        chatNodeRef.child(key!!).setValue(model)
                    }
            }
            .addOnFailureListener(context) { e ->
                Log.w(
                    "ChatActivity.TAG",
                    "Image upload task was unsuccessful.",
                    e
                )
            }
    }

    private val photoUrl: String?
        get() {
            val user = auth.currentUser
            return if (user != null) user.photoUrl?.toString() else null
        }

    /**
     * A signed-in user with no display name gives null, while no user at all gives "anonymous".
     */
    private val userName: String?
        get() {
            val user = auth.currentUser
            return if (user != null) {
                user.displayName
            } else "anonymous"
        }

}

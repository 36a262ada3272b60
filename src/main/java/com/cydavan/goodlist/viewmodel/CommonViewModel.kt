/*
 * Holds Firebase Realtime Database references to the user, chat room, request and friend tables,
 * and exposes LiveData fields for observers. Each public method launches work on Dispatchers.IO in
 * viewModelScope, often by passing this view model to a helper object together with the other
 * user's id. The helpers and listeners share the lateinit listener fields, which
 * unregisterAllListener detaches later. loadUserList and acceptRequestAndDelete join their first
 * step before starting the second.
 */
package com.cydavan.goodlist.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.ktx.Firebase
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.model.GroupModel
import com.cydavan.goodlist.model.SharedListModel
import com.cydavan.goodlist.model.User
import com.cydavan.goodlist.network_helper.model.NetworkResponse
import com.cydavan.goodlist.network_helper.model.STATUS
import com.cydavan.goodlist.util.nullSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class CommonViewModel : ViewModel() {
    internal val TAG = "CommonViewModel"
    /**
     * Read once when the view model is built. The later uses go through !!, so they throw
     * NullPointerException if nobody was signed in at that moment.
     */
    internal val currentUser = Firebase.auth.currentUser
    private val rootRef: DatabaseReference = FirebaseDatabase.getInstance().reference
    internal val userRef: DatabaseReference = rootRef.child("USERS_TABLE")
    private val chatRoomRef: DatabaseReference = rootRef.child("CHAT_ROOM_TABLE")
    internal val requestRef: DatabaseReference = rootRef.child("REQUEST_TABLE")
    internal val friendRef: DatabaseReference = rootRef.child("FRIEND_TABLE")

    /**
     * Nothing in this class sets these lists. They are public so that the objects given this view
     * model can fill them and observers can read them.
     */
    val requestList = MutableLiveData<ArrayList<FriendModel>>()
    val friendList = MutableLiveData<ArrayList<FriendModel>>()
    val sharedList = MutableLiveData<ArrayList<SharedListModel>>()
    val userList = MutableLiveData<ArrayList<User>>()
    val chatNode = MutableLiveData<String>()
    val otherUserOnlineStatus = MutableLiveData<String>()
    val otherUser = MutableLiveData<User>()
    val groupModelData = MutableLiveData<GroupModel>()

    /**
     * Starts at NOT_REQUESTED, so an observer gets a status before any load has run.
     */
    val responseLiveData: MutableLiveData<NetworkResponse> = MutableLiveData(
            NetworkResponse(
                    status = STATUS.NOT_REQUESTED
            )
    )

    /**
     * These are set only when getOtherUserStatus, a user-list or accept load, or loadFriendList
     * (friendEventListener) runs.
     */
    internal lateinit var otherUsersRef: DatabaseReference
    /**
     * Each getOtherUserStatus call replaces otherUsersRef and eventListener. Only the listener
     * from the latest call can then be detached through these fields.
     */
    internal lateinit var eventListener: ValueEventListener
    internal lateinit var friendEventListener: ValueEventListener
    fun loadUserList() {
        // postValue is used because it can be called from any thread. IN_PROGRESS goes out before
        // the coroutine is launched.
        responseLiveData.postValue(NetworkResponse(status = STATUS.IN_PROGRESS))
        viewModelScope.launch(Dispatchers.IO) {
            // The join makes dropEarlierListeners finish before GetUserListCoroutine starts, so the
            // second step sees whatever state the first one left.
            this.launch {
                dropEarlierListeners(this@CommonViewModel)
            }.join()
            this.launch {
                GetUserListCoroutine(this@CommonViewModel).start()
            }
        }
    }

    fun getChatNode(otherUid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The room id is built in both orders. For uid a and other b this gives chat_a_b and
            // chat_b_a. The listener gets the first inside a mutable ObjectRef holder, plus the
            // reverse id, and this step reads only the chat_a_b node.
            val roomId = getRoomId(currentUser!!.uid, otherUid)
            val roomIdReverse = getRoomId(otherUid, currentUser.uid)
            val reference = chatRoomRef.child(roomId)
            // A single-value listener fires once and then detaches itself, so it needs no removal.
            reference.addListenerForSingleValueEvent(
                    ChatNodeListener(Ref.ObjectRef<String>().apply { element = roomId }, roomIdReverse, this@CommonViewModel)
            )
        }
    }

    fun getOtherUserStatus(otherUid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            otherUsersRef = userRef.child(otherUid)
            eventListener = OtherUserStatusListener( this@CommonViewModel )
            // A value listener keeps firing on every change to this user node until it is removed
            // in unregisterAllListener.
            otherUsersRef.addValueEventListener(eventListener)
        }
    }

    fun getOtherUserById(otherUid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            this.launch {
                GetOtherUserByIdCoroutine(this@CommonViewModel, otherUid).start()
            }
        }
    }

    fun sendRequest(otherUid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            this.launch(Dispatchers.IO) {
                // An empty ObjectRef holder is handed in, so the fetcher has a slot it can fill.
                OtherUserFetcher(this@CommonViewModel, otherUid, Ref.ObjectRef()).fetch()
            }
        }
    }

    fun receivedRequest(otherUid: String, myToken: String) {
        viewModelScope.launch(Dispatchers.IO) {
            this.launch(Dispatchers.IO) {
                ReceivedRequestCoroutine(this@CommonViewModel, otherUid, Ref.ObjectRef(), myToken).start()
            }

        }
    }

    /**
     * The order of the ids matters: getRoomId(a, b) and getRoomId(b, a) give different keys, which
     * is why getChatNode builds both.
     */
    private fun getRoomId(firstId: String, secondId: String): String {
        return "chat_" + firstId + "_" + secondId
    }

    fun loadFriendList() {
        responseLiveData.postValue(NetworkResponse(status = STATUS.IN_PROGRESS))
        viewModelScope.launch(Dispatchers.IO) {
            // Kept in its own field, so unregisterAllListener can detach it whatever ran after it.
            friendEventListener = FriendListListener(this@CommonViewModel)
            // Listens to FRIEND_TABLE/<own uid>, so only the signed-in user's friends are watched.
            val reference = friendRef.child(currentUser!!.uid)
            reference.addValueEventListener(friendEventListener)
        }
    }

    fun loadRequestList() {
        viewModelScope.launch(Dispatchers.IO) {
            this.launch(Dispatchers.IO) {
                GetRequestListCoroutine(this@CommonViewModel).start()
            }
        }
    }

    fun acceptRequestAndDelete(otherUid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The join makes deleteRequestCoroutine finish before acceptRequestAndDeleteCoroutine
            // starts, so the two steps never run at the same time.
            this.launch(Dispatchers.IO) {
                deleteRequestCoroutine(otherUid)
            }.join()
            this.launch(Dispatchers.IO) {
                acceptRequestAndDeleteCoroutine(otherUid)
            }
        }
    }

    fun acceptRequest(otherUid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            this.launch(Dispatchers.IO) {
                acceptRequestCoroutine(otherUid)
            }
        }
    }

    fun inActiveUserList(uid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val reference = userRef.child(uid)
            // Deletes the whole user node. The outcome is only logged, and no LiveData is updated
            // either way.
            reference.removeValue().addOnSuccessListener {
                Log.e(TAG, "inActiveUserList: success")

            }.addOnFailureListener {
                Log.e(TAG, "inActiveUserList: failed")
            }
        }
    }

    /**
     * Every removal is guarded by isInitialized because a lateinit field stays unset when its load
     * never ran. Reading an unset one throws UninitializedPropertyAccessException.
     */
    fun unregisterAllListener() {
        if (::eventListener.isInitialized)
            userRef.removeEventListener(eventListener)
        if (::otherUsersRef.isInitialized)
            if (::eventListener.isInitialized)
                otherUsersRef.removeEventListener(eventListener)
        if (::eventListener.isInitialized)
            friendRef.removeEventListener(eventListener)
        if (::friendEventListener.isInitialized)
            // Goes through currentUser!!, so this throws if currentUser was null while
            // friendEventListener was set.
            friendRef.child(currentUser!!.uid).removeEventListener(friendEventListener)
    }

    fun createUser() {
        viewModelScope.launch(Dispatchers.IO) {
            val photoUrl = currentUser!!.photoUrl.nullSafe()
            val myToken = FirebaseInstanceId.getInstance().token
            // The new record always starts with onlineStatus "offline".
            val user = User(
                    id = currentUser.uid,
                    userDisplayName = currentUser.displayName,
                    userEmail = currentUser.email,
                    userPhotoUrl = photoUrl,
                    token = myToken,
                    onlineStatus = "offline"
            )
            // setValue replaces the whole USERS_TABLE/<uid> node, so any fields already stored
            // there that the User object does not carry are lost.
            userRef.child(currentUser.uid).setValue(user).addOnSuccessListener {
                Log.d("USER INERTS", "success")
            }.addOnFailureListener {
                Log.d("USER INERTS", "fail")
            }
        }
    }

}

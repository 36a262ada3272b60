/*
 * Reads and writes the Firebase Realtime Database for the signed-in user, to show friends and
 * shared grocery lists and to share or update a list as a group. Friend and shared-list loads keep
 * value listeners on the user's uid node and post a rebuilt list to LiveData on each change. A
 * group read reports its progress through responseLiveData. Sharing pushes a group of member uids
 * plus the list as JSON, then writes an entry pointing at the group's key for every member and
 * notifies each friend. Updating rewrites the group and notifies the other members; every method
 * except the group read asserts a signed-in user.
 */
package com.cydavan.goodlist.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.cydavan.goodlist.database.entity.GroceryListEntity
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.model.GroupModel
import com.cydavan.goodlist.model.SharedListModel
import com.cydavan.goodlist.network_helper.model.ErrorResponse
import com.cydavan.goodlist.network_helper.model.NetworkResponse
import com.cydavan.goodlist.network_helper.model.STATUS
import com.cydavan.goodlist.util.SendNotificationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareListViewModel : ViewModel() {

    /**
     * Friend and shared-list entries sit under each user's uid, groups sit under push keys, and
     * user nodes hold the token that notifications are sent to.
     */
    private val friendRef = FirebaseDatabase.getInstance().reference.child("FRIEND_TABLE")
    private val groupRef = FirebaseDatabase.getInstance().reference.child("GROUP_TABLE")
    private val shareListRef = FirebaseDatabase.getInstance().reference.child("SHARED_LIST_TABLE")
    private val userRef = FirebaseDatabase.getInstance().reference.child("USERS_TABLE")
    /**
     * Read once when the view model is built, so each later call uses the user who was signed in
     * at that point.
     */
    val currentUser = Firebase.auth.currentUser
    val TAG = "ShareListViewModel"

    val groupModelData = MutableLiveData<GroupModel>()
    val friendList = MutableLiveData<ArrayList<FriendModel>>()
    val sharedList = MutableLiveData<ArrayList<SharedListModel>>()
    /**
     * Only getItemsSharedList changes this, moving it from NOT_REQUESTED through IN_PROGRESS to
     * SUCCESS with the group id, or to ERROR.
     */
    val responseLiveData = MutableLiveData<NetworkResponse>(NetworkResponse(STATUS.NOT_REQUESTED))
    // The listeners of the latest friend-list and shared-list loads, removed on the next load and
    // when the view model is cleared.
    private var friendListener: ValueEventListener? = null
    private var sharedListener: ValueEventListener? = null

    fun loadFriendList() {
        viewModelScope.launch(Dispatchers.IO) {
            val eventListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val friendModelList = ArrayList<FriendModel>()
                    dataSnapshot.children.forEach {
                        // A string template turns a missing child into the text "null", so a
                        // friend without userPhotoUrl gets the string "null" rather than a null
                        // field.
                        val id = "${it.child("id").value}"
                        val userDisplayName = "${it.child("userDisplayName").value}"
                        val userPhotoUrl = "${it.child("userPhotoUrl").value}"
                        val onlineStatus = "${it.child("onlineStatus").value}"
                        val friendItem =
                            FriendModel(id, userDisplayName, userPhotoUrl, onlineStatus)
                        Log.d(TAG, userDisplayName)
                        friendModelList.add(friendItem)
                    }
                    // postValue hands the new list to observers on the main thread, whichever
                    // thread runs this callback.
                    friendList.postValue(friendModelList)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.e(TAG, "onCancelled: ${databaseError.message}")
                }
            }
            // Each child of this uid node becomes one FriendModel.
            val friendQuery = friendRef.child(currentUser!!.uid)
            // This listener stays attached until the next load or onCleared, so friendList is
            // posted again with a fresh list on every change under this user's node.
            friendListener?.let { friendQuery.removeEventListener(it) }
            friendListener = eventListener
            friendQuery.addValueEventListener(eventListener)
        }
    }
    fun loadSharedList() {
        viewModelScope.launch(Dispatchers.IO) {
            val eventListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val list = ArrayList<SharedListModel>()
                    dataSnapshot.children.forEach {
                        val id = "${it.child("id").value}"
                        val name = "${it.child("name").value}"
                        val model =
                            SharedListModel(name, id)
                        Log.d(TAG, it.toString())
                        list.add(model)
                    }
                    sharedList.postValue(list)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.e(TAG, "onCancelled: ${databaseError.message}")
                }
            }
            val sharedListQuery = shareListRef.child(currentUser!!.uid)
            // This listener stays attached until the next load or onCleared, so sharedList is
            // rebuilt from scratch on each change to this user's shared entries.
            sharedListener?.let { sharedListQuery.removeEventListener(it) }
            sharedListener = eventListener
            sharedListQuery.addValueEventListener(eventListener)
        }
    }

    fun getItemsSharedList(groupId: String) {
        // Posted before the coroutine starts, so observers can show loading at once.
        responseLiveData.postValue(NetworkResponse(STATUS.IN_PROGRESS))
        viewModelScope.launch(Dispatchers.IO) {
            val eventListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // The group is read as a map holding the userIdList and listStr fields that
                    // shareListWithFriends stores in GroupModel.
                    val data = dataSnapshot.value as HashMap<*,*>
                    val model = GroupModel(data["userIdList"] as ArrayList<String>, data["listStr"] as String)
                    Log.d(TAG, model.toString())
                    groupModelData.postValue(model)
                    responseLiveData.postValue(NetworkResponse(STATUS.SUCCESS, groupId))
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Log.e(TAG, "onCancelled: ${databaseError.message}")
                    // The error carries code 0 and the database's message.
                    responseLiveData.postValue(NetworkResponse(STATUS.ERROR, ErrorResponse(0, databaseError.message)))
                }
            }
            val groupQuery = groupRef.child(groupId)
            // A single-value listener fires once and then detaches, so unlike the loads above
            // nothing has to be removed later.
            groupQuery.addListenerForSingleValueEvent(eventListener)
        }
    }

    fun shareListWithFriends(list: GroceryListEntity, userListToShare: ArrayList<FriendModel>, onShared: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val userIdList = ArrayList<String>()
            // The group's key is known at push, so the entries below point at this very group.
            val group = groupRef.push()
            val job = launch(Dispatchers.IO) {
                userListToShare.forEach {
                    // Friend ids come first and the sharer's uid is appended last, so sharing with
                    // two friends stores three uids: the two friends, then the sharer.
                    userIdList.add(it.id!!)
                }
                userIdList.add(currentUser!!.uid)
                // The whole list entity is stored in the group as one JSON string, which
                // getItemsSharedList returns as listStr.
                val listStr = Gson().toJson(list)
                val groupModel = GroupModel(userIdList, listStr)
                group.setValue(groupModel)
                    .addOnSuccessListener {
                        Log.d(TAG, "success")
                        // The caller lets go of its own copy only once the group is stored.
                        onShared()
                    }
                    .addOnFailureListener {
                        Log.d(TAG, "failure")
                    }
            }
            // This waits for the coroutine that issues the push before the group is read back.
            job.join()
            // Reads back the group pushed above; a push that failed leaves nothing to point at.
            launch(Dispatchers.IO) {
                group.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // Entries and notifications are written only if the group node can be read
                        // back.
                        if (dataSnapshot.exists()) {
                            val sharedListModel =
                                SharedListModel(list.name, dataSnapshot.key.toString())
                            // The sharer gets an entry too, so the list also appears in their own
                            // loadSharedList results.
                            shareListRef.child(currentUser!!.uid).push().setValue(sharedListModel)
                            userListToShare.forEach {
                                val sharedListModelForUser =
                                    SharedListModel(list.name, dataSnapshot.key.toString())
                                // Each friend's entry holds the same name and group key as the
                                // sharer's, so all members open the same group.
                                shareListRef.child(it.id!!).push().setValue(sharedListModelForUser)

                                userRef.child(it.id).get().addOnSuccessListener { userSnapshot ->
                                    val map = userSnapshot.value as? HashMap<*, *> ?: return@addOnSuccessListener
                                    val token = map["token"].toString()
                                    // The title joins the sharer's display name, the text " shared
                                    // list: " and the list name.
                                    val title = currentUser.displayName + " shared list: " + list.name
                                    SendNotificationUtils.shareListNotification(title, currentUser.uid, token)
                                }
                            }
                        }

                    }

                    override fun onCancelled(databaseError: DatabaseError) {
                        Log.d(TAG, "failure key ${databaseError.message}")
                    }
                })
            }
        }
    }

    fun updateSharedList(
        id: String,
        groupModel: GroupModel,
        name: String,
        productName: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val job = launch {
                // Replaces the whole group node, member list included, with the given model.
                groupRef.child(id).setValue(groupModel)
            }
            job.join()
            launch {
                // Works on a copy so that removing the current uid leaves groupModel.userIdList
                // unchanged; remove drops only the first match.
                val userIdList = ArrayList(groupModel.userIdList)
                userIdList.remove(currentUser!!.uid)
                userIdList.forEach {
                    userRef.child(it).get()
                        .addOnSuccessListener { snapshot ->
                            val token = (snapshot.value as? HashMap<*, *> ?: return@addOnSuccessListener)["token"]
                            // For product "Milk" in list "Weekly" this gives "<display name> buy
                            // Milk from Weekly list".
                            val title = "${currentUser.displayName} buy $productName from $name list"
                            // The group id is passed along so the notification can refer to this
                            // group.
                            SendNotificationUtils.itemPurchasedNotification(id, title, currentUser.uid, token.toString())
                        }
                        .addOnFailureListener { exception ->
                            Log.e("firebase", "Error getting data", exception)
                        }
                }
            }
        }
    }

    override fun onCleared() {
        // The query path is rebuilt from the same uid, and removing a listener from an equal path
        // detaches the one added during the load.
        friendListener?.let { friendRef.child(currentUser!!.uid).removeEventListener(it) }
        sharedListener?.let { shareListRef.child(currentUser!!.uid).removeEventListener(it) }
    }

}

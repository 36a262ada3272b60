package com.cydavan.goodlist.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydavan.goodlist.GoodListApplication
import com.cydavan.goodlist.R
import com.cydavan.goodlist.adapter.HomeAdapter
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.chat_mod.ChatActivity
import com.cydavan.goodlist.chat_mod.FriendListActivity
import com.cydavan.goodlist.model.HomeModel
import com.cydavan.goodlist.model.User
import com.cydavan.goodlist.util.AppOpenManager
import com.cydavan.goodlist.util.Prefs
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.viewmodel.CommonViewModel
import com.cydavan.goodlist.util.nullSafe

class HomeActivity : BaseActivity() {
    private var token: String = ""
    private val TAG = "HomeActivity"

    private lateinit var recyclerView: RecyclerView
    private lateinit var viewModel: CommonViewModel
    private lateinit var usersListRef: DatabaseReference
    private lateinit var onlineStatus : DatabaseReference
    private lateinit var connectedRef : DatabaseReference
    private var connectedListener: ValueEventListener? = null
    private lateinit var user: FirebaseUser
    private var appOpenManager: AppOpenManager? = null
    // The user of the last chat notification, until their chat opens.
    private var chatWith: String? = null

    private val homeModelArrayList: ArrayList<HomeModel> = ArrayList<HomeModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        viewModel = ViewModelProvider(this).get(CommonViewModel::class.java)

        //set user logged_in session
        Prefs.setSession(this, true)

        // here we add the home menu items to the list.
        setDataToList()
        // on below line we are initializing our adapter.
        val homeAdapter = HomeAdapter(this, homeModelArrayList)

        // on below line we are creating a new grid layout manager.
        val manager = GridLayoutManager(this, 2)
        // on below line we are setting layout manager and adapter to our recycler view.
        recyclerView = findViewById(R.id.id_recycler)
        recyclerView.layoutManager = manager
        recyclerView.adapter = homeAdapter


        val nav = findViewById<ImageView>(R.id.id_nav)
        nav.click {
            intent = Intent(this, NavDrawerActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left)
        }

        // This is true when no ad has been recorded or the last one was 24 hours ago or more.
        if (canShowAppOpenAd()) {
            appOpenManager = AppOpenManager(application as GoodListApplication)
        }

        // Opens both screens once the chat node arrives, so going back from the chat lands on the
        // friend list.
        viewModel.chatNode.observe(this) {
            val otherUid = chatWith ?: return@observe
            chatWith = null
            dismissProgressBar()
            val intent = Intent(this, FriendListActivity::class.java)
            var intentChat = Intent(this, ChatActivity::class.java)
            intentChat.putExtra("Other_Uid", otherUid)
            intentChat.putExtra("chat_node", it)
            startActivities(arrayOf(intent, intentChat))
        }

        // Must run before the logged-in block, because it fills the token that addToUserList and
        // receivedRequest use.
        getDataFromIntent()

        //save user details to user_List of firebase database
        /*if user already is login*/
        if (Prefs.getLoggedInUser(this)) {

            usersListRef = FirebaseDatabase.getInstance().reference.child("USERS_TABLE")
            // Assumes the logged-in preference agrees with FirebaseAuth; a null current user
            // throws here.
            user = FirebaseAuth.getInstance().currentUser!!
            addToUserList(user)

            //handle pending requests saved from senders
            if (!TextUtils.isEmpty(Prefs.getSender(this))) {
                val json: String? = Prefs.getSender(this)
                val type = object : TypeToken<ArrayList<String>>() {}.type
                // Each stored sender is replayed once with the current token, then the stored
                // value is cleared so the requests are not handled again on the next launch.
                val senderList = Gson().fromJson<List<String>>(json, type)
                for (senderId in senderList) {
                    viewModel.receivedRequest(senderId, token)
                }
                Prefs.setSender(this, "")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        connectedListener?.let { connectedRef.removeEventListener(it) }
    }

    // A notification tapped while Home runs comes here (CLEAR_TOP|SINGLE_TOP).
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        getDataFromIntent()
    }

    /**
     * whether the app open ad may be shown, at most once a day
     */
    private fun canShowAppOpenAd(): Boolean {
        val lastAdSeen = Prefs.getLastAdSeen(this)
        // Show the ad if it's been more than 24h since we've shown it last time
        if (lastAdSeen > 0L) {
            val difference = System.currentTimeMillis() - lastAdSeen
            // 3600000 ms is one hour; for example, a 90,000,000 ms gap gives 25 whole hours, so
            // the ad is allowed.
            val numHours = difference / 3600000
            if (numHours < 24) {
                return false
            }
        }
        return true
    }

    private fun getDataFromIntent() {
        // open the screen the notification refers to
        if(intent.hasExtra("from_notification")){
            val notificationType = intent.getStringExtra("from_notification")
                when (notificationType) {
                    "notificationType_invite" -> {
                        val intent = Intent(this, FriendListActivity::class.java)
                        intent.putExtra("from_notification", "redirect_to_request")
                        startActivity(intent)
                    }
                    "notificationType_accept" -> {
                        val intent = Intent(this, FriendListActivity::class.java)
                        startActivity(intent)
                    }
                    "notificationType_chat" -> {
                        showProgressBar()
                        val otherUid = intent.getStringExtra("Other_Uid")
                        chatWith = otherUid.toString()
                        viewModel.getChatNode(otherUid.toString())
                    }
                    "notificationType_sharedList" -> {
                        val intent = Intent(this, ListOFListsActivity::class.java)
                        startActivity(intent)
                    }
                    "notificationType_item_purchased" -> {
                        // Read from the activity's intent before the local intent of the same name
                        // shadows it on the next line.
                        val id = intent.getStringExtra("id_shared_list")
                        val intent = Intent(this, ListOFListsActivity::class.java)
                        intent.putExtra("id_shared_list", id)
                        startActivity(intent)
                    }
                    "notificationType_update" -> {
                        openPlayStoreToUpdate()
                    }
                }
        }
        //updating firebase TOKEN
        token = if(TextUtils.isEmpty(Prefs.getToken(this))){
            // Falls back to the token the instance-id service has cached; a missing token gives an
            // empty string.
            FirebaseInstanceId.getInstance().token.nullSafe()
        } else {
            Prefs.getToken(this)!!
        }
    }

    // method to add list items to our array list.
    fun setDataToList(){
        // in below line we are adding data to our list.
        homeModelArrayList.add(HomeModel("Create List", R.drawable.new_listhdpi, R.color.red))
        homeModelArrayList.add(HomeModel("View Saved List", R.drawable.viewhdpi, R.color.chocolate))
        homeModelArrayList.add(HomeModel("View Categories", R.drawable.category_hdpi, R.color.green))
        homeModelArrayList.add(HomeModel("Add New Product", R.drawable.add_hdpi,  R.color.oragnge))
        homeModelArrayList.add(HomeModel("Add New Category", R.drawable.add_hdpi, R.color.gray))
        // Friends and sharing entries appear only for logged-in users, so the positions of the
        // later items depend on login state.
        if (Prefs.getLoggedInUser(this)) {
            homeModelArrayList.add(HomeModel("Friends", R.drawable.ic_friend, R.color.turquish))
            homeModelArrayList.add(HomeModel("Share App With Friends", R.drawable.ic_invite, R.color.peach))
        }
        homeModelArrayList.add(HomeModel("Rate us on PlayStore", R.drawable.google_play, R.color.dark_orange))
    }

    fun openPlayStoreToUpdate() {
        val uri = Uri.parse("market://details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The flags open the store page as a separate document task that is kept out of history.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    private fun addToUserList(user: FirebaseUser){

        // Overwrites the whole user record on every launch, resetting the status to "online" and
        // saving the current token.
        usersListRef.child(user.uid)
                .setValue(User(user.uid, user.displayName, user.email, user.photoUrl.nullSafe(), token, "online"))

        // Creating Reference for  user/online node to track the users active status (online or offline)
        onlineStatus = usersListRef.child(user.uid + "/onlineStatus")

        // To track the Connection state of the app with the firebase
        connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected")
        // The listener stays registered until this screen is destroyed; .info/connected fires on
        // each change of connection state.
        connectedListener = connectedRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val connected = snapshot.getValue(Boolean::class.java)!!
                if (connected) {
                    // The disconnect hook is set up before "online" is written, so a connection
                    // lost afterwards still leaves "offline" on the server.
                    onlineStatus.onDisconnect().setValue("offline")
                    onlineStatus.setValue("online")
                } else {
                    // This write is queued locally while offline and sent when the client
                    // reconnects.
                    onlineStatus.setValue("offline")
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }

    fun shareApp(){
        showProgressBar()
        // The progress bar is dismissed on both success and failure, so it cannot stay on screen.
        UtilityMethods.getDynamicShortLink(packageName)
                .addOnSuccessListener { shortDynamicLink ->
                    dismissProgressBar()
                    val shortLink: Uri? = shortDynamicLink.shortLink
                    UtilityMethods.shareApp(shortLink.toString(), this)
                }
                .addOnFailureListener {
                    dismissProgressBar()
                    UtilityMethods.showErrorSnackBarActivity(this)
                }
    }
}

/*
 * Shows the user's grocery lists on two tabs. One tab holds lists saved locally through
 * GroceryRepository. The other holds lists shared with a logged-in user, fetched through
 * ShareListViewModel. onCreate wires the views, the LiveData observers and the tab listener, and
 * changeRecyclerView decides which RecyclerView or the empty-text view is visible for a tab.
 * Sharing a saved list opens a friend dialog: selectUser collects the ticked friends in
 * userListToshare, then shareListWithSelectedUsers hands them to the view model. responseLiveData
 * drives the progress bar and opens SharedListDetailActivity once a shared list's id arrives.
 */
package com.cydavan.goodlist.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.cydavan.goodlist.R
import com.cydavan.goodlist.adapter.ListOfListsAdapter
import com.cydavan.goodlist.adapter.SharedListAdapter
import com.cydavan.goodlist.adapter.UserListShareAdapter
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.database.entity.GroceryListEntity
import com.cydavan.goodlist.database.repository.GroceryRepository
import com.cydavan.goodlist.listener.UserSelectionListener
import com.cydavan.goodlist.model.FriendModel
import com.cydavan.goodlist.model.SharedListModel
import com.cydavan.goodlist.network_helper.model.ErrorResponse
import com.cydavan.goodlist.network_helper.model.STATUS
import com.cydavan.goodlist.util.Prefs
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.viewmodel.ShareListViewModel

class ListOFListsActivity : BaseActivity(), UserSelectionListener {
    private lateinit var groceryRepository: GroceryRepository
    /**
     * Filled once in onCreate from the repository. Positions given to moveToDetailScreen and
     * deleteItem index into this list, and the same ArrayList is passed to ListOfListsAdapter.
     */
    private lateinit var list : ArrayList<GroceryListEntity>
    private lateinit var listOfListsAdapter: ListOfListsAdapter

    private val TAG = "ListOFListsActivity"
    /**
     * Set only by the loadAd callbacks: null until an ad loads, and null again after a failed
     * load.
     */
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * Replaced only by a non-empty list from the observer. While it stays empty, openSelectFriends
     * falls back to the suggestion dialog.
     */
    private var friendList = arrayListOf<FriendModel>()
    /**
     * Also replaced only when the observed list is non-empty, so the shared tab keeps showing the
     * empty text until at least one shared list arrives.
     */
    private var sharedList = arrayListOf<SharedListModel>()
    private lateinit var viewModel : ShareListViewModel
    /**
     * Created in openSelectFriends. shareListWithSelectedUsers can only run from that dialog's
     * submit button, so it is always initialised before being dismissed there.
     */
    private lateinit var alertQtyDialog: AlertDialog
    /**
     * Stays null until the first non-empty shared list arrives. changeRecyclerView replaces it
     * with a new adapter on every switch to the shared tab.
     */
    private var shareAdapter : SharedListAdapter ? = null

    /**
     * Holds the friends ticked in the current dialog, in tick order, through selectUser.
     */
    private var userListToshare = arrayListOf<FriendModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_of_lists)
        viewModel = ViewModelProvider(this)[ShareListViewModel::class.java]
        groceryRepository = GroceryRepository(this)

        findViewById<ImageView>(R.id.id_back_saved_list).click {
            finish()
        }
        val my_listview = findViewById<RecyclerView>(R.id.my_listview)
        my_listview.layoutManager = LinearLayoutManager(this)

        val shared_listview = findViewById<RecyclerView>(R.id.shared_listview)
        shared_listview.layoutManager = LinearLayoutManager(this)

        // Friend and shared lists load only for a logged-in user. Otherwise both stay empty, so
        // sharing always shows the suggestion dialog and the shared tab shows the empty text.
        if (Prefs.getLoggedInUser(this)) {
            viewModel.loadFriendList()
            viewModel.loadSharedList()
            viewModel.friendList.observe(this) {
                if (it!=null && it.isNotEmpty()) {
                    friendList = it
                }
            }

            // The first non-empty result builds the adapter, and later results reuse it through
            // updateList instead of building a new one.
            viewModel.sharedList.observe(this) {
                if (it != null && it.isNotEmpty()) {
                    sharedList = it
                    if (shareAdapter != null) {
                        shareAdapter?.updateList(sharedList)
                    } else {
                        shareAdapter = SharedListAdapter(sharedList, this)
                        shared_listview.adapter = shareAdapter
                    }
                    // The shared tab may already be open on its empty text: show the lists there.
                    if (findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition == 1) changeRecyclerView(1)
                }
            }
        }

        // The cast needs getAllSaveList to return an ArrayList; any other List implementation
        // throws ClassCastException here.
        list = groceryRepository.getAllSaveList() as ArrayList<GroceryListEntity>

        // The starting state matches tab 0: the shared RecyclerView is hidden either way, and the
        // empty text shows when there are no saved lists.
        if (list.size > 0) {
            listOfListsAdapter = ListOfListsAdapter(list, this)
            findViewById<RecyclerView>(R.id.my_listview).visibility = View.VISIBLE
            findViewById<TextView>(R.id.no_data_found).visibility = View.GONE
            findViewById<RecyclerView>(R.id.shared_listview).visibility = View.GONE
            my_listview.adapter = listOfListsAdapter
        } else {
            findViewById<RecyclerView>(R.id.my_listview).visibility = View.GONE
            findViewById<RecyclerView>(R.id.shared_listview).visibility = View.GONE
            findViewById<TextView>(R.id.no_data_found).visibility = View.VISIBLE
        }

        val tab = findViewById<TabLayout>(R.id.tab_layout)
        // Only a change of tab switches content. Unselect and reselect do nothing, so tapping the
        // current tab leaves the adapters as they are.
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val position = tab.position
                    changeRecyclerView(position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // On SUCCESS, navigation happens only when data is a String id. For example, "abc" opens
        // SharedListDetailActivity with id "abc" and groupModel set to groupModelData's current
        // value serialized by Gson (a null value becomes "null"). Any other data type just hides
        // the progress bar.
        viewModel.responseLiveData.observe(this) {
            when (it.status) {
                STATUS.SUCCESS -> {
                    dismissProgressBar()
                    val data = it.data
                    val id = if (data is String) data else null
                    if (id == null) return@observe
                    val gson = Gson()
                    val model = gson.toJson(viewModel.groupModelData.value)
                    val intent = Intent(this, SharedListDetailActivity::class.java)
                    intent.putExtra("id",id)
                    intent.putExtra("groupModel",model)
                    startActivity(intent)
                }
                STATUS.IN_PROGRESS -> {
                    showProgressBar()
                }
                // An ERROR without an ErrorResponse payload only hides the progress bar, with no
                // message.
                STATUS.ERROR -> {
                    dismissProgressBar()
                    val data = it.data
                    val errorResponse = if (data is ErrorResponse) data else null
                    if (errorResponse == null) return@observe
                    Toast.makeText(
                        this,
                        errorResponse.msg,
                        Toast.LENGTH_LONG
                    ).show()
                }
                else -> {}
            }
        }

        // When the screen is opened with the extra id_shared_list, the shared list is requested at
        // once. Its result comes back through the responseLiveData observer registered above.
        if (intent.hasExtra("id_shared_list")) {
            val id = intent.getStringExtra("id_shared_list")
            if (id != null) {
                moveToDetailScreenFromShare(id)
            }
        }
    }

    /**
     * Position 0 shows the saved lists, and every other position shows the shared lists. A fresh
     * adapter is built on each switch, and when the chosen list is empty, both RecyclerViews are
     * hidden in favour of the empty text.
     */
    private fun changeRecyclerView(position: Int) {
        if (position == 0) {
            if (list.size > 0) {
                listOfListsAdapter = ListOfListsAdapter(list, this)
                findViewById<RecyclerView>(R.id.my_listview).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.shared_listview).visibility = View.GONE
                findViewById<TextView>(R.id.no_data_found).visibility = View.GONE
                findViewById<RecyclerView>(R.id.my_listview).adapter = listOfListsAdapter
            } else {
                findViewById<RecyclerView>(R.id.my_listview).visibility = View.GONE
                findViewById<RecyclerView>(R.id.shared_listview).visibility = View.GONE
                findViewById<TextView>(R.id.no_data_found).visibility = View.VISIBLE
            }
        } else {
            if (sharedList.size > 0) {
                shareAdapter = SharedListAdapter(sharedList, this)
                findViewById<RecyclerView>(R.id.my_listview).visibility = View.GONE
                findViewById<RecyclerView>(R.id.shared_listview).visibility = View.VISIBLE
                findViewById<TextView>(R.id.no_data_found).visibility = View.GONE
                findViewById<RecyclerView>(R.id.shared_listview).adapter = shareAdapter
            } else {
                findViewById<RecyclerView>(R.id.shared_listview).visibility = View.GONE
                findViewById<RecyclerView>(R.id.my_listview).visibility = View.GONE
                findViewById<TextView>(R.id.no_data_found).visibility = View.VISIBLE
            }

        }
    }

    /**
     * Reads the entry at position in list and opens ListDetailActivity with its name as title, its
     * stored list string as listString, and isEdit set to "no".
     */
    fun moveToDetailScreen(position: Int) {
        val groceryListEntity = list[position]
        val title = groceryListEntity.name
        val response = groceryListEntity.list
        val intent = Intent(this, ListDetailActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("isEdit", "no")
        intent.putExtra("listString", response)
        startActivity(intent)
    }

    /**
     * Only starts the request. The items reach this screen asynchronously through
     * responseLiveData.
     */
    fun moveToDetailScreenFromShare(id : String) {
        viewModel.getItemsSharedList(id)
    }

    /**
     * Deletes from the repository by name, then removes the entry at position from memory, so both
     * arguments must point to the same entry. When the last list goes, the RecyclerView is hidden
     * and the empty text is shown.
     */
    fun deleteItem(position: Int , name : String) {
        groceryRepository.deleteSaveList(name)
        list.removeAt(position)
        if (list.size > 0) {
            listOfListsAdapter.notifyDataSetChanged()
        } else {
            findViewById<RecyclerView>(R.id.my_listview).visibility = View.GONE
            findViewById<TextView>(R.id.no_data_found).visibility = View.VISIBLE

        }
    }

    /**
     * With no friends loaded, the suggestion dialog opens instead. The activity, which implements
     * UserSelectionListener, is passed to UserListShareAdapter, and submit sends whatever
     * userListToshare holds at that moment.
     */
    fun openSelectFriends(singleData: GroceryListEntity, position: Int){
        if (friendList.isNotEmpty()){
            // Selections and ticks are reset for each dialog, so ticks from an earlier dialog are
            // neither shown nor sent again.
            userListToshare = arrayListOf()
            friendList.forEach { it.selected = false }
            val builder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            val view = inflater.inflate(R.layout.dialog_select_friend, null)
            builder.setView(view)
            alertQtyDialog = builder.create()
            val friendRecyclerView = view.findViewById<RecyclerView>(R.id.category_list)
            val submit = view.findViewById<TextView>(R.id.tv_submit)

            friendRecyclerView.layoutManager = LinearLayoutManager(this)
            friendRecyclerView.adapter = UserListShareAdapter(this, friendList, this)
            submit.click {
                shareListWithSelectedUsers(singleData,userListToshare,position)
            }
            alertQtyDialog.show()
        }else{
            openSuggestionDialog(singleData)
        }
    }

    /**
     * Offers two ways to share without friends: inviting people through shareApp, or sending
     * item.list as plain text through UtilityMethods.shareList. Either choice closes the dialog,
     * whose window gets a transparent background.
     */
    private fun openSuggestionDialog(item: GroceryListEntity) {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_share_suggection, null)
        builder.setView(view)

        val alertDialog = builder.create()
        val window = alertDialog.window
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent)
        }

        val addFriend = view.findViewById<CardView>(R.id.id_add_friends)
        val sharedSimpleList = view.findViewById<CardView>(R.id.id_shareList)

        addFriend.click {
           shareApp()
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
        }

        sharedSimpleList.click {
            UtilityMethods.shareList(item.list,this)
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
        }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    private fun shareListWithSelectedUsers(
        groceryList: GroceryListEntity,
        userListToShare: ArrayList<FriendModel>,
        position :Int
    ) {
        // With no friend ticked nothing is shared. Otherwise the list leaves the local repository
        // and the on-screen adapter only once the shared group is stored, so a failed share keeps it.
        if (userListToShare.isEmpty()) {
            Toast.makeText(this, "Please select at least one friend", Toast.LENGTH_LONG).show()
            return
        }
        // Closing the dialog before the request removes its submit button, so this selection
        // cannot be sent twice from it.
        alertQtyDialog.dismiss()
        viewModel.shareListWithFriends(groceryList,userListToShare) { deleteItem(position, groceryList.name) }
    }

    /**
     * A tick adds the friend and an untick removes the first equal entry, so the list mirrors the
     * checkboxes as long as each tick is followed by at most one untick.
     */
    override fun selectUser(friendModel: FriendModel, isSelected: Boolean) {
        if (isSelected){
            userListToshare.add(friendModel)
        }else{
            userListToshare.remove(friendModel)
        }
    }

    /**
     * The progress bar stays up until the short-link task succeeds or fails. On success, the link
     * is handed to the share flow; on failure, an error snackbar is shown.
     */
    fun shareApp() {
        showProgressBar()
        UtilityMethods.getDynamicShortLink(packageName).addOnSuccessListener { dynamicLinks ->
            dismissProgressBar()
            val shortLink = dynamicLinks.shortLink
            UtilityMethods.shareApp(shortLink.toString(),this)
        }.addOnFailureListener {
            dismissProgressBar()
           UtilityMethods.showErrorSnackBarActivity(this)
        }
    }

    /*Admob Ad Implementation*/
    fun loadAd() {
        // Initialises the Mobile Ads SDK and requests an interstitial for the unit id in the
        // addUnit string resource. The result is kept in mInterstitialAd only.
        MobileAds.initialize(this) {
            Log.d(TAG, "onInitializationComplete: ")
        }
        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            resources.getString(R.string.addUnit),
            adRequest,
            object : InterstitialAdLoadCallback() {
                // Keeps the loaded ad.
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    Log.i(TAG, "onAdLoaded")
                }

                // Logs the error message and clears any earlier ad.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.i(TAG, loadAdError.message)
                    mInterstitialAd = null
                }
            })
    }

}

/*
 * Hosts a two-tab screen of friends and friend requests. onCreate adds a FriendListFragment only
 * on first creation, and a TabLayout listener then swaps the container's fragment by tab index. An
 * intent extra "from_notification" preselects the requests tab. Data loads in a chain through
 * CommonViewModel: loadFriendList runs first, and when responseLiveData reports SUCCESS with the
 * payload "friendList", loadRequestList follows. The same stream drives the progress bar and error
 * toasts; the add-friends button opens ChatHistoryActivity, and onDestroy unregisters the view
 * model's listeners.
 */
package com.cydavan.goodlist.chat_mod

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.cydavan.goodlist.R
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.databinding.ActivityUserlistBinding
import com.cydavan.goodlist.fragment.FriendListFragment
import com.cydavan.goodlist.fragment.RequestListFragment
import com.cydavan.goodlist.network_helper.model.ErrorResponse
import com.cydavan.goodlist.network_helper.model.STATUS
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.viewmodel.CommonViewModel

class FriendListActivity : BaseActivity() {

    /**
     * Log tag used by changeFragment.
     */
    private val TAG = "FriendListActivity"
    private lateinit var viewModel: CommonViewModel
    private lateinit var binding: ActivityUserlistBinding
    /**
     * Holds only the latest transaction; every use begins a new one before touching it, so none is
     * reused after commit.
     */
    private lateinit var fragmentTransaction: FragmentTransaction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserlistBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        viewModel = ViewModelProvider(this).get(CommonViewModel::class.java)

        // ChatHistoryActivity opens on top, so returning from it lands back on this screen with
        // its current tab.
        click(binding.btnAddFriends) {
            val intent = Intent(this@FriendListActivity, ChatHistoryActivity::class.java)
            startActivity(intent)
        }

        click(binding.customToolbar.idBackAdd) {
            finish()
        }

        // default adding fragment; a screen made again keeps the fragment it restores
        if (savedInstanceState == null) {
            fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.id_container, FriendListFragment(), "FriendListFragmentTag")
            fragmentTransaction.commit()
        }

        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab is ignored; the position goes straight to changeFragment, 0 for
                // friends and any other value for requests.
                tab?.let {
                    val position = tab.position
                    changeFragment(position)
                }
            }

            // Leaving a tab needs no work, because selecting the new tab already replaces the
            // fragment.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Tapping the tab that is already selected does nothing, so it neither reloads nor
            // stacks another fragment.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })


        // Opening from a notification selects the Requests tab, index 1, whose listener shows the
        // request list.
        val fromNotification = intent.hasExtra("from_notification")
        // Only the key's presence counts, so any value, even false, switches to the requests tab.
        if (fromNotification)
            binding.tabLayout.getTabAt(1)?.select()


        // The request list is not loaded here in parallel; it is started from the friend list's
        // SUCCESS below.
        viewModel.loadFriendList()
        viewModel.responseLiveData.observe(this, Observer {
            when (it.status) {

                STATUS.IN_PROGRESS -> {
                    showProgressBar()
                }

                STATUS.SUCCESS -> {
                    dismissProgressBar()
                    // Any other SUCCESS payload only hides the progress bar, so the chain ends
                    // after the second load instead of looping.
                    if (it.data?.equals("friendList") == true)
                        viewModel.loadRequestList()

                }

                STATUS.NOT_REQUESTED -> {}

                STATUS.ERROR -> {
                    // A payload that is not an ErrorResponse hides the progress bar without
                    // showing a toast.
                    val data = it.data as? ErrorResponse
                    dismissProgressBar()
                    data?.let {
                        Toast.makeText(this@FriendListActivity, it.msg, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    private fun changeFragment(index: Int) {
        Log.d(TAG, "changeFragment: $index")
        // Index 0 replaces the container with a FriendListFragment, every other index with
        // RequestListFragment. Both are put on the back stack, so Back undoes tab switches one by
        // one before the screen closes.
        if (index == 0) {
            fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.id_container, FriendListFragment(), "FriendListFragmentTag")
                .addToBackStack(null)
            fragmentTransaction.commit()
        } else {
            fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.id_container,
                RequestListFragment(),
                "RequestListFragmentTag"
            )
                .addToBackStack(null)
            fragmentTransaction.commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // It runs after every destroy, rotation included, even though the shared ViewModel
        // outlives a configuration change.
        viewModel.unregisterAllListener()
    }

}

/*
 * Shows a list of users from CommonViewModel in a RecyclerView and lets one of them be sent a
 * request. onCreate binds the layout, wires the adapter and the back button, asks the view model
 * to load users, and then observes two LiveData streams. The userList stream feeds the adapter
 * directly. The responseLiveData stream drives the progress bar, the empty-state view and error
 * toasts. A SUCCESS payload equal to "success" means a request went out and closes the screen; the
 * view model's listeners are unregistered in onDestroy.
 */
package com.cydavan.goodlist.chat_mod

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cydavan.goodlist.adapter.UserListAdapter
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.databinding.ActivityChatHistoryBinding
import com.cydavan.goodlist.model.User
import com.cydavan.goodlist.network_helper.model.ErrorResponse
import com.cydavan.goodlist.network_helper.model.STATUS
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.viewmodel.CommonViewModel

@Deprecated("Not in used")
class ChatHistoryActivity : BaseActivity() {


    private lateinit var binding: ActivityChatHistoryBinding
    private lateinit var viewModel: CommonViewModel
    private var chatNode: String = ""

    private lateinit var adapter: UserListAdapter
    private var userList: ArrayList<User> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatHistoryBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        viewModel = ViewModelProvider(this).get(CommonViewModel::class.java)
        // for initialize recyclerview
        binding.userList.layoutManager = LinearLayoutManager(this)

        // The adapter starts with the empty list field and gets this activity; later data reaches
        // it only through updateList.
        adapter = UserListAdapter(userList, this);
        binding.userList.adapter = adapter

        click(binding.idBackUserList) {
            finish()
        }

        viewModel.loadUserList()
        viewModel.userList.observe(this) {
            // Reassigning the field does not change what the adapter holds, which is why
            // updateList is called right after.
            userList = it
            adapter.updateList(userList)
        }

        viewModel.responseLiveData.observe(this, Observer {

            when (it.status) {
                STATUS.IN_PROGRESS -> {
                    showProgressBar()
                }

                STATUS.SUCCESS -> {
                    dismissProgressBar()
                    // The safe call with == true treats a null payload as not "success", so it
                    // falls through to the list checks.
                    if (it.data?.equals("success") == true) {
                        Toast.makeText(this@ChatHistoryActivity, "Request Sent", Toast.LENGTH_LONG)
                            .show()
                        finish()

                    } else if (viewModel.userList.value != null && viewModel.userList.value!!.size > 0) {
                        binding.noDataFound.visibility = View.GONE
                        binding.userList.visibility = View.VISIBLE
                        adapter.updateList(viewModel.userList.value!!)
                    } else {
                        binding.noDataFound.visibility = View.VISIBLE
                        binding.userList.visibility = View.GONE

                    }
                }

                STATUS.NOT_REQUESTED -> {}

                STATUS.ERROR -> {
                    // as? yields null for any payload that is not an ErrorResponse, so the toast
                    // is skipped but the empty-state view still appears.
                    val data = it.data as? ErrorResponse
                    dismissProgressBar()
                    binding.noDataFound.visibility = View.VISIBLE
                    binding.userList.visibility = View.GONE
                    data?.let {
                        Toast.makeText(this@ChatHistoryActivity, it.msg, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy, including rotation, while the ViewModel itself survives
        // configuration changes.
        viewModel.unregisterAllListener()
    }

     /**
      * Only the user's id is passed on to the view model.
      */
     fun sendRequest(user: User) {
        viewModel.sendRequest(user.id)
    }
}

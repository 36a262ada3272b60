/*
 * Lists the friend requests that the activity-scoped CommonViewModel posts and forwards each
 * accept tap to it by id. The fragment passes itself to RequestListAdapter as the EventCallback,
 * and clickWithId hands the id on to the view model.
 */
package com.cydavan.goodlist.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cydavan.goodlist.adapter.RequestListAdapter
import com.cydavan.goodlist.databinding.FragmentRequestlistBinding
import com.cydavan.goodlist.listener.EventCallback
import com.cydavan.goodlist.viewmodel.CommonViewModel

/**
 * Requests tab of FriendListActivity: shows the request list that the activity's view model loads;
 * a tap on a request to accept makes both users friends and removes the request.
 */
class RequestListFragment : Fragment(), EventCallback {

    private lateinit var binding: FragmentRequestlistBinding
    private lateinit var viewModel: CommonViewModel
    private lateinit var adapter: RequestListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRequestlistBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken from the activity, so the friends tab and this tab read the same view model and
        // its lists.
        viewModel = ViewModelProvider(requireActivity()).get(CommonViewModel::class.java)

        binding.requestListView.layoutManager = LinearLayoutManager(requireContext())
        adapter = RequestListAdapter(requireContext(), arrayListOf(), this)
        binding.requestListView.adapter = adapter

        viewModel.requestList.observe(viewLifecycleOwner) {
            // A null or empty list shows the empty message; the adapter keeps its previous rows
            // while hidden.
            if (it != null && it.isNotEmpty()) {
                binding.noRequestFound.visibility = View.GONE
                binding.requestListView.visibility = View.VISIBLE
                adapter.updateList(it)
            } else {
                binding.noRequestFound.visibility = View.VISIBLE
                binding.requestListView.visibility = View.GONE
            }
        }
    }

    /**
     * Nothing changes on screen here; the list shows the result only when the view model posts a
     * new requestList.
     */
    override fun clickWithId(id: String) {
        viewModel.acceptRequestAndDelete(id)
    }
}

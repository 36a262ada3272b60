/*
 * Shows the friends that CommonViewModel posts and turns a tap on a friend into a ChatActivity. A
 * tap stores the friend and asks the view model for the chat node; the node comes back through the
 * chatNode observer, which starts the chat with both extras. The view model is taken from the
 * activity, so both tabs share it.
 */
package com.cydavan.goodlist.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cydavan.goodlist.adapter.FriendListAdapter
import com.cydavan.goodlist.chat_mod.ChatActivity
import com.cydavan.goodlist.databinding.FragmentFriendListBinding
import com.cydavan.goodlist.listener.ChatEventCallback
import com.cydavan.goodlist.model.User
import com.cydavan.goodlist.viewmodel.CommonViewModel

/**
 * Friends tab of FriendListActivity: shows the friend list that the activity's view model loads.
 */
class FriendListFragment : Fragment(), ChatEventCallback {

    private lateinit var binding: FragmentFriendListBinding
    private lateinit var viewModel: CommonViewModel
    private lateinit var adapter: FriendListAdapter
    // The friend of the last tap, until their chat opens; a new fragment has none.
    private var chatWith: User? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFriendListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(CommonViewModel::class.java)

        binding.friendList.layoutManager = LinearLayoutManager(requireContext())
        adapter = FriendListAdapter(requireContext(), arrayListOf(), this)
        binding.friendList.adapter = adapter

        viewModel.friendList.observe(viewLifecycleOwner) {
            // A null or empty list shows the empty message and hides the list; the adapter keeps
            // its old rows meanwhile.
            if (it != null && it.isNotEmpty()) {
                binding.noFriendFound.visibility = View.GONE
                binding.friendList.visibility = View.VISIBLE
                adapter.updateList(it)
            } else {
                binding.noFriendFound.visibility = View.VISIBLE
                binding.friendList.visibility = View.GONE
            }
        }

        viewModel.chatNode.observe(viewLifecycleOwner) {
            // A chatNode value posted without a tap here, such as the last value replayed when the
            // view is rebuilt, opens nothing; clearing chatWith keeps one tap from opening two
            // chats.
            val user = chatWith ?: return@observe
            chatWith = null
            val intentChat = Intent(requireContext(), ChatActivity::class.java)
            intentChat.putExtra("Other_Uid", user.id)
            intentChat.putExtra("chat_node", it)
            startActivity(intentChat)
        }
    }

    /**
     * Example: after a tap on friend A, chatWith holds A, and when the node arrives ChatActivity
     * opens with A's id; a second tap before then replaces A.
     */
    override fun openChat(user: User) {
        chatWith = user
        viewModel.getChatNode(user.id)
    }
}

/*
 * Connects one chat node to the screen: a ValueEventListener on CHAT_ROOM_TABLE/<node> passes the
 * full message list to ChatAdapter, and a scroll observer follows its inserts. Sending goes
 * through ChatRepository inside lifecycleScope. The notification needs the other user's token,
 * which CommonViewModel loads into otherUser after start. A picked picture returns in
 * onActivityResult and is handed to ChatRepository for upload. onDestroy detaches the database
 * listener and the view model's listeners.
 */
package com.cydavan.goodlist.chat_mod

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.cydavan.goodlist.adapter.ChatAdapter
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.custom_view.ButtonTextWatcher
import com.cydavan.goodlist.custom_view.MyScrollToBottomObserver
import com.cydavan.goodlist.database.repository.ChatRepository
import com.cydavan.goodlist.databinding.ActivityChatBinding
import com.cydavan.goodlist.model.ChatModel
import com.cydavan.goodlist.model.User
import com.cydavan.goodlist.util.SendNotificationUtils
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.viewmodel.CommonViewModel
import kotlinx.coroutines.launch

/**
 * One chat room: the messages of the chat node (extra "chat_node"), a text box that sends text
 * and a button that sends a picture. Each text also goes to the other user (extra "Other_Uid") as
 * a chat notification.
 */
class ChatActivity : BaseActivity() {

    private val TAG = "ChatActivity"
    /**
     * Request code matched in onActivityResult to recognise the picture pick.
     */
    private val REQUEST_IMAGE = 2

    private lateinit var binding: ActivityChatBinding
    private lateinit var chatRepository: ChatRepository
    private lateinit var adapter: ChatAdapter
    private lateinit var chatNodeRef: DatabaseReference
    private lateinit var messageListener: ValueEventListener
    private var chatNode: String = ""
    private lateinit var viewModel: CommonViewModel
    private var otherUser: User? = null

    // The sender of this screen's messages is the user signed in when it opened.
    private val currentUser = Firebase.auth.currentUser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        chatNode = intent.getStringExtra("chat_node").toString()
        chatRepository = ChatRepository(this)
        viewModel = ViewModelProvider(this).get(CommonViewModel::class.java)
        // otherUser stays null until the view model posts the user, so a message sent before then
        // gets no notification.
        viewModel.otherUser.observe(this) { otherUser = it }
        viewModel.getOtherUserById(intent.getStringExtra("Other_Uid").toString())

        // for initialize recyclerview
        val manager = LinearLayoutManager(this)
        // Items stack from the bottom, so a short chat sits right above the input box.
        manager.stackFromEnd = true
        binding.messageRecyclerView.layoutManager = manager
        adapter = ChatAdapter(this)
        binding.messageRecyclerView.adapter = adapter
        // Registered after the adapter is set; it is told of each insert that updateList reports
        // one by one.
        adapter.registerAdapterDataObserver(
            MyScrollToBottomObserver(binding.messageRecyclerView, adapter, manager)
        )

        // Every change under the chat node hands the whole node, in key order, to the adapter.
        binding.progressBar.visibility = View.VISIBLE
        chatNodeRef = FirebaseDatabase.getInstance().reference
            .child("CHAT_ROOM_TABLE").child(chatNode)
        messageListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val messageList = ArrayList<ChatModel>()
                for (message in dataSnapshot.children) {
                    // Children that map to null are skipped, so the list may hold fewer rows than
                    // the node has children.
                    message.getValue(ChatModel::class.java)?.let { messageList.add(it) }
                }
                binding.progressBar.visibility = View.GONE
                adapter.updateList(messageList)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                binding.progressBar.visibility = View.GONE
                Log.e(TAG, "onCancelled: ${databaseError.message}")
            }
        }
        // The first callback delivers the current node, so the list fills without a separate read;
        // the listener is kept in a field so onDestroy can remove it.
        chatNodeRef.addValueEventListener(messageListener)

        binding.messageEditText.addTextChangedListener(ButtonTextWatcher(binding.sendButton))

        binding.sendButton.click {
            // Text is trimmed before sending, so "  hi " goes out as "hi".
            val text = binding.messageEditText.text.toString().trim()
            lifecycleScope.launch {
                chatRepository.sendMessage(
                    chatNode,
                    text,
                    currentUser?.displayName,
                    currentUser?.photoUrl?.toString(),
                    null
                )
            }
            // The box is cleared at once, without waiting for the send to finish.
            binding.messageEditText.setText("")
            val token = otherUser?.token
            // The notification goes out only for non-empty text, and only once the other user's
            // token is known.
            if (text.isNotEmpty() && token != null) {
                SendNotificationUtils.sendChatNotification(currentUser?.displayName.toString(), text,
                    currentUser?.uid.toString(), token)
            }
        }

        binding.addMessageImageView.click {
            // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream; the
            // type limits it to images.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            startActivityForResult(intent, REQUEST_IMAGE)
        }

        binding.idBackChatList.click {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // A pick with no data returns without uploading.
            val uri: Uri = data?.data ?: return
            // A new message key is taken first; the picture is stored under it and the message
            // is written at that key once the upload has a download URL.
            val key = chatNodeRef.push().key.toString()
            // The storage path is <uid>/<message key>/<last segment of the picked URI>, so each
            // upload sits under its own key, and same-named files from two picks do not collide.
            val storageReference = FirebaseStorage.getInstance()
                .getReference(currentUser?.uid.toString())
                .child(key)
                .child(uri.lastPathSegment.toString())
            chatRepository.putImageInStorage(this, storageReference, uri, key, chatNode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here stops database callbacks from touching the views of a destroyed screen.
        chatNodeRef.removeEventListener(messageListener)
        viewModel.unregisterAllListener()
    }
}

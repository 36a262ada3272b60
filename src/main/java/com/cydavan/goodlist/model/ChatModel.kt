package com.cydavan.goodlist.model

/**
 * One chat message under CHAT_ROOM_TABLE/<chat node>: a text message has text, a picture message
 * has imageUrl; name and photoUrl are the sender's. All fields default to null so the database
 * can build it through the no-argument constructor.
 */
data class ChatModel(
        var text: String? = null,
        var name: String? = null,
        var photoUrl: String? = null,
        var imageUrl: String? = null
)

/*
 * Single-method callback handing a User to the implementer via openChat.
 */
package com.cydavan.goodlist.listener

import com.cydavan.goodlist.model.User

interface ChatEventCallback {
    fun openChat(user: User)
}

/*
 * Callback passing a FriendModel together with a Boolean selection flag.
 */
package com.cydavan.goodlist.listener

import com.cydavan.goodlist.model.FriendModel

interface UserSelectionListener {
    fun selectUser(friendModel: FriendModel,isSelected : Boolean )
}

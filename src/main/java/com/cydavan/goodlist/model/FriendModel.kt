/*
 * Mutable data holder for a friend; selected defaults to false when omitted.
 */
package com.cydavan.goodlist.model

data class FriendModel(var id: String, var userDisplayName: String?, var userPhotoUrl: String?, var onlineStatus: String?, var selected: Boolean = false)

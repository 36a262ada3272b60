/*
 * Mutable user record; only id is non-null, and selected defaults to false unless passed.
 */
package com.cydavan.goodlist.model

data class User(
        var id: String,
        var userDisplayName: String?,
        var userEmail: String?,
        var userPhotoUrl: String?,
        var token: String?,
        var onlineStatus: String?,
        var selected: Boolean = false
)

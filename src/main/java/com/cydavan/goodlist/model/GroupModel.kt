/*
 * Pairs a list of user id strings with a reassignable listStr.
 */
package com.cydavan.goodlist.model

data class GroupModel(val userIdList: ArrayList<String>, var listStr: String)

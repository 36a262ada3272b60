package com.cydavan.goodlist.model

/**
 * A list shared through SHARED_LIST_TABLE: its name and the GROUP_TABLE key that holds it.
 */
data class SharedListModel(var name: String, var id: String)

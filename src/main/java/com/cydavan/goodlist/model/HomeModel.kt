package com.cydavan.goodlist.model

/**
 * One home tile: its title, a drawable id and a colour resource id.
 */
data class HomeModel(val title: String, val image: Int, val color: Int)

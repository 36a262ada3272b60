/*
 * Grocery list row: a name plus its whole list kept in one string.
 */
package com.cydavan.goodlist.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "groceryTable")
data class GroceryListEntity(
    val name: String,
    var list: String,
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0
)

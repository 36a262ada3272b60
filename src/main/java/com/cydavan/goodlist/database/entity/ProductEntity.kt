/*
 * Product row tied to a category by id and name, with editable note, quantity, selection value and
 * purchased state; productId is generated.
 */
package com.cydavan.goodlist.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "productTable")
data class ProductEntity(
    val categoryId: Int,
    val categoryName: String,
    var productNote: String,
    var productQuantity: String,
    var productSelected: Int = 0,
    val productImage: String,
    val productName: String,
    @PrimaryKey(autoGenerate = true) val productId: Int = 0,
    var is_purchased: Boolean = false
)

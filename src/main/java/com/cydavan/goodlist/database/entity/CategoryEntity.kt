/*
 * Category row holding name, color and image strings; categoryId defaults to 0 so Room generates
 * it on insert.
 */
package com.cydavan.goodlist.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categoryTable")
data class CategoryEntity(
    val categoryName: String,
    val categoryColor: String,
    val categoryImg: String,
    @PrimaryKey(autoGenerate = true)
    val categoryId: Int = 0
)

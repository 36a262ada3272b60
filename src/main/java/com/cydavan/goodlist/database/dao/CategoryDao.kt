/*
 * Reads and writes category rows; an insert replaces any row with the same categoryId, and a
 * category's name can be turned into the id that product rows hold in categoryId.
 */
package com.cydavan.goodlist.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cydavan.goodlist.database.entity.CategoryEntity

@Dao
abstract class CategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCategories(category: CategoryEntity)

    @Query("SELECT * FROM categoryTable")
    abstract fun getCategories(): List<CategoryEntity>

    @Query("SELECT categoryId from categoryTable where categoryName = :name")
    abstract fun getCategoryId(name: String): Int

    @Query("DELETE FROM categoryTable")
    abstract fun deleteCategories()
}

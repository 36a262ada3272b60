/*
 * Stores product rows, replacing any row with the same productId, and reads either all products or
 * just those in one category.
 */
package com.cydavan.goodlist.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cydavan.goodlist.database.entity.ProductEntity

@Dao
abstract class ProductDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertProduct(product: ProductEntity)

    @Query("SELECT * FROM productTable")
    abstract fun getAllProducts(): List<ProductEntity>

    /**
     * The id arrives as a String; SQLite converts it to a number for comparison with the integer
     * categoryId column.
     */
    @Query("SELECT * from productTable where categoryId = :category_id")
    abstract fun getProduct(category_id: String): List<ProductEntity>

    @Query("DELETE FROM productTable")
    abstract fun deleteAllProducts()
}

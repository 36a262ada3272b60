/*
 * Defines the Room database holding the grocery list, product and category tables, with one shared
 * instance obtained by calling the companion as GoodListDatabase(context), through which callers
 * reach the three DAOs.
 */
package com.cydavan.goodlist.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cydavan.goodlist.database.dao.CategoryDao
import com.cydavan.goodlist.database.dao.GroceryListDao
import com.cydavan.goodlist.database.dao.ProductDao
import com.cydavan.goodlist.database.entity.CategoryEntity
import com.cydavan.goodlist.database.entity.GroceryListEntity
import com.cydavan.goodlist.database.entity.ProductEntity

@Database(
    entities = [GroceryListEntity::class, ProductEntity::class, CategoryEntity::class],
    version = 1
)
abstract class GoodListDatabase : RoomDatabase() {
    abstract fun groceryDao(): GroceryListDao
    abstract fun productDao(): ProductDao
    abstract fun categoryDao(): CategoryDao

    companion object {
        @Volatile
        private var instance: GoodListDatabase? = null
        private val LOCK = Any()

        /**
         * Double-checked locking: the volatile field is read without locking, then rechecked under
         * LOCK so concurrent first calls build only one database.
         */
        operator fun invoke(context: Context) = instance ?: synchronized(LOCK) {
            instance ?: buildDatabase(context).also { instance = it }
        }

        /**
         * Queries may run on the main thread, and with no migrations supplied a version change
         * recreates the tables, dropping stored rows.
         */
        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(
                context, GoodListDatabase::class.java, "goodlist.db"
            )
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
    }
}

/*
 * Wraps the category DAO of a GoodListDatabase built from the given context. Inserts run on a new
 * thread that the caller joins, so they return only after the writes finish, while reads and the
 * name lookup run on the calling thread.
 */
package com.cydavan.goodlist.database.repository

import android.content.Context

import com.cydavan.goodlist.database.GoodListDatabase
import com.cydavan.goodlist.database.dao.CategoryDao
import com.cydavan.goodlist.database.entity.CategoryEntity

class CategoryRepository(context: Context) {
    private var appDataBase: GoodListDatabase = GoodListDatabase(context)
    private var categoryDao: CategoryDao = appDataBase.categoryDao()

    fun insertSingleCategory(category: CategoryEntity) {
        val thread = Thread {
            categoryDao.insertCategories(category)
        }
        thread.start()
        thread.join()
    }

    fun getAllCategory(): List<CategoryEntity> {
        return categoryDao.getCategories()
    }

    fun getCategoryIdByName(name: String): Int {
        return categoryDao.getCategoryId(name)
    }

    private fun deleteAllCategory() {
        categoryDao.deleteCategories()
    }

    /**
     * Rebuilds each entity from only its name, color and image before inserting, one DAO call per
     * item; an empty list starts and joins a thread that does nothing.
     */
    fun insertAllCategory(list: List<CategoryEntity>) {
        val thread = Thread {
            for (data in list) {
                val entity = CategoryEntity(
                    data.categoryName, data.categoryColor, data.categoryImg
                )
                categoryDao.insertCategories(entity)
            }
        }
        thread.start()
        thread.join()
    }
}

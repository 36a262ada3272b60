/*
 * Exposes the grocery-list DAO of a GoodListDatabase built from the context, addressing saved
 * lists by name, with each list body held as one String. Reads, updates and deletes run on the
 * calling thread; insertAll alone runs on a worker thread that the caller joins, so it returns
 * once every row is written.
 */
package com.cydavan.goodlist.database.repository

import android.content.Context
import android.util.Log

import com.cydavan.goodlist.database.GoodListDatabase
import com.cydavan.goodlist.database.dao.GroceryListDao
import com.cydavan.goodlist.database.entity.GroceryListEntity

class GroceryRepository(context: Context) {
    var appDataBase: GoodListDatabase = GoodListDatabase(context)
    var groceryListDao: GroceryListDao = appDataBase.groceryDao()

    fun getAllSaveList(): List<GroceryListEntity> {
        return groceryListDao.getAllGroceryList()
    }

    fun getSaveList(name: String): String {
        return groceryListDao.getGroceryList(name)
    }

    fun deleteAllSaveList() {
        groceryListDao.deleteAllGroceryList()
    }

    fun deleteSaveList(name: String) {
        groceryListDao.deleteWhereGroceryList(name)
    }

    fun updateSaveList(name: String, list: String) {
        groceryListDao.updateGroceryListByName(name, list)
    }

    fun insertAll(list: List<GroceryListEntity>) {
        val thread = Thread {
            for (groceryListEntity in list) {
                Log.d(
                    "TAG data", groceryListEntity.name
                )
                // Copies name, list and id into a fresh entity before each single-row insert,
                // logging each name first.
                val entity = GroceryListEntity(
                    groceryListEntity.name, groceryListEntity.list, groceryListEntity.id
                )
                groceryListDao.insertGrocery(entity)
            }
        }
        thread.start()
        thread.join()
    }

}

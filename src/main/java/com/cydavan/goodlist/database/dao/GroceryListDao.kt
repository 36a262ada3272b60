/*
 * Stores grocery lists as rows pairing a name with a single list string, and reads, rewrites or
 * deletes them either by id or by name.
 */
package com.cydavan.goodlist.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.cydavan.goodlist.database.entity.GroceryListEntity

@Dao
abstract class GroceryListDao {
    /**
     * A row whose id already exists is skipped without error; new rows keep id 0 so Room assigns
     * one.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertGrocery(groceryList: GroceryListEntity)

    /**
     * Rows are matched by primary key, and the returned count is 0 when no list has that id.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateGroceryList(groceryListEntity: GroceryListEntity): Int

    @Query("SELECT * FROM groceryTable")
    abstract fun getAllGroceryList(): List<GroceryListEntity>

    /**
     * Name is not a key, so if several rows share it only one row's list is returned.
     */
    @Query("SELECT list from groceryTable where name = :name")
    abstract fun getGroceryList(name: String): String

    //update grocery item
    @Query("UPDATE groceryTable set list = :mList where name = :name")
    abstract fun updateGroceryListByName(name: String, mList: String)

    @Query("DELETE FROM groceryTable where id = :id")
    abstract fun deleteGroceryList(id: Int)

    @Query("DELETE FROM groceryTable where name = :name")
    abstract fun deleteWhereGroceryList(name: String)

    @Query("DELETE FROM groceryTable")
    abstract fun deleteAllGroceryList()
}

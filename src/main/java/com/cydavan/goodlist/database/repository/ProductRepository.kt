/*
 * Passes product queries and deletes straight to the ProductDao of a GoodListDatabase built from
 * the context, on the calling thread. Both insert methods start a thread and join it at once, so
 * callers block until the rows are written. Products are filtered by a categoryId passed as a
 * String.
 */
package com.cydavan.goodlist.database.repository

import android.content.Context
import android.util.Log

import com.cydavan.goodlist.database.GoodListDatabase
import com.cydavan.goodlist.database.dao.ProductDao
import com.cydavan.goodlist.database.entity.ProductEntity

class ProductRepository(context: Context) {
    var appDataBase: GoodListDatabase = GoodListDatabase(context)
    var productDao: ProductDao = appDataBase.productDao()

    fun insertSingleProduct(product: ProductEntity) {
        val thread = Thread {
            productDao.insertProduct(product)
        }
        thread.start()
        thread.join()
    }

    fun getAllProduct(): List<ProductEntity> {
        return productDao.getAllProducts()
    }

    fun getProduct(categoryId: String): List<ProductEntity> {
        return productDao.getProduct(categoryId)
    }

    fun deleteAllProduct() {
        productDao.deleteAllProducts()
    }

    fun insertAllProduct(list: List<ProductEntity>) {
        val thread = Thread {
            for (data in list) {
                Log.d("TAG data",data.productName)
                // Rebuilds each product from its seven fields in this constructor order, inserting
                // one row per item after logging its name.
                val entity = ProductEntity(
                    data.categoryId,
                    data.categoryName,
                    data.productNote,
                    data.productQuantity,
                    data.productSelected,
                    data.productImage,
                    data.productName,
                )
                productDao.insertProduct(entity)
            }
        }
        thread.start()
        thread.join()
    }
}

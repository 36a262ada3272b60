/*
 * Reads the bundled JSON once and stores eight category rows. It then reads the stored categories
 * back, builds one product row for each name in each category's JSON list, and inserts all
 * products at once. The three arrays and productNames share index order: index i of each describes
 * the same category, so reordering one without the others pairs names, colours, images and
 * products wrongly.
 */
package com.cydavan.goodlist.database

import android.content.Context
import com.google.gson.Gson
import com.cydavan.goodlist.database.entity.CategoryEntity
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.database.repository.CategoryRepository
import com.cydavan.goodlist.database.repository.ProductRepository
import com.cydavan.goodlist.model.CommonModel

/**
 * Seeds the eight default categories and their products from assets/grocery_items.json (the shape
 * of CommonModel). Colours come from AddCategoryActivity's list, images follow
 * AddProductActivity.getProductImageFromCategoryName.
 */
class SaveToDb(private val context: Context) {
    private val categoryNames = arrayListOf("Vegetable", "Fruit", "Spices", "Cereals", "Oil", "NonVeg", "Bakery", "Personel")
    private val categoryColors = arrayListOf("green", "red", "oragnge", "pink", "dark_orange", "dark_red", "chocolate", "gray")
    private val categoryImages = arrayListOf("vegetable_green", "fruit_red", "spices_orange", "ceerel_pink", "cerels_orange", "non_veg", "milk_chocolate", "soap_gray")

    fun insertIntoDb() {
        val json = context.assets.open("grocery_items.json").bufferedReader().use { it.readText() }
        val model = Gson().fromJson(json, CommonModel::class.java)
        val productNames = listOf(
            model.vegetable, model.fruit, model.spices, model.cereals,
            model.oil, model.nonVeg, model.bakery, model.personel
        )

        val categoryRepository = CategoryRepository(context)
        val categories = ArrayList<CategoryEntity>()
        for (i in categoryNames.indices) {
            categories.add(CategoryEntity(categoryNames[i], categoryColors[i], categoryImages[i]))
        }
        // Categories are stored before the read-back, since each product needs the categoryId of a
        // stored row.
        categoryRepository.insertAllCategory(categories)

        // The ids are read back from the stored rows; the last row of a name is the one just added.
        val stored = categoryRepository.getAllCategory()
        val products = ArrayList<ProductEntity>()
        for (i in categoryNames.indices) {
            // last throws if no stored row carries the name.
            val category = stored.last { it.categoryName == categoryNames[i] }
            // A category whose list is null in the JSON gets no products.
            for (name in productNames[i] ?: emptyList()) {
                products.add(
                    ProductEntity(
                        category.categoryId, category.categoryName, "", "", 0,
                        categoryImages[i], name
                    )
                )
            }
        }
        ProductRepository(context).insertAllProduct(products)
    }
}

package com.cydavan.goodlist.model

import com.cydavan.goodlist.database.entity.ProductEntity

/**
 * One page of the product pager: a category's name, colour name, image name and its products.
 */
class ProductDisplayModel {
    var categoryName: String = ""
    var categoryColor: String = ""
    /**
     * Empty means no image. The pager then shows the first letter of categoryName.
     */
    var categoryImage: String = ""
    var list: ArrayList<ProductEntity> = ArrayList()
}

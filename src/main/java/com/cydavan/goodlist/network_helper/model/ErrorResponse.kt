/*
 * Error body model holding a nullable numeric result and a message text.
 */
package com.cydavan.goodlist.network_helper.model

data class ErrorResponse(val result: Int?,
                         val msg: String)

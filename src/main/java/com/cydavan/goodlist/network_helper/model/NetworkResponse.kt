/*
 * Pairs a request STATUS with an untyped data payload, which is null by default.
 */
package com.cydavan.goodlist.network_helper.model

data class NetworkResponse(val status: STATUS, val data: Any? = null)

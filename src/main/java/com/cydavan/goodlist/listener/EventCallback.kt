/*
 * Single-method callback reporting a click identified only by a String id.
 */
package com.cydavan.goodlist.listener

interface EventCallback {
    fun clickWithId(id: String)
}

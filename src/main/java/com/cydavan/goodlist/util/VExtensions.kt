/*
 * Small Kotlin extensions for views and nullable values: a long toast, a click shortcut, and
 * nullSafe overloads that replace null with a default so callers get non-null types.
 */
package com.cydavan.goodlist.util

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.Toast

fun Context.longToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}

/**
 * The listener ignores the clicked View and just runs the lambda. Setting it again replaces the
 * previous listener.
 */
fun View.click(function: () -> Unit) {
    setOnClickListener { function.invoke() }
}

// Plain form of the extension above; the JVM name keeps the two signatures apart.
@JvmName("clickView")
fun click(view: View, function: () -> Unit) = view.click(function)

/**
 * A non-null Uri becomes its string form; only null falls back to the default.
 */
fun Uri?.nullSafe(defaultValue: String = ""): String {
    return this?.toString() ?: defaultValue
}

fun Int?.nullSafe(defaultValue: Int = 0): Int {
    return this ?: defaultValue
}

fun Float?.nullSafe(defaultValue: Float = 0f): Float {
    return this ?: defaultValue
}

fun Long?.nullSafe(defaultValue: Long = 0): Long {
    return this ?: defaultValue
}

fun Double?.nullSafe(defaultValue: Double = 0.0): Double {
    return this ?: defaultValue
}

fun Boolean?.nullSafe(defaultValue: Boolean = false): Boolean {
    return this ?: defaultValue
}

/**
 * Each null call returns a new empty ArrayList, so callers never share one empty list.
 */
fun <T> List<T>?.nullSafe(): List<T> {
    return this ?: ArrayList()
}

fun <T> ArrayList<T>?.nullSafe(): ArrayList<T> {
    return this ?: ArrayList()
}

fun String?.nullSafe(defaultValue: String = ""): String {
    return this ?: defaultValue
}

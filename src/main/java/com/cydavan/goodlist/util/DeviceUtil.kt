/*
 * Reads device facts for display or logging: screen size in pixels, a readable device name and the
 * battery percentage. The screen methods cast their Context to Activity, so they need an Activity
 * and throw ClassCastException for any other Context. getDeviceName passes Build fields through
 * the private capitalize helper. printHashKey is private and only writes to the log.
 */
package com.cydavan.goodlist.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

@Suppress("RemoveRedundantQualifierName", "SimpleDateFormat")
object DeviceUtil {

    fun getScreenWidth(activity: Context): Int {
        val displaymetrics = DisplayMetrics()
        (activity as Activity).windowManager.defaultDisplay.getMetrics(displaymetrics)
        return displaymetrics.widthPixels
    }

    fun getScreenHeight(activity: Context): Int {
        val displaymetrics = DisplayMetrics()
        (activity as Activity).windowManager.defaultDisplay.getMetrics(displaymetrics)
        return displaymetrics.heightPixels
    }

    private fun printHashKey(pContext: Context) {
        try {
            // Takes a SHA digest of each signing certificate and logs it Base64-encoded. Flag 0 is
            // Base64.DEFAULT, which appends a line break.
            val info = pContext.packageManager.getPackageInfo(pContext.packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKey = String(Base64.encode(md.digest(), 0))
                Log.i("TAG:::", "printHashKey() Hash Key: $hashKey")
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("TAG:::error", "printHashKey()", e)
        } catch (e: Exception) {
            Log.e("TAG:::error", "printHashKey()", e)
        }

    }

    //---device type---
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // If the model already begins with the manufacturer, only the model is shown, so the name
        // does not appear twice. Otherwise only the manufacturer is capitalized and the model is
        // kept as given.
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else capitalize(manufacturer) + " " + model
    }

    //capitalize first letters
    private fun capitalize(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return str
        }
        val arr = str.toCharArray()
        var capitalizeNext = true

        val phrase = StringBuilder()
        for (c in arr) {
            // Upper-cases the first letter after each whitespace run, skipping non-letters. For
            // example, "ab 9cd" becomes "Ab 9Cd" because the flag stays set across the digit.
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c))
                capitalizeNext = false
                continue
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true
            }
            phrase.append(c)
        }

        return phrase.toString()
    }

    //---batterylevel---
    fun batteryLevel(context: Context): String {
        // A null receiver returns the current sticky battery broadcast without registering
        // anything.
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = batteryStatus!!.getIntExtra("level", 0)
        val scale = batteryStatus.getIntExtra("scale", 100)
        // Uses integer division: level 45 on scale 200 gives 22, shown as "22%".
        var batteryVal = (level * 100 / scale)
        val batteryLevel = "$batteryVal%"
        return batteryLevel
    }
}

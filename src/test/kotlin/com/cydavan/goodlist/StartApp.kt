/*
 * Launches SplashActivity with a MAIN/LAUNCHER Intent under Robolectric and advances the main
 * looper by seven seconds so delayed posts run. It then prints the activity's class name and walks
 * its window's view tree, printing every shown, non-blank text.
 */
package com.cydavan.goodlist

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cydavan.goodlist.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper.getMainLooper
import java.time.Duration

/** The host's part: launches the launcher activity as the phone would, lets the intro run, prints the screen. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7))
        println("Screen: ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // A hidden view ends the walk for its whole subtree, because isShown is false for the
        // children of a hidden parent.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

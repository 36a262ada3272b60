/*
 * Launches SplashActivity as the launcher would and checks the first run: the catalogue is seeded,
 * the intro reveals the gohome view on a timer, and Skip opens HomeActivity as a guest. It also
 * checks that later launches with a session go home on a shorter timer without seeding again.
 * Frame callbacks are paused and time moves only through after. Checks just before and at each
 * deadline, 4900 against 5000 ms and 2400 against 2500 ms, pin the delays. Prefs flags are read
 * after each step to tie the screens to stored state.
 */
package com.cydavan.goodlist.local

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import com.cydavan.goodlist.R
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.database.repository.CategoryRepository
import com.cydavan.goodlist.database.repository.ProductRepository
import com.cydavan.goodlist.ui.HomeActivity
import com.cydavan.goodlist.ui.SplashActivity
import com.cydavan.goodlist.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** J1: first launch seeds once, the intro leads to Skip (guest), a stored session goes straight home. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before
    fun setUp() {
        TestSupport.freshStart()
        // frames must not move the clock, so the intro's timers run only as the test lets time pass
        ShadowChoreographer.setPaused(true)
    }

    private fun launch() = Robolectric.buildActivity(
        SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    ).setup().get()

    /** Lets [ms] pass in 10 ms steps, so timers posted by timers run on time too. */
    private fun after(ms: Long) = repeat((ms / 10).toInt()) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10)) }

    @Test
    fun firstLaunchSeedsOnceIntroThenSkipOpensHomeAsGuest() {
        val splash = launch()
        // The catalogue is read right after setup, so seeding must be done by the time setup
        // returns.
        val categories = CategoryRepository(splash).getAllCategory()
        val products = ProductRepository(splash).getAllProduct()
        assertEquals(
            listOf("Vegetable", "Fruit", "Spices", "Cereals", "Oil", "NonVeg", "Bakery", "Personel"),
            categories.map { it.categoryName })
        // Every category has products of its own, all unticked and with the category's name.
        for (c in categories) {
            val own = products.filter { it.categoryId == c.categoryId }
            assertTrue(c.categoryName, own.isNotEmpty())
            assertTrue(own.all { it.categoryName == c.categoryName && it.productSelected == 0 })
        }
        // No product points at a category that does not exist.
        assertEquals(products.size, products.count { p -> categories.any { it.categoryId == p.categoryId } })
        assertTrue(Prefs.getUpdate27(splash))

        val gohome = splash.findViewById<View>(R.id.gohome)
        after(4900)
        // Still hidden at 4900 ms and visible by 5000 ms.
        assertEquals(View.GONE, gohome.visibility)
        after(100)
        assertEquals(View.VISIBLE, gohome.visibility)

        splash.findViewById<View>(R.id.tv_skip).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        assertTrue(Prefs.getSession(splash))
        // Skip leaves a session flag set but no logged-in user, which is the guest state.
        assertFalse(Prefs.getLoggedInUser(splash))

        // second launch, now with a session: no new rows, home after the short delay
        val again = launch()
        // A second launch adds no rows to either table.
        assertEquals(categories.size, CategoryRepository(again).getAllCategory().size)
        assertEquals(products.size, ProductRepository(again).getAllProduct().size)
        assertEquals(View.GONE, again.findViewById<View>(R.id.gohome).visibility)
        after(2400)
        // Nothing has started at 2400 ms; Home starts by 2500 ms.
        assertNull(shadowOf(again).nextStartedActivity)
        after(100)
        assertEquals(HomeActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun sessionWithoutUpdateFlagSeedsOnceAndSetsTheFlag() {
        // A session with no Update27 flag must still seed the catalogue once and set the flag.
        Prefs.setSession(RuntimeEnvironment.getApplication(), true)
        val splash = launch()
        assertEquals(8, CategoryRepository(splash).getAllCategory().size)
        assertTrue(Prefs.getUpdate27(splash))
        val count = ProductRepository(splash).getAllProduct().size
        // The relaunch must not duplicate the rows counted above.
        launch()
        assertEquals(8, CategoryRepository(splash).getAllCategory().size)
        assertEquals(count, ProductRepository(splash).getAllProduct().size)
    }
}

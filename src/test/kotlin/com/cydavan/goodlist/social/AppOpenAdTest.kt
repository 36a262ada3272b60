package com.cydavan.goodlist.social

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.TestSupport.idle
import com.cydavan.goodlist.ui.HomeActivity
import com.cydavan.goodlist.ui.ListOFListsActivity
import com.cydavan.goodlist.util.AppOpenManager
import com.cydavan.goodlist.util.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J18: the app-open ad at most once in 24 hours, and the interstitial load. */
@RunWith(RobolectricTestRunner::class)
class AppOpenAdTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Milliseconds in one hour.
     */
    private val hour = 3600000L

    @Before
    fun setUp() = TestSupport.freshStart()

    @Test
    fun appOpenAdShowsOnReturnOnlyWhenTheLastOneIs24HoursOld() {
        // An ad seen one hour ago is too recent: the return shows none and the time stays
        // unchanged.
        val recent = System.currentTimeMillis() - hour
        Prefs.setLastAdSeen(app, recent)
        leaveAndReturnToHome()
        assertEquals(recent, Prefs.getLastAdSeen(app))

        // At 25 hours old an ad shows on return and the time moves to at least before.
        Prefs.setLastAdSeen(app, System.currentTimeMillis() - 25 * hour)
        val before = System.currentTimeMillis()
        // Home opened again from the side menu before the ad has shown: the return shows one ad
        Robolectric.buildActivity(HomeActivity::class.java).setup().pause().stop()
        leaveAndReturnToHome()
        assertTrue(Prefs.getLastAdSeen(app) >= before)
        // The framework's private callback list shows that two Home launches registered only one
        // AppOpenManager.
        val callbacks = Application::class.java.getDeclaredField("mActivityLifecycleCallbacks")
            .apply { isAccessible = true }.get(app) as List<*>
        assertEquals(1, callbacks.count { it is AppOpenManager })
    }

    @Test
    fun interstitialLoads() {
        val screen = Robolectric.buildActivity(ListOFListsActivity::class.java).setup().get()
        screen.loadAd()
        idle()
        // The interstitial is held in a private field, so it is read by reflection.
        assertNotNull(ListOFListsActivity::class.java.getDeclaredField("mInterstitialAd")
            .apply { isAccessible = true }.get(screen))
    }

    /** Opens Home as a guest, lets the ad load, sends the app to the background and brings it back. */
    private fun leaveAndReturnToHome() {
        // Idling after setup lets the ad load before the app goes to the background.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
        home.pause().stop()
        home.restart().resume()
        idle()
        home.pause().stop().destroy()
    }
}

/*
 * Checks the splash sign-in flow driven by TestSupport.signIn. A successful account result writes
 * the user under USERS_TABLE, opens HomeActivity and stores the login flag and name in Prefs. With
 * no result, the splash starts nothing, stays open and records no session.
 */
package com.cydavan.goodlist.social

import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.ui.HomeActivity
import com.cydavan.goodlist.util.Prefs
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before
    fun setUp() = TestSupport.freshStart()

    @Test
    fun signInWritesTheUserAndOpensHome() {
        val splash = TestSupport.signIn("uid-ana", "Ana")
        var user: Map<*, *>? = null
        // get() reads the node once, and its listener fills user, which idleUntil waits for.
        FirebaseDatabase.getInstance().getReference("USERS_TABLE/uid-ana").get()
            .addOnSuccessListener { user = it.value as Map<*, *>? }
        TestSupport.idleUntil { user != null }
        assertEquals("Ana", user!!["userDisplayName"])
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(Prefs.getLoggedInUser(splash))
        assertEquals("Ana", Prefs.getUname(splash))
    }

    @Test
    fun cancelledSignInStaysOnSplash() {
        val splash = TestSupport.signIn(null)
        // Nothing started and not finishing means the user remains on the splash screen.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
        assertFalse(Prefs.getSession(splash))
    }
}

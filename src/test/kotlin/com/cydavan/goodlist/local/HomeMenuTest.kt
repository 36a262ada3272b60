/*
 * Tests the home grid and the side menu. The guest test taps each of the six home tiles and the
 * menu icon and checks the Intent each tap starts. The menu tests build a new NavDrawerActivity
 * for every tap, because each entry finishes the menu. The signed-in test goes through the Google
 * sign-in flow in TestSupport, so the chat entry shows and logout also signs out of Firebase.
 */
package com.cydavan.goodlist.local

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.chat_mod.FriendListActivity
import com.cydavan.goodlist.ui.AddCategoryActivity
import com.cydavan.goodlist.ui.AddProductActivity
import com.cydavan.goodlist.ui.CategoryListActivity
import com.cydavan.goodlist.ui.CreateListActivity
import com.cydavan.goodlist.ui.HomeActivity
import com.cydavan.goodlist.ui.ListOFListsActivity
import com.cydavan.goodlist.ui.NavDrawerActivity
import com.cydavan.goodlist.ui.SendFeedBackActivity
import com.cydavan.goodlist.ui.SplashActivity
import com.cydavan.goodlist.util.Prefs
import com.google.firebase.auth.FirebaseAuth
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

/** J4 home grid (guest) and J5 side menu. */
@RunWith(RobolectricTestRunner::class)
class HomeMenuTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestSupport.freshStart()

    /**
     * nextStartedActivity removes the Intent it returns, so each call checks one tap and leaves
     * nothing for the next.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    private fun nav() = Robolectric.buildActivity(NavDrawerActivity::class.java).setup().get()

    @Test
    fun guestHomeTilesOpenTheirScreens() {
        Prefs.setSession(app, true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val grid = home.findViewById<RecyclerView>(R.id.id_recycler)
        assertEquals(6, grid.adapter!!.itemCount)
        val screens = listOf(CreateListActivity::class.java, ListOFListsActivity::class.java,
            CategoryListActivity::class.java, AddProductActivity::class.java, AddCategoryActivity::class.java)
        for (i in 0..5) {
            // The grid binds only the rows it lays out, so it scrolls and idles before asking for
            // the holder at i.
            grid.scrollToPosition(i)
            TestSupport.idle()
            grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.home_card).performClick()
            val intent = started(home)
            // The first five tiles open the screens in list order. The sixth starts an ACTION_VIEW
            // on a market details URI for the app's package.
            if (i < 5) {
                assertEquals(screens[i].name, intent.component!!.className)
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.action)
                assertEquals("market://details?id=com.cydavan.goodlist", intent.dataString)
            }
        }
        home.findViewById<View>(R.id.id_nav).performClick()
        assertEquals(NavDrawerActivity::class.java.name, started(home).component!!.className)
    }

    @Test
    fun menuEntriesVersionNameAndGuestLogout() {
        Prefs.setUName(app, "Ana")
        val entries = mapOf(R.id.home to HomeActivity::class.java, R.id.newlist to CreateListActivity::class.java,
            R.id.savelist to ListOFListsActivity::class.java, R.id.category to CategoryListActivity::class.java,
            R.id.newcate to AddCategoryActivity::class.java, R.id.newprod to AddProductActivity::class.java,
            R.id.feedback to SendFeedBackActivity::class.java)
        for ((id, screen) in entries) {
            // A new menu is needed for each entry, because tapping an entry finishes the menu.
            val menu = nav()
            menu.findViewById<View>(id).performClick()
            assertEquals(screen.name, started(menu).component!!.className)
            assertTrue(menu.isFinishing)
        }

        val menu = nav()
        assertEquals("GoodList: V1.0", menu.findViewById<TextView>(R.id.tv_version_info).text.toString())
        assertEquals("Ana", menu.findViewById<TextView>(R.id.tv_username).text.toString())
        // With no signed-in user, the chat entry stays hidden.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.chat_room).visibility)

        Prefs.setSession(app, true)
        Prefs.setUpdate27(app, true)
        menu.findViewById<View>(R.id.logout).performClick()
        TestSupport.idle()
        assertEquals(SplashActivity::class.java.name, started(menu).component!!.className)
        assertTrue(menu.isFinishing)
        // Guest logout clears the session flag and the stored name but keeps the update27 flag,
        // then returns to the splash.
        assertFalse(Prefs.getSession(app))
        assertEquals("", Prefs.getUname(app))
        assertTrue(Prefs.getUpdate27(app))
    }

    @Test
    fun signedInMenuShowsChatAndLogoutSignsOut() {
        // Signing in through the Google flow sets the Firebase user that the menu checks for the
        // chat entry and the name.
        TestSupport.signIn("uid-ben", "Ben")
        val menu = nav()
        assertEquals("Ben", menu.findViewById<TextView>(R.id.tv_username).text.toString())
        val chat = menu.findViewById<View>(R.id.chat_room)
        assertEquals(View.VISIBLE, chat.visibility)
        chat.performClick()
        assertEquals(FriendListActivity::class.java.name, started(menu).component!!.className)

        val out = nav()
        out.findViewById<View>(R.id.logout).performClick()
        // The splash is started only after the sign-out work finishes, so the looper runs until a
        // started Intent is pending.
        TestSupport.idleUntil { shadowOf(out).peekNextStartedActivity() != null }
        assertEquals(SplashActivity::class.java.name, started(out).component!!.className)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(Prefs.getLoggedInUser(app))
        // Logout also clears the stored picture and the logged-in flag.
        assertEquals("", Prefs.getUPic(app))
    }
}

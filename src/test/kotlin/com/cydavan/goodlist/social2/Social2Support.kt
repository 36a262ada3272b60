package com.cydavan.goodlist.social2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.util.Prefs
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps shared by this package's tests. */
internal object Social2 {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Signs [uid] in; a user already signed in logs out first, as the side menu's logout leaves it. */
    fun signInAs(uid: String, name: String) {
        if (Prefs.getSession(app)) {
            FirebaseAuth.getInstance().signOut()
            Prefs.clearAllPref(app)
            Prefs.setUpdate27(app, true)
        }
        forgetStartedActivities()
        TestSupport.signIn(uid, name)
        assertEquals(uid, FirebaseAuth.getInstance().currentUser?.uid)
        TestSupport.idleUntil { value("USERS_TABLE/$uid") != null }
        forgetStartedActivities() // the Home that sign-in opens
    }

    /**
     * Robolectric queues every started activity twice, plain and for-result, for all activities
     * alike; the sign-in takes the first for-result one as the account picker.
     */
    private fun forgetStartedActivities() {
        val started = shadowOf(Robolectric.buildActivity(Activity::class.java).get())
        while (started.nextStartedActivityForResult != null) Unit
        while (started.nextStartedActivity != null) Unit
    }

    /** The value stored at [path] in the database stand-in. */
    fun value(path: String): Any? {
        var done = false
        var result: Any? = null
        FirebaseDatabase.getInstance().getReference(path).get().addOnSuccessListener { result = it.value; done = true }
        TestSupport.idleUntil { done }
        return result
    }

    /** The next activity started, waiting for work that runs off the main thread. */
    fun nextStarted(): Intent {
        TestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** Lays the list out on a phone-sized screen and answers the row at [position]. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}

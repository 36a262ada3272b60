package com.cydavan.goodlist.social

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cydavan.goodlist.TestSupport
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps shared by this package's tests. */
internal object SocialSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The next activity started, waiting for work that runs off the main thread. */
    fun nextStarted(): Intent {
        // Peeking waits without taking the intent, so the next line still returns it.
        TestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** Lays the list out on a phone-sized screen and answers the row at [position]. */
    fun row(list: RecyclerView, position: Int): View {
        // An exact 1080x1920 measure and layout binds the visible rows without a window. A row off
        // that screen has no holder, and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}

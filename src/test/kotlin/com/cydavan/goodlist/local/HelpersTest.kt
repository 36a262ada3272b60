/*
 * Tests the feedback screen and the static helpers in UtilityMethods, DateUtils and DeviceUtil.
 * The feedback tests unwrap the mail Intent from the chooser the screen started. The helper tests
 * call each helper directly and compare its return value, the shared text, the written picture
 * file or the snackbar text. The date checks set the default time zone to UTC+5:30 and restore it
 * in finally, because the zone is process-wide and would leak into later tests.
 */
package com.cydavan.goodlist.local

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import com.cydavan.goodlist.R
import com.cydavan.goodlist.TestSupport
import com.cydavan.goodlist.database.entity.ProductEntity
import com.cydavan.goodlist.database.repository.CategoryRepository
import com.cydavan.goodlist.ui.ListOFListsActivity
import com.cydavan.goodlist.ui.SendFeedBackActivity
import com.cydavan.goodlist.util.DateUtils
import com.cydavan.goodlist.util.DeviceUtil
import com.cydavan.goodlist.util.UtilityMethods
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** J17 (feedback) and J19 (helper calls). */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Before
    fun setUp() = TestSupport.freshStart()

    @Test
    fun feedbackIsHandedToAnEmailApp() {
        val screen = open(SendFeedBackActivity::class.java)
        screen.type(R.id.et_feedback, "Please add a dark mode")
        screen.tap(R.id.tv_send_feedback)
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the real mail Intent in EXTRA_INTENT, so that inner Intent is the
        // one checked.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals("Please add a dark mode", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun emptyFeedbackIsRefused() {
        val screen = open(SendFeedBackActivity::class.java)
        // Both the empty text and the spaces-only text are refused. The reset in each round makes
        // each assertion see only that tap's toast.
        for (text in listOf("", "   ")) {
            ShadowToast.reset()
            screen.type(R.id.et_feedback, text)
            screen.tap(R.id.tv_send_feedback)
            assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast())
        }
        // Neither refused tap started any activity.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun shareListBuildsTheGoodListText() {
        val host = open(Activity::class.java)
        val bread = ProductEntity(7, "Bakery", " ", "1 packets", 0, "milk_chocolate", " Bread ")
        UtilityMethods.shareList(Gson().toJson(listOf(milk, bread)), host)
        // The padded name " Bread " comes out trimmed between asterisks, followed by ":" and its
        // quantity, on a new line after the milk line.
        assertEquals("$MILK_TEXT\n *Bread*:1 packets", sharedText(host))
        UtilityMethods.shareList("[]", host)
        // An empty JSON array gives empty shared text.
        assertEquals("", sharedText(host))
    }

    @Test
    fun shareImgHandsOnTheWrittenPictureAndTheErrorBarNeedsNoFocus() {
        val host = open(ListOFListsActivity::class.java)
        UtilityMethods.shareImg(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), host)
        val send = shadowOf(host).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The stream Uri in the send Intent points at a file that really holds bytes, so the
        // bitmap was written before sharing.
        assertTrue(File(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!).length() > 0)

        // No view has focus here, so the snackbar check below shows it appears without one.
        assertNull(host.currentFocus)
        UtilityMethods.showErrorSnackBarActivity(host)
        TestSupport.idle()
        assertEquals(host.getString(R.string.something_went_wrong),
            host.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun resourcesAreFoundByNameAndTheDatabaseCheckSeesRoom() {
        assertEquals(R.color.red, UtilityMethods.getColorId(app, "red"))
        assertEquals(R.drawable.fruit_red, UtilityMethods.getDrawableId(app, "fruit_red"))
        // Names with no matching resource give 0 rather than throwing.
        assertEquals(0, UtilityMethods.getColorId(app, "no_such_colour"))
        assertEquals(0, UtilityMethods.getDrawableId(app, "no_such_picture"))

        // The fresh data directory has no database file until a repository query makes Room open
        // goodlist.db.
        assertFalse(UtilityMethods.checkDataBase(app))
        CategoryRepository(app).getAllCategory() // Room opens goodlist.db
        assertTrue(UtilityMethods.checkDataBase(app))
    }

    @Test
    fun dateUtilsFormatsParsesAndFallsBack() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")) // UTC+5:30
        try {
            // Epoch 0 shown in UTC+5:30 is 05:30 on 1970-01-01.
            assertEquals("1970-01-01 05:30", DateUtils.getDate(0, "yyyy-MM-dd HH:mm"))
            // An invalid pattern yields an empty string instead of an exception.
            assertEquals("", DateUtils.getDate(0, "not a pattern"))
            // Input is read as UTC: 03:04:05 plus 5:30 gives 08:34:05 local time.
            assertEquals("2020-01-02 08:34:05", DateUtils.utcToLocalDate("2020-01-02 03:04:05"))
            // Text that does not parse is returned unchanged.
            assertEquals("yesterday", DateUtils.utcToLocalDate("yesterday"))

            assertEquals("", DateUtils.getConvertedDate(""))
            assertEquals("not available", DateUtils.getConvertedDate("not available"))
            val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
            // The extra 30 seconds keep the age inside the fifth minute while the test runs, so
            // the result reads "5 minutes ago".
            val fiveMinutesAgo = utc.format(Date(System.currentTimeMillis() - 5 * 60_000 - 30_000))
            assertEquals("5 minutes ago", DateUtils.getConvertedDate(fiveMinutesAgo))

            assertEquals("2020-01-02 03:04:05", DateUtils.convertDate("2020-01-02T03:04:05.678"))
            // The input must have the T separator and milliseconds; without milliseconds it throws
            // ParseException.
            assertThrows(ParseException::class.java) { DateUtils.convertDate("2020-01-02T03:04:05") }
            // 15:30 is shown as a two-digit 12-hour hour with AM/PM: "03 PM".
            assertEquals("03 PM", DateUtils.dateInFormat("2020-01-02 15:30:00"))
            // 2024-01-01 was a Monday, shown as the two letters "Mo".
            assertEquals("Mo", DateUtils.getDateToDay("2024-01-01 10:00:00"))
            val days = DateUtils.getPreviousThirtyDates()
            assertEquals(30, days.size)
            // The first of the thirty dates is today in dd-MM form.
            assertEquals(SimpleDateFormat("dd-MM").format(Date()), days[0])
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun deviceUtilReadsScreenNameAndBattery() {
        val screen = open(Activity::class.java)
        // 360dp at xhdpi (2x) is 720 px, and 640dp is 1280 px.
        assertEquals(720, DeviceUtil.getScreenWidth(screen))
        assertEquals(1280, DeviceUtil.getScreenHeight(screen))

        ShadowBuild.setManufacturer("samsung")
        ShadowBuild.setModel("SM-G900F")
        // The manufacturer is capitalized and put before the model.
        assertEquals("Samsung SM-G900F", DeviceUtil.getDeviceName())
        ShadowBuild.setModel("samsung galaxy s5")
        // A model that already begins with the manufacturer is not prefixed again, and each word
        // is capitalized.
        assertEquals("Samsung Galaxy S5", DeviceUtil.getDeviceName())

        // A sticky broadcast stays readable after it is sent. 57 of 200 is 28.5%, reported as
        // "28%".
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 200))
        assertEquals("28%", DeviceUtil.batteryLevel(app))
    }
}

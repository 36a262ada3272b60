package com.cydavan.goodlist

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import com.cydavan.goodlist.database.GoodListDatabase
import com.cydavan.goodlist.ui.NavDrawerActivity
import com.cydavan.goodlist.ui.SplashActivity
import com.cydavan.goodlist.util.Prefs
import com.cydavan.goodlist.util.SendNotificationUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.standin.FcmServer
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Base64

/** Shared steps of the tests: the main looper, a fresh start, and Google sign-in as a user does it. */
object TestSupport {
    fun idle() = shadowOf(getMainLooper()).idle()

    /** Runs the main looper until [done] holds, for work that the app starts on IO threads. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            idle()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(10)
        }
    }

    /**
     * Robolectric keeps app statics between tests but gives each test a new data dir: drop the Room
     * singleton, the database stand-in's tree and listeners, and the signed-in user.
     */
    fun freshStart() {
        val db = GoodListDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        db.set(null, null)
        tree.javaClass.getDeclaredField("root").apply { isAccessible = true }.set(tree, null)
        registrations.clear()
        FirebaseAuth.getInstance().signOut()
    }

    private val tree get() = FirebaseDatabase::class.java.getDeclaredField("tree").apply { isAccessible = true }
        .get(FirebaseDatabase.getInstance())
    private val registrations get() =
        tree.javaClass.getDeclaredField("registrations").apply { isAccessible = true }.get(tree) as MutableList<*>

    /** How many value listeners the database stand-in holds on [path]. */
    fun listeners(path: String): Int = synchronized(tree) {
        registrations.count { r ->
            (r!!.javaClass.getDeclaredField("path").apply { isAccessible = true }.get(r) as Array<*>).joinToString("/") == path
        }
    }

    /** The result Intent the Google account picker hands back, with an ID token carrying the claims. */
    fun googleAccount(uid: String, name: String): Intent {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val claims = """{"sub":"$uid","name":"$name","email":"$uid@mail.test","picture":"https://pics.test/$uid.png"}"""
        val token = enc.encodeToString("""{"alg":"RS256"}""".toByteArray()) + "." +
                enc.encodeToString(claims.toByteArray()) + ".sig"
        return Intent().putExtra(GoogleSignIn.EXTRA_ID, uid).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, token)
            .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name).putExtra(GoogleSignIn.EXTRA_EMAIL, "$uid@mail.test")
    }

    /** Taps "Login with Google" on the splash and hands back [result] from the account picker. */
    fun signIn(result: Intent?): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val shadow = shadowOf(splash)
        // The started-activity lists are shared by all activities: drop what earlier screens started.
        while (shadow.nextStartedActivityForResult != null || shadow.nextStartedActivity != null) Unit
        splash.findViewById<View>(R.id.id_login).performClick()
        var picker: Intent? = null
        idleUntil { picker = shadow.nextStartedActivityForResult?.intent; picker != null }
        shadow.nextStartedActivity // the picker itself
        shadow.receiveResult(picker, Activity.RESULT_OK, result)
        idle()
        return splash
    }

    fun signIn(uid: String, name: String) = signIn(googleAccount(uid, name))

    /** Signs [uid] in as a user does (whoever is signed in logs out from the side menu first); waits for the user record. */
    fun signInAs(uid: String, name: String) {
        if (Prefs.getLoggedInUser(RuntimeEnvironment.getApplication())) {
            Robolectric.buildActivity(NavDrawerActivity::class.java).setup().get().findViewById<View>(R.id.logout).performClick()
            idle()
        }
        val shadow = shadowOf(signIn(uid, name))
        assertEquals(uid, FirebaseAuth.getInstance().currentUser?.uid)
        idleUntil { value("USERS_TABLE/$uid") != null }
        while (shadow.nextStartedActivityForResult != null || shadow.nextStartedActivity != null) Unit // the Home it opened
    }

    /** The value stored at [path] in the database stand-in. */
    fun value(path: String): Any? {
        var done = false
        var result: Any? = null
        FirebaseDatabase.getInstance().getReference(path).get().addOnSuccessListener { result = it.value; done = true }
        idleUntil { done }
        return result
    }

    /** The deep link that an opened [link] resolves to, as the app's link screen gets it. */
    fun deepLink(link: Uri): Uri {
        var deepLink: Uri? = null
        FirebaseDynamicLinks.getInstance().getDynamicLink(Intent(Intent.ACTION_VIEW, link)).addOnSuccessListener { deepLink = it.link }
        idleUntil { deepLink != null }
        return deepLink!!
    }

    /** The next message that the FCM stand-in handed to the app's messaging service. */
    fun delivered(fcm: FcmServer): Intent {
        idleUntil { fcm.awaitDelivery(10) }
        idle()
        val sent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(FcmServer.ACTION_MESSAGING_EVENT, sent.action)
        return sent
    }
}

/** Around each test: a fresh start, and the FCM stand-in started with the app's send setting pointed at it. */
class FreshStartWithFcm : ExternalResource() {
    lateinit var server: FcmServer

    override fun before() {
        TestSupport.freshStart()
        server = FcmServer.start("server-key")
        SendNotificationUtils.fcmUrl = server.url
        SendNotificationUtils.serverKey = "server-key"
    }

    override fun after() = server.stop()
}

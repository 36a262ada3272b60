/*
 * Shows the launch screen and sends the user on to HomeActivity, either straight away or after a
 * Google sign-in or a skip. When Prefs reports a session, it hides the intro views and posts a
 * delayed start of home. Otherwise it plays a timed chain of animations on one Handler and wires
 * up the login card and the skip text. Login runs signIn, then the Google picker, then
 * onActivityResult, then firebaseAuthWithGoogle, then saveUserData, which stores the session in
 * Prefs and opens home. Either branch may seed the database once, guarded by a Prefs flag that is
 * set after the insert.
 */
package com.cydavan.goodlist.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.cydavan.goodlist.R
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.database.SaveToDb
import com.cydavan.goodlist.util.Prefs
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.nullSafe
import com.cydavan.goodlist.viewmodel.CommonViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {
    private val TAG = "SplashActivity"
    /**
     * Created in onCreate on the main thread. Every delayed step in this class is posted to this
     * one Handler, so clearing it in onDestroy cancels them all together.
     */
    private var mHandler: Handler? = null
    /**
     * These are loaded only by initAnimation in the not-signed-in branch, and setAnimationView
     * reads them, so initAnimation must run first or the lateinit access throws. The same resource
     * is loaded twice (leftToRight and leftToRight2) so that two views each get their own
     * Animation object.
     */
    private lateinit var leftToRight: Animation
    private lateinit var leftToRight2: Animation
    private lateinit var leftToRight3: Animation
    private lateinit var rightToLeft: Animation
    private lateinit var rightToLeft2: Animation
    private lateinit var rightToLeft3: Animation
    private lateinit var bottomToTop: Animation
    private lateinit var fadeIn: Animation
    private lateinit var fadeIn1: Animation
    private lateinit var fadeOut: Animation
    private lateinit var fadeOut1: Animation

    private lateinit var signInClient: GoogleSignInClient
    private lateinit var auth: FirebaseAuth
    /**
     * Assigned only in saveUserData, that is, only after the Firebase sign-in succeeds.
     */
    private lateinit var viewModel: CommonViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mHandler = Handler()

        // The ID token is requested because firebaseAuthWithGoogle builds its Firebase credential
        // from the account's idToken.
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(
                getString(R.string.default_web_client_id)
            ).requestEmail().build()
        signInClient = GoogleSignIn.getClient(this, gso)
        auth = Firebase.auth

        val context: Context = this@SplashActivity
        // A stored session skips the intro and the login choice entirely. Both a skip and a
        // successful sign-in set this session.
        if (Prefs.getSession(context)) {
            val gohome = findViewById<LinearLayout>(R.id.gohome)
            gohome.visibility = View.GONE
            val splashParent = findViewById<LinearLayout>(R.id.id_splash_parent)
            splashParent.background = ContextCompat.getDrawable(this, R.drawable.final_splash)
            val textOne = findViewById<TextView>(R.id.id_splash_txt_one)
            textOne.visibility = View.GONE
            val topLayout = findViewById<RelativeLayout>(R.id.id_top_layout)
            topLayout.visibility = View.INVISIBLE

            // already signed in: open home after a short delay
            mHandler?.postDelayed({
                startActivity(Intent(this@SplashActivity, HomeActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                finish()
            }, 2500)
            // In this branch the seed depends only on the Prefs flag. Because the flag is set
            // after the insert, the insert runs once.
            if (!Prefs.getUpdate27(context)) {
                Log.d(TAG, "DataBase is not present")
                val saveToDb = SaveToDb(this@SplashActivity)
                saveToDb.insertIntoDb()
                Prefs.setUpdate27(context, true)
            }
        } else {
            initAnimation()
            setAnimationView()
            setListener()

            // Both conditions must hold. If checkDataBase finds the database but the flag is
            // unset, nothing is inserted and the flag stays unset.
            if (!UtilityMethods.checkDataBase(context) && !Prefs.getUpdate27(context)) {
                Log.d(TAG, "DataBase is not present")
                val saveToDb = SaveToDb(this@SplashActivity)
                saveToDb.insertIntoDb()
                Prefs.setUpdate27(context, true)
            }
        }
    }

    private fun setListener() {
        val idLoginLayout = findViewById<CardView>(R.id.id_login)
        idLoginLayout.setOnClickListener {
            // signIn runs on the main thread: it starts the picker, or looks up a view and shows a
            // snackbar.
            CoroutineScope(Dispatchers.Main).launch {
                signIn()
            }
        }

        val tvSkip = findViewById<TextView>(R.id.tv_skip)
        tvSkip.setOnClickListener {
            val context: Context = this@SplashActivity
            // The session is set to true while the logged-in user is set to false, so the next
            // launch takes the session branch without a Google account.
            Prefs.setSession(context, true)
            Prefs.setLoggedInUser(context, false)
            startActivity(Intent(context, HomeActivity::class.java))
            finish()
        }
    }

    private fun initAnimation() {
        leftToRight =
            AnimationUtils.loadAnimation(this@SplashActivity, R.anim.slide_left_to_right)
        leftToRight2 =
            AnimationUtils.loadAnimation(this@SplashActivity, R.anim.slide_left_to_right)
        leftToRight3 =
            AnimationUtils.loadAnimation(this@SplashActivity, R.anim.simple_left_to_right)

        rightToLeft =
            AnimationUtils.loadAnimation(this@SplashActivity, R.anim.slide_right_to_left)
        rightToLeft2 =
            AnimationUtils.loadAnimation(this@SplashActivity, R.anim.slide_right_to_left)
        rightToLeft3 =
            AnimationUtils.loadAnimation(this@SplashActivity, R.anim.simple_right_to_left)

        bottomToTop =
            AnimationUtils.loadAnimation(this@SplashActivity, R.anim.slide_bottom_to_top)
        fadeIn = AnimationUtils.loadAnimation(this@SplashActivity, R.anim.fadein)
        fadeIn1 = AnimationUtils.loadAnimation(this@SplashActivity, R.anim.fadein)
        fadeOut = AnimationUtils.loadAnimation(this@SplashActivity, R.anim.fadeout)
        fadeOut1 = AnimationUtils.loadAnimation(this@SplashActivity, R.anim.simple_fadeout)
    }

    /**
     * Two chains run from one start time. The text chain: at 0 ms the logo and text one fade out;
     * at 1500 ms text one is gone; at 2000 ms text two fades in; at 3500 ms it fades out; at 5000
     * ms it is gone and gohome fades in. The image chain: at 4000 ms the logo is gone and the
     * images start; at 5500 ms mail, star and tick follow.
     */
    private fun setAnimationView() {
        val idSplashLogo = findViewById<ImageView>(R.id.id_splash_logo)
        idSplashLogo.startAnimation(fadeOut)
        val idSplashTxtOne = findViewById<TextView>(R.id.id_splash_txt_one)
        idSplashTxtOne.startAnimation(fadeOut1)
        mHandler!!.postDelayed({
            mHandler!!.postDelayed({
                val idSplashTxtTwo = findViewById<TextView>(R.id.id_splash_txt_two)
                idSplashTxtTwo.visibility = View.VISIBLE
                idSplashTxtTwo.startAnimation(fadeIn)
                mHandler!!.postDelayed({
                    val idSplashTxtTwo1 = findViewById<TextView>(R.id.id_splash_txt_two)
                    idSplashTxtTwo1.startAnimation(fadeOut1)
                    mHandler!!.postDelayed({
                        val idSplashTxtTwo2 = findViewById<TextView>(R.id.id_splash_txt_two)
                        idSplashTxtTwo2.visibility = View.GONE
                        val gohome = findViewById<LinearLayout>(R.id.gohome)
                        gohome.visibility = View.VISIBLE
                        gohome.startAnimation(fadeIn1)
                    }, 1500)
                }, 1500)
            }, 500)
            // This runs in the 1500 ms callback right after the 500 ms step is posted, so text one
            // disappears before text two appears.
            idSplashTxtOne.visibility = View.GONE
        }, 1500)


        // This starts at 4000 ms, while text two is still showing. The gohome view only shows up
        // later, at 5000 ms.
        mHandler!!.postDelayed({
            idSplashLogo.visibility = View.GONE

            //bottom msg view
            val idFinalLy = findViewById<FrameLayout>(R.id.id_final_ly)
            idFinalLy.visibility = View.VISIBLE
            //img 1
            val wpImg = findViewById<ImageView>(R.id.id_whatsapp)
            wpImg.startAnimation(leftToRight)

            //img 4
            val heart = findViewById<ImageView>(R.id.id_heart)
            heart.startAnimation(rightToLeft)

            mHandler!!.postDelayed({
                //img 5
                val mail = findViewById<ImageView>(R.id.id_mail)
                mail.startAnimation(rightToLeft2)

                //img 2
                val star = findViewById<ImageView>(R.id.id_star)
                star.startAnimation(leftToRight2)

                //img 3
                val tick = findViewById<ImageView>(R.id.id_tick)
                tick.startAnimation(fadeIn)
                // The tick is made visible in the same step that starts its fade-in.
                tick.visibility = View.VISIBLE
            }, 1500)

            //img 6
            val splashMsg = findViewById<ImageView>(R.id.id_msg)
            splashMsg.startAnimation(bottomToTop)
        }, 4000)

    }

    /**
     * Request code 100 must match the check in onActivityResult. Without a connection, no picker
     * is started and only the snackbar is shown.
     */
    internal fun signIn() {
        if (UtilityMethods.isInternetConnected(this@SplashActivity)) {
            val signInIntent: Intent = signInClient.signInIntent
            startActivityForResult(signInIntent, 100)
        } else {
            val splashParent = findViewById<LinearLayout>(R.id.id_splash_parent)
            UtilityMethods.showNetworkErrorSnackBar(splashParent, this@SplashActivity)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code go only to super.
        if (requestCode == 100) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when the picker fails or is cancelled, and the
                // catch handles that case.
                val account = task.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account)
            } catch (e: ApiException) {
                Log.w(TAG, "Google sign in failed", e)
                // The Firebase sign-in's own listeners dismiss the bar it shows.
                dismissProgressBar()
            }
        }
    }

    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount?) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct?.id)
        // Only the Google ID token goes into the credential; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(acct?.idToken, null)
        // The progress bar shown here is dismissed in the success path, by saveUserData, and in
        // the failure listener. Both listeners are bound to this activity.
        showProgressBar()
        auth.signInWithCredential(credential).addOnSuccessListener(this) {
            saveUserData()
        }.addOnFailureListener(this) { e ->
            Log.w("TAG", "signInWithCredential", e)
            Toast.makeText(this, "Authentication failed.",
                Toast.LENGTH_SHORT).show()
            dismissProgressBar()
        }
    }

    /**
     * Creates the user through the view model and saves user data in prefs
     */
    private fun saveUserData() {
        // The view model is fetched here rather than in onCreate, so it exists only after a
        // successful sign-in.
        viewModel = ViewModelProvider(this).get(CommonViewModel::class.java)
        viewModel.createUser()
        dismissProgressBar()
        val userName = auth.currentUser?.displayName
        // currentUser is read with !! because this runs from the sign-in success listener.
        // photoUrl passes through nullSafe before it is saved.
        val imageUrl = auth.currentUser!!.photoUrl.nullSafe()
        val context: Context = this
        // Both flags are set to true, unlike the skip path, so the next launch goes straight home
        // as a logged-in user.
        Prefs.setSession(context, true)
        Prefs.setLoggedInUser(context, true)
        UtilityMethods.saveUserProfile(context, userName, imageUrl)
        startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
        finish()
    }

    // The intro steps and the delayed start of home go with the screen.
    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on this Handler, including any
        // nested intro steps that have not run yet.
        mHandler?.removeCallbacksAndMessages(null)
    }
}

/*
 * Serves as the app's side menu screen. On creation it sets up Firebase Auth and a Google sign-in
 * client, shows the app version, and fills in the stored user name and picture. It shows the chat
 * entry only when the stored logged-in flag is set. Each menu item starts its screen and then
 * finishes this one. Logout clears the stored preferences and restarts at the splash screen.
 */
package com.cydavan.goodlist.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.cydavan.goodlist.R
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.chat_mod.FriendListActivity
import com.cydavan.goodlist.util.Prefs
import com.cydavan.goodlist.util.UtilityMethods
import com.cydavan.goodlist.util.click
import com.cydavan.goodlist.viewmodel.CommonViewModel
import kotlinx.android.synthetic.main.activity_menu.*

class NavDrawerActivity : BaseActivity() {
    private lateinit var viewModel: CommonViewModel

    private lateinit var auth: FirebaseAuth

    // Used only by logout, to end the Google session alongside the Firebase one.
    private lateinit var signInClient: GoogleSignInClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        viewModel = ViewModelProvider(this).get(CommonViewModel::class.java)

        // Init Firebase Auth
        auth = Firebase.auth

        // Build a GoogleSignInClient with the options specified by gso.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        signInClient = GoogleSignIn.getClient(this, gso)

        tv_version_info.text = "GoodList: V" + UtilityMethods.getVersionName(this)

        // The chat room entry is hidden with GONE, so it takes no space in the menu for users who
        // are not logged in.
        if(Prefs.getLoggedInUser(this))
        {
            chat_room.visibility = View.VISIBLE
        }
        else
        {
            chat_room.visibility = View.GONE
        }


        // Tapping the outer layout closes the menu without navigating, using a slide-out
        // animation.
        id_menu_parent_ly.click {
            finish()
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left)
        }
        home.click {
            // Every item below starts its target and then calls finish(), so pressing Back from
            // the target does not bring the menu back.
            intent = Intent(this@NavDrawerActivity, HomeActivity::class.java)
            startActivity(intent)
            finish()
        }
        newlist.click {
            intent = Intent(this@NavDrawerActivity, CreateListActivity::class.java)
            startActivity(intent)
            finish()
        }
        savelist.click {
            intent = Intent(this@NavDrawerActivity, ListOFListsActivity::class.java)
            startActivity(intent)
            finish()
        }
        category.click {
            intent = Intent(this@NavDrawerActivity, CategoryListActivity::class.java)
            startActivity(intent)
            finish()
        }

        newcate.click {
            intent = Intent(this@NavDrawerActivity, AddCategoryActivity::class.java)
            startActivity(intent)
            finish()
        }
        newprod.click {
            intent = Intent(this@NavDrawerActivity, AddProductActivity::class.java)
            startActivity(intent)
            finish()
        }

        feedback.click {
            intent = Intent(this@NavDrawerActivity, SendFeedBackActivity::class.java)
            startActivity(intent)
            finish()
        }

        // Logged-in users are signed out of Firebase right away and of Google asynchronously.
        // Other users skip straight to clearing preferences.
        logout.click {
            if(Prefs.getLoggedInUser(this)){
                auth.signOut()
                signInClient.signOut().addOnCompleteListener {
                    // Clearing and navigating wait for the Google sign-out callback, so the splash
                    // screen never starts while that sign-out is still running.
                    Prefs.clearAllPref(this)
                    // This runs after clearAllPref so the flag survives the wipe; swapping the two
                    // calls would erase it again.
                    Prefs.setUpdate27(this, true)
                    startActivity(Intent(this, SplashActivity::class.java))
                    finish()
                }
            }
            else {
                Prefs.clearAllPref(this)
                Prefs.setUpdate27(this, true)
                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            }
        }
        chat_room.click {
            intent = Intent(this@NavDrawerActivity, FriendListActivity::class.java)
            startActivity(intent)
            finish()
        }


        // When the stored picture or name is empty, nothing is loaded and the layout's default
        // image and text stay.
        if(!TextUtils.isEmpty(Prefs.getUPic(this)))
        {
            UtilityMethods.loadImage(this, Prefs.getUPic(this), iv_userImage)
        }

        if(!TextUtils.isEmpty(Prefs.getUname(this)))
        {
            tv_username.text = Prefs.getUname(this)
        }

    }
}

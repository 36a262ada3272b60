package com.cydavan.goodlist.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydavan.goodlist.R
import com.cydavan.goodlist.base.BaseActivity
import com.cydavan.goodlist.util.Prefs

import java.lang.reflect.Type

/**
 * Deep-link entry: appends the link's "key" parameter to the stored sender list, then hands off to
 * SplashActivity.
 */
class SplashLinkActivity : BaseActivity() {
    private val TAG = "SplashLinkActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                }
                Log.w(TAG, "addOnSuccessListener $deepLink")
                // The key is read from the resolved deep link, so a short link gives it too; no link
                // gives no key.
                val senderID = deepLink?.getQueryParameter("key")
                Log.w(TAG, "addOnSuccessListener $senderID")
                val senderList = ArrayList<String>()
                val context: Context = this@SplashLinkActivity
                // Senders are kept as one JSON array string in prefs; an empty value means no list
                // yet, so parsing is skipped.
                if (!TextUtils.isEmpty(Prefs.getSender(context))) {
                    val sender: String? = Prefs.getSender(context)
                    val type: Type =
                        object : TypeToken<ArrayList<String?>?>() {}.type
                    val senderKeys: ArrayList<String> = Gson().fromJson(sender, type)
                    senderList.addAll(senderKeys)
                }
                // A missing key adds nothing, and a key already stored is not added again.
                if (senderID != null && !senderList.contains(senderID)) senderList.add(senderID)
                val data = Gson().toJson(senderList)

                Prefs.setSender(context, data)
                startActivity(Intent(context, SplashActivity::class.java))
                finish()
            }
            .addOnFailureListener(this) { e ->
                Log.w(TAG, "getDynamicLink:onFailure", e)
                // The app still opens, without a sender.
                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            }
    }
}

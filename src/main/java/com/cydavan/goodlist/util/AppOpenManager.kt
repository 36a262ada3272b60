package com.cydavan.goodlist.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.cydavan.goodlist.GoodListApplication
import com.cydavan.goodlist.R

/**
 * Loads one app-open ad and shows it when the app comes to the foreground, that is when one of its
 * activities starts while none was started. The time it is shown is kept in Prefs, from which
 * HomeActivity allows at most one such ad in 24 hours.
 */
class AppOpenManager(private val application: GoodListApplication) :
    Application.ActivityLifecycleCallbacks {
    private val TAG = "AppOpenManager"
    private var appOpenAd: AppOpenAd? = null
    private val startedActivities = HashSet<Activity>()

    init {
        // One manager is registered at a time: a new one takes the place of the one before.
        current?.let { it.application.unregisterActivityLifecycleCallbacks(it) }
        current = this
        application.registerActivityLifecycleCallbacks(this)
        fetchAd()
    }

    private fun fetchAd() {
        AppOpenAd.load(
            application,
            application.getString(R.string.addUnit),
            AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.i(TAG, loadAdError.message)
                }
            })
    }

    private fun showAdIfAvailable(activity: Activity) {
        val ad = appOpenAd ?: return
        // One ad per manager: none is loaded again.
        appOpenAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                Prefs.setLastAdSeen(application, System.currentTimeMillis())
            }
        })
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        val comesToForeground = startedActivities.isEmpty()
        startedActivities.add(activity)
        if (comesToForeground) showAdIfAvailable(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities.remove(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private var current: AppOpenManager? = null
    }
}

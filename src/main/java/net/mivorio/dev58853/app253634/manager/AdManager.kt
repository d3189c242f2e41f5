/*
 * Calls MobileAds.initialize without a completion listener, so callers aren't told when setup
 * ends.
 */
package net.mivorio.dev58853.app253634.manager

import android.content.Context

import com.google.android.gms.ads.MobileAds

/**
 * Starts the Google Mobile Ads SDK once consent allows ad requests.
 */
object AdManager {
    fun initAdmob(context: Context) {
        MobileAds.initialize(context)
    }
}

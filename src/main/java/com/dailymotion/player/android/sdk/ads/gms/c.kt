/*
 * Reads the advertising ID and limit-ad-tracking flag from Play services on the IO dispatcher and
 * stores both on DailymotionAds; the caller suspends until that ends.
 */
package com.dailymotion.player.android.sdk.ads.gms

import android.content.Context
import com.dailymotion.player.android.sdk.ads.DailymotionAds
import com.dailymotion.player.android.sdk.ads.a as AdsLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks Play services for the advertising info. On failure the values stay as they were.
 */
internal class c {
    suspend fun a(context: Context) {
        // Play services refuses to answer on the main thread.
        withContext(Dispatchers.IO) {
            // Any exception is caught here rather than passed to the caller; its line is written
            // only with DEBUG set, which is the line DailymotionAdsTest counts.
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                DailymotionAds.setAdvertisingId(info.id)
                DailymotionAds.setIsLimitAdTrackingEnabled(info.isLimitAdTrackingEnabled)
            } catch (e: Exception) {
                AdsLogger.a("fetchAdvertisingInfo failed: $e")
            }
        }
    }
}

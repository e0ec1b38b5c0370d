package com.dailymotion.player.android.sdk.ads

import android.content.Context
import com.dailymotion.player.android.sdk.ads.gms.c
import com.dailymotion.player.android.sdk.ads.utils.b
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.iab.omid.library.dailymotion3.Omid

/**
 * Provides utility methods to configure the Ads module.
 */
@b
object DailymotionAds {

    /**
     * Stays null until setAdvertisingId is called; there is no default value.
     */
    private var advertisingId: String? = null
    private var isLimitAdTrackingEnabled: Boolean? = null

    fun advertisingId(): String? = advertisingId

    fun imaVersion(): String = "3.29.0"

    fun isAvailable(): Boolean = true

    fun isLimitAdTrackingEnabled(): Boolean? = isLimitAdTrackingEnabled

    // Checks whether the IMA SDK classes are present at runtime.
    fun isImaAvailable(): Boolean {
        // Only NoClassDefFoundError is caught, so any other error from getInstance still
        // propagates to the caller.
        return try {
            ImaSdkFactory.getInstance()
            true
        } catch (e: NoClassDefFoundError) {
            false
        }
    }

    // Checks whether the OMID library classes are present at runtime.
    fun isOmidAvailable(): Boolean {
        return try {
            Omid.getVersion()
            true
        } catch (e: NoClassDefFoundError) {
            false
        }
    }

    /**
     * Sets the log levels at which the Ads SDK logs its messages.
     *
     * @param levelArgs a list of [LogLevel] to specify what kind of message is logged.
     */
    fun setLogLevel(vararg levelArgs: LogLevel) {
        // Duplicate levels collapse here. The stored set is replaced, not merged, so calling with
        // no arguments leaves it empty.
        a.b.run {
            clear()
            addAll(levelArgs.toSet())
        }
    }

    internal fun setAdvertisingId(advertisingId: String?) {
        this.advertisingId = advertisingId
    }

    internal fun setIsLimitAdTrackingEnabled(isLimitAdTrackingEnabled: Boolean?) {
        this.isLimitAdTrackingEnabled = isLimitAdTrackingEnabled
    }

    /**
     * Retrieves the current version of Dailymotion SDK Ads.
     *
     * @return a string with the SDK version.
     */
    fun version(): String = "1.2.7 (43)"

    suspend fun fetchAdvertisingInfo(context: Context) {
        // Only the application context is passed on, never the caller's Activity or other
        // short-lived context.
        c().a(context.applicationContext)
    }
}

/*
 * Logs through Log.d under the tag DailymotionAds; the set starts empty, so nothing is written
 * until a level is set.
 */
package com.dailymotion.player.android.sdk.ads

import android.util.Log

/**
 * The module's logger. It writes a line only while its level is in [b], the set that
 * [DailymotionAds.setLogLevel] replaces.
 */
internal object a {
    val b = mutableSetOf<LogLevel>()

    fun a(message: String) {
        if (LogLevel.DEBUG in b) Log.d("DailymotionAds", message)
    }
}

/*
 * Levels that DailymotionAds.setLogLevel takes; DEBUG is the only one.
 */
package com.dailymotion.player.android.sdk.ads

import com.dailymotion.player.android.sdk.ads.utils.b

/**
 * The levels at which the Ads module writes its log lines.
 */
@b
enum class LogLevel {
    DEBUG
}

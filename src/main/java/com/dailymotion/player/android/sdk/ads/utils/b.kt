package com.dailymotion.player.android.sdk.ads.utils

/**
 * Marks the public API of the Ads module.
 */
@MustBeDocumented
annotation class b

package com.dailymotion.player.android.sdk.ads.ima

/**
 * The container's JSON encoder; nothing calls it yet.
 */
internal class j

package com.dailymotion.player.android.sdk.ads.ima

/**
 * The container's JSON encoder. The module calls none of its members yet.
 */
internal class j

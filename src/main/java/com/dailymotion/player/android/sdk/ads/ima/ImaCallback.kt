/*
 * AdContainerView reports fullscreen taps and pause or resume to the player through this
 * interface, set as its adCallback by ImaManager.
 */
package com.dailymotion.player.android.sdk.ads.ima

import com.dailymotion.player.android.sdk.ads.utils.b

/**
 * Implemented by the player to hear what the user does with the ad.
 */
@b
interface ImaCallback {
    fun onEnterFullscreen()
    fun onExitFullscreen()
    fun adPause()
    fun adResume()
}

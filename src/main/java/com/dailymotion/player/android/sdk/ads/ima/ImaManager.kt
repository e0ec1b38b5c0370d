/*
 * Builds IMA's display container over a player's AdContainerView. Construction runs in a fixed
 * order: it sets the callback, initializes the view, wraps the view and its adapter in an
 * AdDisplayContainer and passes that to the controls setup. setAdsManager and release only forward
 * to the container.
 */
package com.dailymotion.player.android.sdk.ads.ima

import com.dailymotion.player.android.sdk.ads.utils.b
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory

/**
 * Joins the player's [AdContainerView] to IMA, which plays the ads that the player requests with
 * [adDisplayContainer].
 */
@b
class ImaManager(
    private val adContainerView: AdContainerView,
    imaCallback: ImaCallback,
    playerActionCallback: PlayerActionCallback,
    isMuted: Boolean,
    isFullscreen: Boolean
) {
    val adDisplayContainer: AdDisplayContainer

    init {
        adContainerView.adCallback = imaCallback
        adContainerView.initialize()
        // Needs initialize to have run first: the !! throws if videoAdPlayerAdapter is still null.
        adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(adContainerView, adContainerView.videoAdPlayerAdapter!!)
        adContainerView.initializeControlsView(adDisplayContainer, ImaSdkFactory.getInstance(), playerActionCallback, isMuted, !isFullscreen)
    }

    fun setAdsManager(adsManager: AdsManager?) {
        adContainerView.adsManager = adsManager
    }

    fun release() {
        adContainerView.adsManager = null
        adContainerView.release()
    }

    @b
    interface PlayerActionCallback {
        fun onMute()
        fun onUnMute()
    }
}

/*
 * Unlike a, acts on the calling thread without posting; a null controlsView skips it.
 */
package com.dailymotion.player.android.sdk.ads.ima

/**
 * Shows the ad's place in its pod on the controls' pod label.
 */
internal class b(private val container: AdContainerView) : (Int, Int) -> Unit {
    override fun invoke(position: Int, total: Int) {
        container.controlsView?.setAdPod(position, total)
    }
}

/*
 * Each call posts a position and duration in ms to the main thread; if controlsView is null by
 * then, the update is dropped.
 */
package com.dailymotion.player.android.sdk.ads.ima

/**
 * Brings the ad's progress, reported off the main thread, to the controls' bar and countdown.
 */
internal class a(private val container: AdContainerView) : (Int, Int) -> Unit {
    override fun invoke(progressMs: Int, durationMs: Int) {
        container.mainThreadDispatcher.post {
            container.controlsView?.updateProgressAndCountDownText(progressMs, durationMs)
        }
    }
}

/*
 * Turns each adapter event into one controls change: play and resume show the pause icon, pause
 * shows the play icon, and an end or error hides the controls.
 */
package com.dailymotion.player.android.sdk.ads.ima

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer

/**
 * Keeps the controls' icons and visibility in step with what the adapter reports.
 */
internal class c(private val container: AdContainerView) : VideoAdPlayer.VideoAdPlayerCallback {
    override fun onPlay(adMediaInfo: AdMediaInfo) = onResume(adMediaInfo)

    override fun onResume(adMediaInfo: AdMediaInfo) {
        container.controlsView?.showPauseButton()
    }

    override fun onPause(adMediaInfo: AdMediaInfo) {
        container.controlsView?.showPlayButton()
    }

    override fun onEnded(adMediaInfo: AdMediaInfo) = container.showControlsView(false)

    /**
     * An error hides the controls just as an end does.
     */
    override fun onError(adMediaInfo: AdMediaInfo) = onEnded(adMediaInfo)

    override fun onVolumeChanged(adMediaInfo: AdMediaInfo, percentage: Int) {
        // Only exactly 0 counts as muted; on prepare the adapter reports either 0 or 100.
        container.controlsView?.run { if (percentage == 0) showMutedButton() else showUnMuteButton() }
    }
}

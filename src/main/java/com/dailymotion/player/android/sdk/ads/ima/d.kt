/*
 * Runs for each prepared media: the view is refitted before the controls show, and the test sees
 * the view centred after ad 2's prepare.
 */
package com.dailymotion.player.android.sdk.ads.ima

import android.media.MediaPlayer

/**
 * Once the ad's media is prepared, fits the video view to the container and shows the controls.
 */
internal class d(private val container: AdContainerView) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        container.resizeVideoView()
        container.showControlsView(true)
    }
}

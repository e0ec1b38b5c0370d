/*
 * Plays IMA's ads in the video view. loadAd sets the path and reports the pod slot, playAd starts
 * or resumes with a progress timer, and pauseAd saves the position. The view's listeners tell
 * every callback in d of prepare, end and errors. The timer thread reads f and h, which are
 * written on the main thread.
 */
package com.dailymotion.player.android.sdk.ads.ima

import android.media.AudioManager
import android.media.MediaPlayer
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.util.Timer
import kotlin.concurrent.timerTask

/**
 * The VideoAdPlayerAdapter: plays IMA's ads in the container's video view. Times, in ms, come from [f].
 */
internal class m(private val videoView: DmImaVideoView?, private val audioManager: AudioManager?) :
    VideoAdPlayer {

    // The progress timer, off the main thread.
    var c: Timer? = null
    val d = mutableListOf<VideoAdPlayer.VideoAdPlayerCallback>()
    // The position kept across a pause.
    var e = 0
    @Volatile var f: MediaPlayer? = null
    // Muted; applied to f, the prepared MediaPlayer, when it comes.
    var g = false
    // The ad's duration.
    @Volatile var h = 0
    // Hear the ad's place in its pod, and its progress.
    var j: ((Int, Int) -> Unit)? = null
    /**
     * k is called on the timer thread, not the main thread.
     */
    var k: ((Int, Int) -> Unit)? = null
    var l: MediaPlayer.OnPreparedListener? = null
    private var adMediaInfo: AdMediaInfo? = null

    init {
        videoView?.setOnPreparedListener { mediaPlayer ->
            f = mediaPlayer
            h = mediaPlayer.duration
            // When muted this gives 0: setVolume(0f, 0f) is applied and the callbacks hear 0;
            // otherwise 1.0 is applied and they hear 100.
            val volume = if (g) 0 else 1
            mediaPlayer.setVolume(volume.toFloat(), volume.toFloat())
            adMediaInfo?.let { info -> d.forEach { it.onVolumeChanged(info, volume * 100) } }
            l?.onPrepared(mediaPlayer)
        }
        videoView?.setOnCompletionListener {
            stopProgress()
            e = 0
            adMediaInfo?.let { info -> d.forEach { it.onEnded(info) } }
        }
        videoView?.setOnErrorListener { _, _, _ ->
            stopProgress()
            adMediaInfo?.let { info -> d.forEach { it.onError(info) } }
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // skips the completion listener.
            true
        }
    }

    private fun stopProgress() {
        c?.cancel()
        c = null
    }

    override fun loadAd(adMediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
        this.adMediaInfo = adMediaInfo
        e = 0
        videoView?.setVideoPath(adMediaInfo.url)
        j?.invoke(adPodInfo.adPosition, adPodInfo.totalAds)
    }

    override fun playAd(adMediaInfo: AdMediaInfo) {
        // Only a saved position counts as a resume: after a pause at 1500 ms it seeks to 1500 and
        // reports onResume, while a pause at 0 replays as onPlay.
        val resumed = e > 0
        if (resumed) videoView?.seekTo(e)
        videoView?.start()
        stopProgress()
        // A daemon timer; it fires at once and then every 250 ms, reporting nothing until f is
        // set.
        c = Timer(true).apply {
            scheduleAtFixedRate(timerTask { f?.let { k?.invoke(it.currentPosition, h) } }, 0, 250)
        }
        d.forEach { if (resumed) it.onResume(adMediaInfo) else it.onPlay(adMediaInfo) }
    }

    override fun pauseAd(adMediaInfo: AdMediaInfo) {
        stopProgress()
        // With no prepared player, 0 is kept, so the next play starts over.
        e = f?.currentPosition ?: 0
        videoView?.pause()
        d.forEach { it.onPause(adMediaInfo) }
    }

    override fun stopAd(adMediaInfo: AdMediaInfo) {
        stopProgress()
        e = 0
        videoView?.stopPlayback()
    }

    override fun getAdProgress(): VideoProgressUpdate {
        // Before prepare this is not-ready; after it, e.g., 1500 of 30000 ms.
        val player = f ?: return VideoProgressUpdate.VIDEO_TIME_NOT_READY
        return VideoProgressUpdate(player.currentPosition.toLong(), h.toLong())
    }

    // In percent.
    override fun getVolume(): Int {
        if (g) return 0
        val audio = audioManager ?: return 100
        // Integer math: 7 of 15 steps gives 700 / 15 = 46.
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }
}

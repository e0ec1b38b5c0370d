// Stand-in for the player types of Google's IMA SDK, which no registry here serves.
package com.google.ads.interactivemedia.v3.api.player

import com.google.ads.interactivemedia.v3.api.AdPodInfo

class AdMediaInfo(val url: String)

class VideoProgressUpdate(val currentTimeMs: Long, val durationMs: Long) {
    companion object {
        val VIDEO_TIME_NOT_READY = VideoProgressUpdate(-1, -1)
    }
}

/**
 * Unlike IMA's interface, this has no addCallback, removeCallback or release.
 */
interface VideoAdPlayer {
    fun loadAd(adMediaInfo: AdMediaInfo, adPodInfo: AdPodInfo)
    fun playAd(adMediaInfo: AdMediaInfo)
    fun pauseAd(adMediaInfo: AdMediaInfo)
    fun stopAd(adMediaInfo: AdMediaInfo)
    fun getAdProgress(): VideoProgressUpdate
    fun getVolume(): Int

    interface VideoAdPlayerCallback {
        fun onPlay(adMediaInfo: AdMediaInfo)
        fun onPause(adMediaInfo: AdMediaInfo)
        fun onResume(adMediaInfo: AdMediaInfo)
        fun onEnded(adMediaInfo: AdMediaInfo)
        fun onError(adMediaInfo: AdMediaInfo)
        fun onVolumeChanged(adMediaInfo: AdMediaInfo, percentage: Int)
    }
}

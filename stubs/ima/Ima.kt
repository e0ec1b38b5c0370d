// Stand-in for Google's IMA SDK, which no registry here serves: the members that the Ads module calls.
// It runs no ads: the embedding player plays IMA's part.
package com.google.ads.interactivemedia.v3.api

import android.view.View
import android.view.ViewGroup
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer

object ImaSdkFactory {
    fun getInstance() = this

    fun createAdDisplayContainer(container: ViewGroup, player: VideoAdPlayer) = AdDisplayContainer(container, player)

    fun createFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, detailedReason: String?) =
        FriendlyObstruction(view, purpose, detailedReason)
}

class AdDisplayContainer(val adContainer: ViewGroup, val player: VideoAdPlayer) {
    val friendlyObstructions = mutableListOf<FriendlyObstruction>()

    /**
     * Only records the obstruction, unlike IMA, which uses it for viewability measurement.
     */
    fun registerFriendlyObstruction(friendlyObstruction: FriendlyObstruction) {
        friendlyObstructions += friendlyObstruction
    }
}

class FriendlyObstruction(val view: View, val purpose: FriendlyObstructionPurpose, val detailedReason: String?)

enum class FriendlyObstructionPurpose { VIDEO_CONTROLS }

interface AdsManager {
    fun pause()
    fun resume()
}

interface AdPodInfo {
    val adPosition: Int
    val totalAds: Int
}

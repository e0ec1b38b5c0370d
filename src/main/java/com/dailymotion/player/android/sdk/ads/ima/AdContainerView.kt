/*
 * Hosts an IMA ad in a frame that inflates a video view and an ad controls overlay, and passes
 * pause, resume, mute and fullscreen actions to the video view, the IMA AdsManager and the
 * ImaCallback. initialize must run first, because it creates the player adapter that the mute
 * helpers, initializeControlsView and release act on. initializeControlsView then sets up the
 * overlay, registers its views with the AdDisplayContainer and applies the enableAdsControls flag.
 * release clears the adapter's state and drops it, so later mute or unmute calls change no audio
 * until initialize runs again.
 */
package com.dailymotion.player.android.sdk.ads.ima

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dailymotion.player.android.sdk.ads.R
import com.dailymotion.player.android.sdk.ads.a as AdsLogger
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory

@com.dailymotion.player.android.sdk.ads.utils.b
class AdContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Read only when the controls are initialized or shown, so changing it later does not hide an
     * overlay that is already visible.
     */
    private var enableAdsControls = true
    internal val jsonEncoder = j()
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
     * posts it.
     */
    internal val mainThreadDispatcher = Handler(Looper.getMainLooper())
    internal var adCallback: ImaCallback? = null
    internal var adsManager: AdsManager? = null
    internal var videoAdPlayerAdapter: m? = null
    internal var videoView: DmImaVideoView? = null
    internal var controlsView: AdControlsView? = null

    /**
     * Inflating with attachToRoot set to true adds the layout's children to this frame, which is
     * why findViewById finds both views right after.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.dm_sdk_ads_container_view, this, true)
        videoView = findViewById(R.id.videoView)
        videoView?.setMediaController(null)
        controlsView = findViewById(R.id.adControlsView)
        setBackgroundColor(Color.BLACK)
    }

    internal fun enterFullscreen() {
        adCallback?.onEnterFullscreen()
    }

    internal fun exitFullscreen() {
        adCallback?.onExitFullscreen()
    }

    /**
     * Pauses the local video view, then the IMA manager, then informs the callback; each step is
     * skipped when its target is null.
     */
    private fun pauseAd() {
        videoView?.pause()
        AdsLogger.a("pauseAd: BEFORE adsManager?.pause()")
        adsManager?.pause()
        AdsLogger.a("pauseAd: AFTER adsManager?.pause()")
        adCallback?.adPause()
    }

    private fun registerAdControlsViewForIMA(
        adDisplayContainer: AdDisplayContainer,
        sdkFactory: ImaSdkFactory,
        adControlsView: AdControlsView
    ) {
        // Every view registered below is reported to IMA as video controls, so the overlay is not
        // counted as blocking the ad; buttons and labels that are null are skipped.
        val purpose = FriendlyObstructionPurpose.VIDEO_CONTROLS
        adDisplayContainer.registerFriendlyObstruction(sdkFactory.createFriendlyObstruction(
            adControlsView,
            purpose,
            "Stack for video controls"
        ))
        adControlsView.playPauseButton?.run {
            adDisplayContainer.registerFriendlyObstruction(
                sdkFactory.createFriendlyObstruction(this, purpose, "Ad player play pause button")
            )
        }
        adControlsView.toggleSoundButton?.run {
            adDisplayContainer.registerFriendlyObstruction(
                sdkFactory.createFriendlyObstruction(this, purpose, "Ad player mute unmute button")
            )
        }
        adControlsView.toggleFullscreenButton?.run {
            adDisplayContainer.registerFriendlyObstruction(
                sdkFactory.createFriendlyObstruction(this, purpose, "Ad player fullscreen enter exit button")
            )
        }
        adControlsView.progressBar?.run {
            adDisplayContainer.registerFriendlyObstruction(
                sdkFactory.createFriendlyObstruction(this, purpose, "Ad progress bar")
            )
        }
        adControlsView.countdownTextView?.run {
            adDisplayContainer.registerFriendlyObstruction(
                sdkFactory.createFriendlyObstruction(this, purpose, "Ad countdown label")
            )
        }
        adControlsView.adPodTextView?.run {
            adDisplayContainer.registerFriendlyObstruction(
                sdkFactory.createFriendlyObstruction(this, purpose, "Ad number position label")
            )
        }
    }

    private fun resumeAd() {
        videoView?.start()
        adsManager?.resume()
        adCallback?.adResume()
    }

    /**
     * Each call builds a new adapter from the current video view and audio manager and wires four
     * listeners that each capture this container.
     */
    internal fun initialize() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        val adapter = m(videoView, audioManager)
        videoAdPlayerAdapter = adapter
        adapter.k = a(this)
        adapter.j = b(this)
        adapter.d.add(c(this))
        adapter.l = d(this)
    }

    /**
     * The audio changes first and the button icon second; the icon still updates when there is no
     * adapter or its f is null.
     */
    fun mute() {
        muteAd()
        controlsView?.showMutedButton()
    }

    fun pause() {
        pauseAd()
        controlsView?.showPlayButton()
    }

    /**
     * New layout params make the video view fill this frame and sit centered in it.
     */
    fun resizeVideoView() {
        videoView?.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
            Gravity.CENTER,
        )
    }

    fun resume() {
        resumeAd()
        controlsView?.showPauseButton()
    }

    fun showEnterFullscreenButton() {
        controlsView?.showEnterFullscreenButton()
    }

    fun showExitFullscreenButton() {
        controlsView?.showExitFullscreenButton()
    }

    fun unMute() {
        unMuteAd()
        controlsView?.showUnMuteButton()
    }

    /**
     * Volume 0 on both channels silences playback; g changes only when f exists, so without f the
     * state stays as it was.
     */
    private fun muteAd() {
        videoAdPlayerAdapter?.run {
            f?.let {
                it.setVolume(0.0f, 0.0f)
                g = true
            }
        }
    }

    private fun unMuteAd() {
        videoAdPlayerAdapter?.run {
            f?.let {
                it.setVolume(1.0f, 1.0f)
                g = false
            }
        }
    }

    internal fun initializeControlsView(
        adDisplayContainer: AdDisplayContainer,
        sdkFactory: ImaSdkFactory,
        playerActionCallback: ImaManager.PlayerActionCallback? = null,
        showMutedButton: Boolean,
        showEnterFullscreenButton: Boolean
    ) {
        videoAdPlayerAdapter?.run {
            AdsLogger.a("VideoAdPlayerAdapter.updateAdMuteState: $showMutedButton")
            // g and the controls' initialize call both take showMutedButton, so the stored mute
            // state and the button start out in agreement.
            g = showMutedButton
        }
        controlsView?.run {
            initialize(
                false,
                showMutedButton,
                showEnterFullscreenButton,
                e(this@AdContainerView, playerActionCallback)
            )
            // Registration runs after the controls are initialized, and each call registers the
            // overlay's views again with the given container.
            registerAdControlsViewForIMA(
                adDisplayContainer = adDisplayContainer,
                sdkFactory = sdkFactory,
                adControlsView = this
            )
            visibility = if (enableAdsControls) View.VISIBLE else View.GONE
        }
    }

    /**
     * Cancels c, releases f, resets g, e and h and clears l before dropping the adapter; a second
     * call finds the adapter null and does nothing.
     */
    internal fun release() {
        videoAdPlayerAdapter?.run {
            AdsLogger.a("release")
            c?.cancel()
            c = null
            f?.release()
            f = null
            g = false
            e = 0
            h = 0
            l = null
        }
        videoAdPlayerAdapter = null
    }

    /**
     * When controls are disabled, this returns before touching visibility, so the overlay stays as
     * it was.
     */
    internal fun showControlsView(showControlsView: Boolean) {
        if (!enableAdsControls) {
            AdsLogger.a("Tried to set AdControlsView visibility but AdControls is disabled.")
            return
        }
        controlsView?.run {
            // Moves the overlay above the video view in drawing order before its visibility is
            // set.
            this@AdContainerView.bringChildToFront(this)
            visibility = if (showControlsView) View.VISIBLE else View.GONE
        }
    }

    fun disableAdsControls() {
        enableAdsControls = false
    }

    fun enableAdsControls() {
        enableAdsControls = true
    }
}

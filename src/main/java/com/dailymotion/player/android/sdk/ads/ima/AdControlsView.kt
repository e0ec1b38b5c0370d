/*
 * Inflates an ad-controls layout into this ConstraintLayout and wires up its play/pause, sound and
 * fullscreen buttons, plus the pod, countdown and progress views. Three private flags record which
 * icon each toggle button currently shows. The show* methods and initialize set a flag and then
 * redraw the matching icon, and each click listener reads the same flag to choose which Callback
 * method to call. Until initialize supplies a callback, clicks reach nothing, because every
 * listener calls through a nullable reference. The caller pushes in progress and countdown values
 * in milliseconds.
 */
package com.dailymotion.player.android.sdk.ads.ima

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dailymotion.player.android.sdk.ads.R
import com.dailymotion.player.android.sdk.ads.utils.b
import java.util.concurrent.TimeUnit

@b
class AdControlsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    /**
     * Set only by initialize and null until then, so button clicks before that are ignored.
     */
    private var callback: Callback? = null
    var progressBar: ProgressBar? = null
    var adPodTextView: TextView? = null
    var countdownTextView: TextView? = null
    var toggleFullscreenButton: ImageButton? = null
    var toggleSoundButton: ImageButton? = null
    var playPauseButton: ImageButton? = null
    /**
     * True while the play icon is showing, and a click then requests play; when false, a click
     * requests pause.
     */
    private var isPlayButton = false
    /**
     * True while the muted icon is showing; a click then calls onMutedButtonClick, and when false
     * it calls onUnMuteButtonClick.
     */
    private var isMutedButton = false
    /**
     * True while the enter-fullscreen icon is showing, which also makes a click call
     * onFullscreenEnterButtonClick.
     */
    private var isFullscreenButton = false

    init {
        // attachToRoot is true, so the inflated views become children of this view and
        // findViewById in initializeLayout can reach them.
        LayoutInflater.from(context).inflate(R.layout.dm_sdk_ads_controls_view, this, true)
        setBackgroundColor(Color.TRANSPARENT)
        initializeLayout()
    }

    /**
     * The listeners read the flags at click time, so later show* calls change what a click does
     * without registering the listeners again.
     */
    private fun initializeLayout() {
        playPauseButton = findViewById(R.id.playPauseButton)
        playPauseButton?.setOnClickListener {
            if (isPlayButton) {
                callback?.onPlayButtonClick()
            } else {
                callback?.onPauseButtonClick()
            }
        }

        toggleSoundButton = findViewById(R.id.toggleMuteButton)
        toggleSoundButton?.setOnClickListener {
            if (isMutedButton) {
                callback?.onMutedButtonClick()
            } else {
                callback?.onUnMuteButtonClick()
            }
        }

        toggleFullscreenButton = findViewById(R.id.toggleFullscreenButton)
        toggleFullscreenButton?.setOnClickListener {
            if (isFullscreenButton) {
                callback?.onFullscreenEnterButtonClick()
            } else {
                callback?.onFullscreenExitButtonClick()
            }
        }

        countdownTextView = findViewById(R.id.countdownTextView)
        adPodTextView = findViewById(R.id.adPodTextView)
        progressBar = findViewById(R.id.progressBar)
    }

    private fun setEnterFullscreenButton() {
        toggleFullscreenButton?.setImageResource(R.drawable.dm_sdk_ads_ic_fullscreen_enter)
    }

    private fun setExitFullscreenButton() {
        toggleFullscreenButton?.setImageResource(R.drawable.dm_sdk_ads_ic_fullscreen_exit)
    }

    private fun setMutedButton() {
        toggleSoundButton?.setImageResource(R.drawable.dm_sdk_ads_ic_volume_muted)
    }

    private fun setPauseButton() {
        playPauseButton?.setImageResource(R.drawable.dm_sdk_ads_ic_pause)
    }

    private fun setPlayButton() {
        playPauseButton?.setImageResource(R.drawable.dm_sdk_ads_ic_play)
    }

    private fun setUnmuteButton() {
        toggleSoundButton?.setImageResource(R.drawable.dm_sdk_ads_ic_volume)
    }

    fun setAdPod(position: Int, total: Int) {
        // position and total go straight into the format string, with no check that position lies
        // within total.
        adPodTextView?.text = context.getString(R.string.dm_sdk_ads_pod_text_format, position, total)
    }

    /**
     * Each value is truncated to whole seconds before the subtraction. For example, 12999 ms and
     * 95000 ms give 12 and 95, so 83 seconds remain and the text shows 01 and 23.
     */
    fun setCountdownText(currentTimeMs: Long, durationMs: Long) {
        val currentTimeSec = TimeUnit.MILLISECONDS.toSeconds(currentTimeMs)
        val maxTimeSec = TimeUnit.MILLISECONDS.toSeconds(durationMs)
        val remainingSec = maxTimeSec - currentTimeSec
        val minutes = remainingSec / 60
        val seconds = remainingSec % 60
        countdownTextView?.text = context.getString(R.string.dm_sdk_ads_countdown_text_format, String.format("%02d", minutes), String.format("%02d", seconds))
    }

    fun setProgress(progress: Int, max: Int) {
        // max is set before progress because ProgressBar clamps progress to the current max;
        // reversing the order could cut progress short when max grows.
        progressBar?.max = max
        progressBar?.progress = progress
    }

    /**
     * The same millisecond values feed both the bar and the countdown, so the bar's max is the ad
     * duration in milliseconds.
     */
    fun updateProgressAndCountDownText(progressMs: Int, durationMs: Int) {
        setProgress(progressMs, durationMs)
        setCountdownText(progressMs.toLong(), durationMs.toLong())
    }

    private fun updatePlayPauseButtonView() {
        if (isPlayButton) {
            setPlayButton()
        } else {
            setPauseButton()
        }
    }

    private fun updateToggleFullscreenView() {
        if (isFullscreenButton) {
            setEnterFullscreenButton()
        } else {
            setExitFullscreenButton()
        }
    }

    private fun updateToggleSoundButtonView() {
        if (isMutedButton) {
            setMutedButton()
        } else {
            setUnmuteButton()
        }
    }

    fun showEnterFullscreenButton() {
        isFullscreenButton = true
        updateToggleFullscreenView()
    }

    fun showExitFullscreenButton() {
        isFullscreenButton = false
        updateToggleFullscreenView()
    }

    fun showMutedButton() {
        isMutedButton = true
        updateToggleSoundButtonView()
    }

    fun showPauseButton() {
        isPlayButton = false
        updatePlayPauseButtonView()
    }

    fun showPlayButton() {
        isPlayButton = true
        updatePlayPauseButtonView()
    }

    fun showUnMuteButton() {
        isMutedButton = false
        updateToggleSoundButtonView()
    }

    /**
     * Stores the callback and sets all three flags, redrawing each icon so the view matches the
     * player state; call it before relying on clicks.
     */
    fun initialize(showPlayButton: Boolean, showMutedButton: Boolean, showEnterFullscreenButton: Boolean, callback: Callback) {
        this.callback = callback

        isPlayButton = showPlayButton
        updatePlayPauseButtonView()

        isMutedButton = showMutedButton
        updateToggleSoundButtonView()

        isFullscreenButton = showEnterFullscreenButton
        updateToggleFullscreenView()
    }

    /**
     * Each method matches one branch of a click listener above, and the flag at click time decides
     * which one fires.
     */
    @b
    interface Callback {
        fun onPauseButtonClick()
        fun onPlayButtonClick()
        fun onUnMuteButtonClick()
        fun onMutedButtonClick()
        fun onFullscreenExitButtonClick()
        fun onFullscreenEnterButtonClick()
    }
}

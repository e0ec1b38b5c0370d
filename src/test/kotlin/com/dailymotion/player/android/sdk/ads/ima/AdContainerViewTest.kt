/*
 * Drives AdContainerView, ImaManager and the adapter on Robolectric, as IMA would. start builds
 * the manager over a proxy that stands for both the player and the AdsManager. play loads ad 1 of
 * 2, prepares 30 s of media through MediaDevice and advances 1.5 s. Each test then checks the
 * controls' texts and icons, what the video view and shadow MediaPlayer did, and the calls heard.
 * JUnit builds a new instance per test, so heard starts empty and the container is fresh each
 * time.
 */
package com.dailymotion.player.android.sdk.ads.ima

import android.os.Looper.getMainLooper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.dailymotion.player.android.sdk.ads.R
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose.VIDEO_CONTROLS
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import stubs.MediaDevice
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdContainerViewTest {
    /**
     * Method names in call order, so tests compare exact sequences.
     */
    private val heard = mutableListOf<String>()
    // The player and IMA's AdsManager: each call is heard by its name.
    private val player = Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(ImaCallback::class.java, ImaManager.PlayerActionCallback::class.java, AdsManager::class.java)
    ) { _, method, _ -> heard += method.name }
    private val container = AdContainerView(RuntimeEnvironment.getApplication())
    /**
     * Both exist right after construction, before ImaManager initializes the container.
     */
    private val controls = container.controlsView!!
    private val videoView = container.videoView!!
    private val ad = AdMediaInfo("https://ads.invalid/ad.mp4")
    private lateinit var imaManager: ImaManager
    /**
     * A getter, since imaManager is set only in start; reading it before start throws.
     */
    private val videoAdPlayer get() = imaManager.adDisplayContainer.player

    /**
     * The resource a button's icon came from, used to tell icons apart.
     */
    private fun icon(button: ImageButton?) = shadowOf(button!!.drawable).createdFromResId

    private fun start(isMuted: Boolean = false) {
        imaManager = ImaManager(container, player as ImaCallback, player as ImaManager.PlayerActionCallback, isMuted, false)
        // The same proxy, acting as AdsManager, hears the container's pause and resume.
        imaManager.setAdsManager(player as AdsManager)
    }

    private fun load(position: Int) = videoAdPlayer.loadAd(ad, object : AdPodInfo {
        override val adPosition = position
        override val totalAds = 2
    })

    /** IMA plays ad 1 of 2; the device prepares 30 s of media and plays 1.5 s. */
    private fun play(): ShadowMediaPlayer {
        load(1)
        videoAdPlayer.playAd(ad)
        // Fires the prepared listener, so the adapter gets the player and a 30000 ms duration.
        val media = MediaDevice.prepare(videoView, 30000)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500))
        // The progress timer runs on its own thread, in real time.
        repeat(200) {
            // Waits up to 200 × 10 ms for a timer tick, posted to the main thread, to bring the
            // bar to 1500; idle runs that post.
            if (controls.progressBar!!.progress != 1500) Thread.sleep(10)
            shadowOf(getMainLooper()).idle()
        }
        return shadowOf(media)
    }

    @Test
    fun podOfTwoPlaysInTheVideoView() {
        start()
        play()
        assertEquals(ad.url, shadowOf(videoView).videoPath)
        // 30000 − 1500 = 28500 ms left shows as 00:29; the bar's max is the duration.
        assertEquals("Ad 1 of 2 00:29 30000", "${controls.adPodTextView!!.text} ${controls.countdownTextView!!.text} ${controls.progressBar!!.max}")
        // Ad 1 ends; the controls come back with ad 2's media.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30))
        // Completion stopped the progress timer and cleared c.
        assertNull(container.videoAdPlayerAdapter!!.c)
        assertEquals(View.GONE, controls.visibility)
        load(2)
        // Preparing ad 2 shows the controls again and refits the view, centred.
        MediaDevice.prepare(videoView, 30000)
        assertEquals("Ad 2 of 2", controls.adPodTextView!!.text.toString())
        assertEquals(View.VISIBLE, controls.visibility)
        assertEquals(Gravity.CENTER, (videoView.layoutParams as FrameLayout.LayoutParams).gravity)
        imaManager.release()
    }

    @Test
    fun controlTapsActOnVideoSoundAndPlayer() {
        start()
        val media = play()
        // The first tap pauses the view and turns the icon to play; the next tap restarts it.
        controls.playPauseButton!!.performClick()
        assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView).currentVideoState)
        assertEquals(R.drawable.dm_sdk_ads_ic_play, icon(controls.playPauseButton))
        controls.playPauseButton!!.performClick()
        assertEquals(ShadowVideoView.START, shadowOf(videoView).currentVideoState)
        assertEquals(R.drawable.dm_sdk_ads_ic_pause, icon(controls.playPauseButton))
        // Muting drops the media's left volume to 0 and shows the muted icon.
        controls.toggleSoundButton!!.performClick()
        assertEquals(0.0f, media.leftVolume)
        assertEquals(R.drawable.dm_sdk_ads_ic_volume_muted, icon(controls.toggleSoundButton))
        controls.toggleSoundButton!!.performClick()
        assertEquals(1.0f, media.leftVolume)
        controls.toggleFullscreenButton!!.performClick()
        // The test shows the exit icon itself; the next tap then reports onExitFullscreen.
        container.showExitFullscreenButton()
        assertEquals(R.drawable.dm_sdk_ads_ic_fullscreen_exit, icon(controls.toggleFullscreenButton))
        controls.toggleFullscreenButton!!.performClick()
        // Each pause or play reaches the AdsManager first and then the player; the mute and unmute
        // taps report onMute and onUnMute.
        val expected = "pause adPause resume adResume onMute onUnMute onEnterFullscreen onExitFullscreen"
        assertEquals(expected, heard.joinToString(" "))
    }

    @Test
    fun imaManagerRegistersTheControlsAndHandsOnTheAdsManager() {
        start()
        // The controls and each of their children are registered, in this order, all for
        // VIDEO_CONTROLS.
        val obstructions = imaManager.adDisplayContainer.friendlyObstructions
        assertEquals(
            listOf(controls, controls.playPauseButton, controls.toggleSoundButton, controls.toggleFullscreenButton,
                controls.progressBar, controls.countdownTextView, controls.adPodTextView),
            obstructions.map { it.view }
        )
        assertEquals(setOf(VIDEO_CONTROLS), obstructions.map { it.purpose }.toSet())
        container.pause()
        assertEquals(listOf("pause", "adPause"), heard)
    }

    @Test
    fun releaseDropsTheAdapter() {
        start()
        val media = play()
        // release nulls the adapter and ends the media player.
        imaManager.release()
        assertNull(container.videoAdPlayerAdapter)
        assertEquals(ShadowMediaPlayer.State.END, media.state)
        // After release, mute still swaps the icon, but the media keeps a volume of 1.0.
        container.mute()
        assertEquals(R.drawable.dm_sdk_ads_ic_volume_muted, icon(controls.toggleSoundButton))
        assertEquals(1.0f, media.leftVolume)
    }

    @Test
    fun disabledControlsStayAsTheyWere() {
        start()
        // Once the controls are disabled, showControlsView(false) leaves them visible.
        container.disableAdsControls()
        container.showControlsView(false)
        assertEquals(View.VISIBLE, controls.visibility)
    }

    @Test
    fun mutedBeforePrepareSilencesTheMedia() {
        start(isMuted = true)
        // Muted from the start, the prepare sets the media's volume to 0.
        assertEquals(0.0f, play().leftVolume)
        assertEquals(R.drawable.dm_sdk_ads_ic_volume_muted, icon(controls.toggleSoundButton))
        imaManager.release()
    }

    @Test
    fun pauseKeepsThePositionForPlay() {
        start()
        play()
        // Pausing at 1500 ms saves that position; playAd seeks back to it and reports onResume,
        // which shows the pause icon.
        videoAdPlayer.pauseAd(ad)
        assertEquals(R.drawable.dm_sdk_ads_ic_play, icon(controls.playPauseButton))
        videoAdPlayer.playAd(ad)
        assertEquals(1500, videoView.currentPosition)
        assertEquals(R.drawable.dm_sdk_ads_ic_pause, icon(controls.playPauseButton))
        imaManager.release()
    }
}

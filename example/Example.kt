/*
 * Runs the Ads module end to end on a Robolectric activity, with a proxy standing in as the player
 * that prints each callback it hears. After debug logging and the advertising-info fetch, it
 * builds the container and ImaManager, then acts as IMA over a pod of two ads. Each ad is loaded,
 * played, given 30 s of media and 1.5 s of time, then left to run out; the first also gets its
 * controls tapped.
 */
package example

import android.app.Activity
import android.os.Looper.getMainLooper
import com.dailymotion.player.android.sdk.ads.DailymotionAds
import com.dailymotion.player.android.sdk.ads.LogLevel
import com.dailymotion.player.android.sdk.ads.R
import com.dailymotion.player.android.sdk.ads.ima.AdContainerView
import com.dailymotion.player.android.sdk.ads.ima.AdControlsView
import com.dailymotion.player.android.sdk.ads.ima.ImaCallback
import com.dailymotion.player.android.sdk.ads.ima.ImaManager
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.AdvertisingIdService
import stubs.MediaDevice
import java.lang.reflect.Proxy
import java.time.Duration

/** The embedding player's part, on Robolectric's device. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AdvertisingIdService::class], instrumentedPackages = ["com.google.android.gms.ads.identifier"])
class Example {
    @Test
    fun run() = with(DailymotionAds) {
        setLogLevel(LogLevel.DEBUG)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // runBlocking holds the test until the fetch returns, so the prints below see its result.
        runBlocking { fetchAdvertisingInfo(activity) }
        println("Ads ${version()}, IMA ${imaVersion()}, OMID available: ${isOmidAvailable()}")
        println("advertising ID ${advertisingId()}, limit ad tracking ${isLimitAdTrackingEnabled()}")

        val container = AdContainerView(activity)
        activity.setContentView(container)
        val player = Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(ImaCallback::class.java, ImaManager.PlayerActionCallback::class.java)
        ) { _, method, _ -> println("player heard: ${method.name}") }
        val imaManager = ImaManager(container, player as ImaCallback, player as ImaManager.PlayerActionCallback, false, false)

        // IMA's part: it plays a pod of two ads on the display container's player.
        val videoAdPlayer = imaManager.adDisplayContainer.player
        // A var, so the AdsManager's pause and resume act on the ad loaded last.
        var ad = AdMediaInfo("")
        imaManager.setAdsManager(object : AdsManager {
            override fun pause() = videoAdPlayer.pauseAd(ad)
            override fun resume() = videoAdPlayer.playAd(ad)
        })
        val controls = container.requireViewById<AdControlsView>(R.id.adControlsView)
        for (position in 1..2) {
            ad = AdMediaInfo("https://ads.invalid/ad$position.mp4")
            videoAdPlayer.loadAd(ad, object : AdPodInfo {
                override val adPosition = position
                override val totalAds = 2
            })
            videoAdPlayer.playAd(ad)
            // Fires the prepared listener, giving the adapter its player and a 30000 ms duration.
            MediaDevice.prepare(container.requireViewById(R.id.videoView), 30000)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500))
            // The progress timer runs in real time.
            repeat(200) {
                // Waits up to 200 × 20 ms for a timer tick to bring the bar to the adapter's
                // position; idle runs the posted update.
                if (controls.progressBar!!.progress.toLong() != videoAdPlayer.getAdProgress().currentTimeMs) Thread.sleep(20)
                shadowOf(getMainLooper()).idle()
            }
            // Prints, e.g., "Ad 1 of 2: 00:29 left" with 28500 ms remaining.
            println("${controls.adPodTextView!!.text}: ${controls.countdownTextView!!.text} left")
            if (position == 1) with(controls) {
                // Pause, play, mute, then enter fullscreen; each tap prints the callbacks it
                // reaches.
                listOf(playPauseButton, playPauseButton, toggleSoundButton, toggleFullscreenButton).forEach { it!!.performClick() }
            }
            // Runs the 30000 ms media to its end, so completion stops the timer and hides the
            // controls before the next load.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30))
        }
        imaManager.release()
    }
}

/*
 * Checks DailymotionAds' global settings on Robolectric: IMA and OMID availability, how the
 * log-level set gates lines, and the advertising info both with the Play services shadow and
 * without it. Log lines are counted through ShadowLog by the module's tag and a message prefix.
 */
package com.dailymotion.player.android.sdk.ads

import com.dailymotion.player.android.sdk.ads.ima.AdContainerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubs.AdvertisingIdService

@RunWith(RobolectricTestRunner::class)
class DailymotionAdsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun logLines(message: String) = ShadowLog.getLogsForTag("DailymotionAds").count { it.msg.startsWith(message) }

    @Test
    fun imaAndOmidAreAvailable() {
        assertTrue(DailymotionAds.isImaAvailable() && DailymotionAds.isOmidAvailable())
    }

    @Test
    fun logLevelsDecideWhichLinesAreWritten() {
        DailymotionAds.setLogLevel(LogLevel.DEBUG)
        // With DEBUG set, this release writes one line starting with release.
        AdContainerView(context).apply { initialize() }.release()
        // Replaced, not merged: now nothing is written.
        DailymotionAds.setLogLevel()
        AdContainerView(context).apply { initialize() }.release()
        // Only the first container's release was written, so the count is 1, not 2.
        assertEquals(1, logLines("release"))
    }

    @Test
    @Config(shadows = [AdvertisingIdService::class], instrumentedPackages = ["com.google.android.gms.ads.identifier"])
    fun advertisingInfoComesFromPlayServices() {
        runBlocking { DailymotionAds.fetchAdvertisingInfo(context) }
        val id = DailymotionAds.advertisingId()
        assertEquals(false, DailymotionAds.isLimitAdTrackingEnabled())
        // The shadow keeps the ID in preferences, so the second fetch returns the same ID while
        // the flag follows this change.
        AdvertisingIdService.setLimitAdTracking(context, true)
        runBlocking { DailymotionAds.fetchAdvertisingInfo(context) }
        assertNotNull(id)
        assertEquals(id, DailymotionAds.advertisingId())
        assertEquals(true, DailymotionAds.isLimitAdTrackingEnabled())
    }

    @Test
    fun advertisingInfoStaysUnsetWithoutPlayServices() {
        DailymotionAds.setLogLevel(LogLevel.DEBUG)
        // There is no shadow here: the fetch fails, the catch leaves both values null, and one
        // failure line is written.
        runBlocking { DailymotionAds.fetchAdvertisingInfo(context) }
        assertNull(DailymotionAds.advertisingId())
        assertNull(DailymotionAds.isLimitAdTrackingEnabled())
        assertEquals(1, logLines("fetchAdvertisingInfo failed"))
    }
}

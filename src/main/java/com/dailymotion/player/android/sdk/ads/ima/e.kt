/*
 * onUnMuteButtonClick mutes and reports onMute, and onMutedButtonClick does the reverse, so a
 * handler's name is not the action it takes; AdContainerViewTest's first sound tap is heard as
 * onMute. With a null playerActionCallback, only the container's sound changes.
 */
package com.dailymotion.player.android.sdk.ads.ima

/**
 * Turns the taps on the controls into the container's actions; the mute choices go to the player too.
 */
internal class e(
    private val container: AdContainerView,
    private val playerActionCallback: ImaManager.PlayerActionCallback?
) : AdControlsView.Callback {
    override fun onPauseButtonClick() = container.pause()

    override fun onPlayButtonClick() = container.resume()

    override fun onUnMuteButtonClick() {
        container.mute()
        playerActionCallback?.onMute()
    }

    override fun onMutedButtonClick() {
        container.unMute()
        playerActionCallback?.onUnMute()
    }

    override fun onFullscreenExitButtonClick() = container.exitFullscreen()

    override fun onFullscreenEnterButtonClick() = container.enterFullscreen()
}

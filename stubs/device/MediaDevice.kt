// Stand-in for the device's media playback, which Robolectric's VideoView lacks: it prepares a VideoView's
// media as a MediaPlayer of the given length, starts it and hands it to the view, as a device does.
package stubs

import android.media.MediaPlayer
import android.widget.VideoView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

object MediaDevice {
    fun prepare(videoView: VideoView, durationMs: Int): MediaPlayer {
        val view = shadowOf(videoView)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(view.videoPath), ShadowMediaPlayer.MediaInfo(durationMs, 0))
        return MediaPlayer().apply {
            setDataSource(view.videoPath)
            setOnCompletionListener(view.onCompletionListener)
            prepare()
            setVolume(1.0f, 1.0f)
            start()
            // A device's VideoView calls this listener itself once prepared; here the caller must.
            view.onPreparedListener.onPrepared(this)
        }
    }
}

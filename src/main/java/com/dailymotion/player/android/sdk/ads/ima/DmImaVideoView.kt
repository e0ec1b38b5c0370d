package com.dailymotion.player.android.sdk.ads.ima

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * The video view in which the ads play.
 */
class DmImaVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoView(context, attrs)

/*
 * Robolectric test of how VideoPlayerView fits a video into a 1080x1920 view, read back from the
 * TextureView's transform, in the default mode and with DISPLAY_MATRIX.
 */
package com.fast.vpn.widget

import android.graphics.Matrix
import android.view.TextureView
import com.fast.vpn.ScreensTestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewTest {
    private fun drawn(view: VideoPlayerView, videoWidth: Int, videoHeight: Int): FloatArray {
        view.realUpdateTextureView(videoWidth, videoHeight, 1080, 1920)
        val m = FloatArray(9)
        (view.getChildAt(0) as TextureView).getTransform(null).getValues(m)
        // left, top, width, height of the picture in the 1080x1920 view
        return floatArrayOf(m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y], 1080 * m[Matrix.MSCALE_X], 1920 * m[Matrix.MSCALE_Y])
    }

    @Suppress("DEPRECATION") // buildAttributeSet: the view has only the (Context, AttributeSet) constructor
    @Test
    fun centreCropsOrKeepsTheTop() {
        val view = ScreensTestSupport.layout(VideoPlayerView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build()))

        view.showVideo("http://127.0.0.1:9/v.mp4")
        // For a 1920x1080 video, filling the 1920 height gives a width of 1920*1920/1080 ≈ 3413.3.
        // Centring that width gives a left edge of (1080-3413.3)/2 ≈ -1166.7. Values are rounded
        // to one decimal so float noise cannot fail the comparison.
        assertEquals(listOf(-1166.7f, 0f, 3413.3f, 1920f), drawn(view, 1920, 1080).map { Math.round(it * 10) / 10f })

        view.showVideo("http://127.0.0.1:9/v.mp4", VideoPlayerView.DISPLAY_MATRIX)
        // A 1080x2400 video is already 1080 wide, so it keeps its full 2400 height with its top at
        // 0 and runs past the view only at the bottom.
        assertEquals(listOf(0f, 0f, 1080f, 2400f), drawn(view, 1080, 2400).map { Math.round(it * 10) / 10f })
    }
}

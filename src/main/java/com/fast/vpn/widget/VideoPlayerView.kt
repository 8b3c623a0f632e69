package com.fast.vpn.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.bribeza.base.app.BaseApplication

class VideoPlayerView(context: Context,attr: AttributeSet):FrameLayout(context,attr) {
    private val TAG = VideoPlayerView::class.java.getSimpleName()

    private var mediaPlayer: MediaPlayer? = null
    private var videoTextureView: TextureView? = null

    companion object{
        const val DISPLAY_CENTER_CROP = 1
        const val DISPLAY_MATRIX = 2
    }
    //1: centerCrop，2:按照比例进行填充
    private var displayType = DISPLAY_CENTER_CROP

    override fun onFinishInflate(){ super.onFinishInflate()  }
    override fun onDetachedFromWindow(){ super.onDetachedFromWindow() ; release()}

    /**
     * displayType defaults to 1, DISPLAY_CENTER_CROP, and only DISPLAY_MATRIX changes the result.
     * The earlier player is released before the new one is made, so one player at a time is kept
     * in mediaPlayer.
     */
    fun showVideo(url: String, displayType: Int = 1){
        this.displayType = displayType
        addTextureView()
        mediaPlayer?.release()
        // Kept at once, so the next show or a detach releases it even if its setup never ends.
        setUpVideoPlayer(url,MediaPlayer().also { mediaPlayer = it })
    }

    private fun addTextureView(){
        //不存在，添加一个
        if(videoTextureView != null){
            videoTextureView?.visibility = View.VISIBLE
        } else{
            val textureView = TextureView(context)
            addView(textureView)

            val layoutParams = textureView.getLayoutParams() as FrameLayout.LayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            textureView.setLayoutParams(layoutParams)
            videoTextureView = textureView
        }
    }
    private fun pauseVideo(){
        videoTextureView?.visibility = View.GONE
        kotlin.runCatching { mediaPlayer?.pause() }
    }
    private fun updateTextureViewSize(videoWidth: Int,videoHeight: Int){
        if(videoTextureView == null) return

        if(videoTextureView!!.width >= 0 && videoTextureView!!.height >= 0){
            realUpdateTextureView(videoWidth,videoHeight,videoTextureView!!.width,videoTextureView!!.height)
        } else{
            //等待布局更新完成
            videoTextureView!!.viewTreeObserver.addOnGlobalLayoutListener(
                TextureLayoutListener(videoTextureView!!,this,videoWidth,videoHeight)
            )
        }
    }

    class TextureLayoutListener internal constructor(private val textureView: TextureView, private val playerView: VideoPlayerView,
                                                 private val videoWidth: Int, private val videoHeight: Int): ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            //确保只 调用一次
            if(textureView.width >= 0 && textureView.height >= 0){
                playerView.realUpdateTextureView(videoWidth,videoHeight,textureView.width,textureView.height)
                textureView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    /**
     * Scales the video by the larger of the two view-to-video ratios, so it covers the whole view,
     * and centres the overflow. The size is read from this layout, which matches the texture view
     * because that view is MATCH_PARENT.
     */
    internal fun realUpdateTextureView(videoWidth: Int,videoHeight: Int, containerWidth: Int,containerHeight: Int){
        val w  = this.width.toFloat()
        val h = this.height.toFloat()

        val matrix = Matrix()
        // TextureView stretches the frame to fill the view by default, and this first scale undoes
        // that stretch. For example, a 1920x1080 video in a 1080x1920 view gives preScale(1.778,
        // 0.5625), back to the video's own proportions.
        matrix.preScale(videoWidth.toFloat() / w, videoHeight.toFloat() / h);

        var px = 0f
        var py = 0f

        val scaleX = w / videoWidth
        val scaleY = h / videoHeight

        // Continuing the example: scaleX = 0.5625 and scaleY = 1.778, so the else branch scales by
        // 1.778, making the video 3413 wide and 1920 high, and px = (1080 - 3413) / 2 ≈ -1167
        // centres the horizontal crop.
        if(scaleX >= scaleY){
            matrix.preScale(scaleX, scaleX);
            // With DISPLAY_MATRIX, a video cut on height stays aligned to the top instead of being
            // centred. The other branch ignores displayType and always centres horizontally.
            py = if(displayType == DISPLAY_MATRIX) 0f else (h - videoHeight * scaleX) / 2
        } else {
            matrix.preScale(scaleY, scaleY);
            px = (w - videoWidth * scaleY) / 2
        }

        matrix.postTranslate(px, py);

        videoTextureView?.setTransform(matrix);

        //刷新的区域，重新显示
        videoTextureView?.postInvalidate()
    }

    /**
     * Both calls share one runCatching, so if releasing the player throws, the surface texture is
     * not released.
     */
    private fun release(){
        kotlin.runCatching {
            mediaPlayer?.release()
            videoTextureView?.surfaceTexture?.release()
        }
    }

    private fun setUpVideoPlayer(url: String,player: MediaPlayer){

        if(videoTextureView == null) return

        val surfaceTexture = videoTextureView?.surfaceTexture
        if(videoTextureView!!.isAvailable && surfaceTexture != null){
            realSetUpVideoPlayer(url,player,surfaceTexture)
        } else {
            // Replaces any listener set earlier. Returning true from onSurfaceTextureDestroyed
            // lets TextureView release the SurfaceTexture itself.
            videoTextureView!!.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
                override public fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int)
                { realSetUpVideoPlayer(url,player,surfaceTexture) }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture,width: Int, height: Int) { }
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {return true}
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) { }
            })
        }
    }

    /**
     * Any failure here, such as a missing asset or a bad URL, is swallowed by runCatching, and the
     * player is left unprepared with no error shown.
     */
    private fun realSetUpVideoPlayer(url: String,
                                     player : MediaPlayer,surfaceTexture: SurfaceTexture){
        //设置 MediaPlayer
        kotlin.runCatching {

            player.setOnVideoSizeChangedListener { player, i, i2 ->  updateTextureViewSize(i,i2) }
            if(url.startsWith("assets://")){
                BaseApplication.application().assets.openFd(url.replace("assets://","")).use { assetFileDescription ->
                    player.setDataSource(assetFileDescription.fileDescriptor,assetFileDescription.startOffset,assetFileDescription.length)
                }
            } else {
                player.setDataSource (url);
            }

            //播放视频，不需要循环
            player.isLooping = false;
            player.prepareAsync();

            //创建一个Surface来让mediaPlay使用
            val surface = Surface(surfaceTexture)
            player.setSurface(surface);
            // The player holds the surface's buffers itself, so this Surface object is released.
            surface.release()

            //播放
            player.setOnPreparedListener { player->
                player.start()
            }
        }
    }
}

package com.bribeza.chat.conversation

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bribeza.base.util.showToast
import com.bribeza.chat.utils.PictureSaveUtil
import kotlinx.coroutines.launch

/** The AI-art ad of the chat, through the ad SDK. */
object AdHelper {
    private const val SCENE_GENERATE_IMG = "ad_scenes_generate_img"

    fun initAds(context: Context) = loadAd(context)

    fun loadAd(context: Context) = TippeeManess.AphorizeNonvocalness.ConclusionallyChristendom(context, SCENE_GENERATE_IMG)

    fun preloadAd(activity: Activity) = loadAd(activity)

    fun showAd(activity: Activity) = TippeeManess.AphorizeNonvocalness.QuerulousAntidrag(activity, SCENE_GENERATE_IMG, null)
}

/** The activity's "save picture" job: download [url] into the gallery, then say so. */
internal fun savePictureAction(activity: AppCompatActivity, url: String): () -> Unit = {
    activity.lifecycleScope.launch {
        PictureSaveUtil.savePicture(url)
        showToast("Saved successfully")
    }
}

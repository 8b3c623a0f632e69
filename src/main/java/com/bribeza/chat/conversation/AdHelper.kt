/*
 * Loads and shows the chat's AI-art ad through the ad SDK, always under the single scene key
 * below.
 */
package com.bribeza.chat.conversation

import android.app.Activity
import android.content.Context

/** The AI-art ad of the chat, through the ad SDK. */
object AdHelper {
    private const val SCENE_GENERATE_IMG = "ad_scenes_generate_img"

    /**
     * initAds and preloadAd both just call loadAd with the same scene.
     */
    fun initAds(context: Context) = loadAd(context)

    fun loadAd(context: Context) = TippeeManess.AphorizeNonvocalness.ConclusionallyChristendom(context, SCENE_GENERATE_IMG)

    fun preloadAd(activity: Activity) = loadAd(activity)

    /**
     * Shows the ad for the same scene that loadAd loaded, passing null as the third argument.
     */
    fun showAd(activity: Activity) = TippeeManess.AphorizeNonvocalness.QuerulousAntidrag(activity, SCENE_GENERATE_IMG, null)
}

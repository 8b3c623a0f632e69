package com.bribeza.chat.data

import com.bribeza.base.app.BaseApplication
import com.bumptech.glide.Glide

/** Loads role icons into Glide's cache ahead of the role lists. */
object RoleIcons {
    fun preload(urls: List<String>) {
        val glide = Glide.with(BaseApplication.application())
        urls.forEach { glide.load(it).preload() }
    }
}

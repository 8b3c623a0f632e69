package com.bribeza.base.app

import android.app.Application

/** The app's base Application; application() gives the running instance to code without a Context. */
open class BaseApplication : Application() {
    init {
        instance = this
    }

    companion object {
        private lateinit var instance: Application

        @JvmStatic
        fun application(): Application = instance
    }
}

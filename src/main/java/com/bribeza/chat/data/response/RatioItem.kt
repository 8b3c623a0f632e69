package com.bribeza.chat.data.response

/** An image aspect ratio such as "3*4". */
data class RatioItem(val radio: String) {
    companion object {
        /** The default ratio. */
        fun defaultRatio() = RatioItem("1*1")
    }
}

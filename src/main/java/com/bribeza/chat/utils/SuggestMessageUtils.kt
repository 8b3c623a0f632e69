package com.bribeza.chat.utils

import com.bribeza.chat.data.response.SuggestMessage

object SuggestMessageUtils {
    /** Adds the suggestions of [source] to [target]. */
    fun addSuggestions(target: SuggestMessage, source: SuggestMessage) {
        target.one.addAll(source.one)
        target.two.addAll(source.two)
    }
}

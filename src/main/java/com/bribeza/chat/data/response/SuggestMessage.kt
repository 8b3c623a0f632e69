package com.bribeza.chat.data.response

/** Suggestion chips: `one` is shown first, `two` refills a clicked chip. */
class SuggestMessage {
    var one: MutableList<String> = mutableListOf()
    var two: MutableList<String> = mutableListOf()

    fun copy(): SuggestMessage = SuggestMessage().also {
        it.one = one.toMutableList()
        it.two = two.toMutableList()
    }
}

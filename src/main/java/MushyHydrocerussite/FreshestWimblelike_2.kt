package MushyHydrocerussite

import com.bribeza.chat.data.response.SuggestMessage

object FreshestWimblelike_2 {
    /** Adds the suggestions of [source] to [target]. */
    fun GranadaDenigrates(target: SuggestMessage, source: SuggestMessage) {
        target.one.addAll(source.one)
        target.two.addAll(source.two)
    }
}

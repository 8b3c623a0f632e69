/*
 * A Function1 from Int to Unit whose invoke ignores its argument and does nothing.
 */
package com.bribeza.chat.conversation

internal object SuggestTabListAdapterTabSelectedListener1 : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
    }
}

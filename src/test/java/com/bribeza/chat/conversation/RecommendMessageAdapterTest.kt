/*
 * Renders RecommendMessageAdapter in a real RecyclerView under Robolectric, feeds it
 * SuggestMessage data and clicks its rows. `shown` and `click` both lay the list out first, so the
 * rows reflect the adapter's latest data before they are read or clicked.
 */
package com.bribeza.chat.conversation

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribeza.base.app.BaseApplication
import com.bribeza.chat.R
import com.bribeza.chat.data.response.SuggestMessage
import com.fast.vpn.ScreensTestSupport.layout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The suggestion chips: a clicked chip takes a text from `two`, or goes once `two` is empty. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class RecommendMessageAdapterTest {
    /**
     * The message click listener answers true for every click.
     */
    private val adapter = RecommendMessageAdapter().apply { setMessageClickListener { true } }
    private val list = RecyclerView(RuntimeEnvironment.getApplication()).also {
        it.layoutManager = LinearLayoutManager(it.context)
        it.adapter = adapter
    }

    private fun suggestions(one: List<String>, two: List<String>) =
        SuggestMessage().also { it.one = one.toMutableList(); it.two = two.toMutableList() }

    private fun shown(): List<String> = layout(list).let {
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_message).text.toString() }
    }

    private fun click(position: Int) = layout(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun aClickedChipIsRefilledThenRemovedAndNewSuggestionsShowAsGiven() {
        adapter.updateData(suggestions(listOf("a", "b", "c"), listOf("x")))
        // The first row is read rather than assumed to be "a", so the check holds whatever order
        // the three chips are shown in.
        val first = shown()[0]
        click(0)
        assertEquals("x", shown()[0])
        click(0)
        // Once `two` is used up, the second click removes the chip, and the other two texts of a,
        // b, c remain.
        assertEquals(listOf("a", "b", "c").minus(first).toSet(), shown().toSet())

        adapter.updateData(suggestions(listOf("d", "e"), listOf("y")))
        click(0)
        // A click on the earlier data must not carry over: after this update the chips show
        // exactly f and g.
        adapter.updateData(suggestions(listOf("f", "g"), emptyList()))
        assertEquals(setOf("f", "g"), shown().toSet())
    }
}

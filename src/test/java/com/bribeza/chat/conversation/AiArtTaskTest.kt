/*
 * Drives AI-art generation the way the chat screens do, against a StubServer on a free port. Each
 * test points HttpHost at the stub and opens a chat through ConversationViewModel. It then feeds
 * every state emitted by AIArtViewModel.newTxt2ImgTask into updateAiArtTask. Results are observed
 * by stepping the Robolectric main looper in await. The cases are success with progress, failure
 * and resend, resuming a generating card when the fragment reopens, and saving the picture into
 * MediaStore.
 */
package com.bribeza.chat.conversation

import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.bribeza.chat.R
import com.bribeza.chat.conversation.fragment.RoleConversationFragment
import com.bribeza.chat.data.UserRoleListManager
import com.bribeza.chat.data.entity.ChatMessageInfo
import com.bribeza.chat.data.repository.ChatRepository
import com.bribeza.chat.data.response.RatioItem
import com.bribeza.chat.data.response.RoleItem
import com.bribeza.chat.model.AIArtViewModel
import com.bribeza.chat.utils.PictureSaveUtil
import com.bribeza.networklibrary.http.HttpHost
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.ByteArrayOutputStream
import java.net.ServerSocket
import java.net.URL
import java.time.Duration

/** The AI-art jobs through ConversationViewModel + AIArtViewModel, as the chat screens drive them. */
@RunWith(RobolectricTestRunner::class)
class AiArtTaskTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(0)
        // HttpHost is process-wide, so each test sets it again to reach its own server.
        HttpHost.setHostUrl(server.baseUrl())
    }

    @After
    fun tearDown() = server.stop()

    /** Runs the main looper, moving its clock by [step] each time (the polls wait on it), until [done]. */
    private fun await(what: String, step: Duration = Duration.ofMillis(100), done: () -> Boolean) {
        // The deadline uses wall-clock time, because the looper clock is virtual and would never
        // run out on its own.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            // Runs every main-thread task due within the step and advances the virtual clock by
            // that amount.
            shadowOf(Looper.getMainLooper()).idleFor(step)
            // Gives work on other threads, such as the HTTP calls, real time to progress between
            // looper turns.
            Thread.sleep(2)
        }
    }

    /** A chat with [roleId] opened: its conversation loaded or created. */
    private fun openChat(roleId: String): ConversationViewModel {
        // roleInfo is set before initConversation, so the conversation is loaded or created for
        // this role id.
        val chat = ConversationViewModel(SavedStateHandle())
        chat.roleInfo = RoleItem().apply { this.roleId = roleId; roleType = "Poet" }
        chat.initConversation {}
        // curConversation stays null until loading or creation has finished.
        await("the conversation") { chat.curConversation != null }
        return chat
    }

    /**
     * singleOrNull returns null when there is no card and also when there are several. A
     * duplicated card therefore makes the waits and the !! fail.
     */
    private fun card(chat: ConversationViewModel) = chat.messageLiveData.value.orEmpty().singleOrNull { it.from == "server_ai_art" }

    /** The fragment's newTxt2Img: each state of the task goes to updateAiArtTask. */
    private fun generate(chat: ConversationViewModel, art: AIArtViewModel, prompt: String, isResend: Boolean = false, oldTaskId: String = ""): Job =
        chat.viewModelScope.launch {
            // Only the first emitted state is passed with isFirst true; every later state passes
            // false.
            var isFirst = true
            art.newTxt2ImgTask("space-1", RatioItem("3*4"), prompt).collect {
                chat.updateAiArtTask(it, isFirst, isResend, prompt, RatioItem("3*4"), "space-1", oldTaskId)
                isFirst = false
            }
        }

    @Test
    fun createShowsAPendingCardWithProgressThenThePicture() {
        val chat = openChat("create")
        generate(chat, AIArtViewModel(), "a red fox")

        // The card's extra holds progress as text: "0" on the pending card, then "50" midway
        // through the stub's task.
        await("the pending card") { card(chat)?.extra == "0" }
        assertEquals(ChatMessageInfo.MESSAGE_STATE_GENERATING, card(chat)!!.state)
        assertEquals("a red fox", card(chat)!!.messageItems.first().content)
        assertTrue(chat.makingAnswer)
        await("progress") { card(chat)!!.extra == "50" }
        await("the picture") { card(chat)!!.messageItems.first().url != null }

        val item = card(chat)!!.messageItems.first()
        // The stub serves the finished picture at its base URL plus aiart/image/<taskId>.png.
        assertEquals(server.baseUrl() + "aiart/image/" + item.taskId + ".png", item.url)
        assertEquals(ChatMessageInfo.MESSAGE_STATE_SUCCESS, card(chat)!!.state)
        assertFalse(chat.makingAnswer)
    }

    @Test
    fun aFailedTaskGivesAFailedCardThatCanBeSentAgain() {
        // The socket binds a free port and closes it at once, so connections to that port fail and
        // the task ends as failed.
        val down = ServerSocket(0).use { it.localPort }
        HttpHost.setHostUrl("http://127.0.0.1:$down/")
        val chat = openChat("failed")
        val art = AIArtViewModel()
        generate(chat, art, "a red fox")
        await("the failed card") { card(chat)?.state == ChatMessageInfo.MESSAGE_STATE_FAILED }
        assertFalse(chat.makingAnswer)

        // The adapter's resend: the card's prompt, ratio and inspiration, with its old task id.
        HttpHost.setHostUrl(server.baseUrl())
        val failed = card(chat)!!.messageItems.first()
        val failedTaskId = failed.taskId
        generate(chat, art, failed.content, isResend = true, oldTaskId = failedTaskId)
        await("the picture") { card(chat)!!.messageItems.first().url != null }
        assertEquals(ChatMessageInfo.MESSAGE_STATE_SUCCESS, card(chat)!!.state)
        // A resend creates a new task, so the card ends with a task id that differs from the
        // oldTaskId it was given.
        assertNotEquals(failedTaskId, card(chat)!!.messageItems.first().taskId)
    }

    @Test
    fun anUnfinishedTaskResumesWhenTheChatReopens() {
        // The chat closes while the picture is being made: its card is stored as generating.
        val before = openChat("resume")
        val job = generate(before, AIArtViewModel(), "a red fox")
        await("the pending card") { card(before)?.state == ChatMessageInfo.MESSAGE_STATE_GENERATING }
        // Cancelling the collecting job stops updates, leaving the stored card in the generating
        // state.
        job.cancel()

        val role = RoleItem().apply { roleId = "resume"; roleName = "Sam"; roleType = "Poet" }
        // The role is registered before the fragment is created with only its id.
        UserRoleListManager.addRole(role)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = RoleConversationFragment.newInstance("resume", "test") {}
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Finds the on-screen row whose prompt matches; it returns null while the row is not laid
        // out.
        fun shownCard() = (0 until list.childCount).map { list.getChildAt(it) }
            .singleOrNull { it.findViewById<TextView>(R.id.tv_prompt)?.text == "a red fox" }
        // The clock creeps (1 ms a turn: frames run, the next poll is a second away) while the list draws.
        await("the progress", Duration.ofMillis(1)) { shownCard()?.findViewById<TextView>(R.id.tv_state)?.text == fragment.getString(R.string.chat_art_generating, "50") }
        await("the picture") { shownCard()?.findViewById<View>(R.id.iv_art)?.visibility == View.VISIBLE }

        // Reads the stored messages back from the repository to check what was persisted, not just
        // what was drawn.
        val stored = runBlocking { ChatRepository.getInstance().loadAllConversations("resume") }
            .flatMap { it.messages }.filter { it.from == "server_ai_art" }
        // Exactly one stored card shows the resume updated the existing card instead of adding a
        // new one.
        assertEquals(1, stored.size)
        assertEquals(server.baseUrl() + "aiart/image/" + stored[0].messageItems.first().taskId + ".png", stored[0].messageItems.first().url)
        assertEquals(ChatMessageInfo.MESSAGE_STATE_SUCCESS, stored[0].state)
    }

    @Test
    fun savingThePictureAddsItToTheGallery() {
        val chat = openChat("save")
        generate(chat, AIArtViewModel(), "a red fox")
        await("the picture") { card(chat)?.messageItems?.first()?.url != null }
        val url = card(chat)!!.messageItems.first().url!!

        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        // Without a provider the resolver answers an insert with <uri>/<next id + 1>.
        resolver.setNextDatabaseIdForInserts(0)
        val gallery = ByteArrayOutputStream()
        // With the next id set to 0, the insert returns EXTERNAL_CONTENT_URI/1. That is where this
        // stream is registered, so the bytes savePicture writes land in the gallery buffer.
        resolver.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), gallery)
        assertTrue(runBlocking { PictureSaveUtil.savePicture(url) })

        val insert = resolver.insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("image/png", insert.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        // The saved bytes must match the picture fetched directly from the stub.
        assertArrayEquals(URL(url).readBytes(), gallery.toByteArray())
    }
}

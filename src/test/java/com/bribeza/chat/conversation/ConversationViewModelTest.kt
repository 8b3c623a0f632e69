/*
 * Tests the chat logic without screens, against StubServer. It covers ConversationViewModel
 * creating and restoring a conversation, streamed and failed replies, MessageHelper replaying
 * packets to a late listener, role and suggestion loading, and the free-message quota. The init
 * helper waits for both the load callback and curConversation before a test goes on.
 */
package com.bribeza.chat.conversation

import androidx.lifecycle.SavedStateHandle
import com.bribeza.base.app.BaseApplication
import com.bribeza.chat.data.ChatConfigManager
import com.bribeza.chat.data.UserRoleListManager
import com.bribeza.chat.data.entity.ChatConversationsCombo
import com.bribeza.chat.data.entity.ChatMessageInfo
import com.bribeza.chat.data.request.ChatParams
import com.bribeza.chat.data.response.RoleItem
import com.bribeza.networklibrary.http.HttpHost
import com.fast.vpn.ScreensTestSupport.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ConversationViewModelTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        HttpHost.setHostUrl(server.baseUrl())
    }

    @After
    fun stopServer() = server.stop()

    private fun model(roleId: String, roleType: String = "Chef") = ConversationViewModel(SavedStateHandle()).apply {
        // The stub builds its reply from the role type, for example "Max (Chef) heard …".
        roleInfo = RoleItem().also { it.roleId = roleId; it.roleType = roleType }
    }

    private fun ConversationViewModel.init(): List<ChatConversationsCombo> {
        var loaded: List<ChatConversationsCombo>? = null
        initConversation { loaded = it }
        // Both are needed: the callback delivers the stored list, and curConversation is set once
        // one is chosen or created.
        await { loaded != null && curConversation != null }
        return loaded!!
    }

    private fun ConversationViewModel.shown() = messageLiveData.value.orEmpty().map { it.from to it.messageItems.firstOrNull()?.content }

    @Test
    fun initConversationCreatesThenRestoresTheRolesConversation() {
        val first = model("max")
        assertTrue(first.init().isEmpty())
        // A first open finds nothing stored and shows one "new_conversation" entry with no items.
        assertEquals(listOf("new_conversation" to null), first.shown())

        val again = model("max")
        val restored = again.init()
        // A second model for the same role restores exactly the conversation the first one
        // created.
        assertEquals(listOf(first.curConversation!!.conversationId), restored.map { it.conversation.conversationId })
        assertEquals(first.curConversation!!.conversationId, again.curConversation!!.conversationId)
    }

    @Test
    fun sendMessageShowsTheWaitEntryThenTheServerReplyAndStoresIt() {
        val vm = model("max")
        vm.init()
        val waitTexts = mutableListOf<String>()
        // The observer records the wait entry's text at each update, so streaming can be checked
        // after the fact.
        vm.messageLiveData.observeForever { list ->
            list.lastOrNull()?.takeIf { it.from == "wait" }?.let { waitTexts.add(it.messageItems.firstOrNull()?.content.orEmpty()) }
        }
        assertTrue(vm.sendMessage("how do I boil an egg"))
        // sendMessage returns with the user entry and a wait entry already appended.
        assertEquals(listOf("new_conversation", "user", "wait"), vm.messageLiveData.value!!.map { it.from })

        await { vm.messageLiveData.value!!.last().from == "server" && !vm.makingAnswer }
        // The six words of the question are counted and listed in reverse order.
        val reply = "Max (Chef) heard 6 words: egg an boil I do how"
        // The wait entry showed the streamed answer as it grew.
        assertEquals(reply, waitTexts.last())
        assertEquals(
            listOf("new_conversation" to null, "user" to "how do I boil an egg", "server" to reply),
            vm.shown()
        )
        assertEquals("done", vm.messageLiveData.value!!.last().state)

        val reopened = model("max")
        // A fresh model for the same role reloads the saved question and reply from storage.
        reopened.init()
        assertEquals(
            listOf("new_conversation" to null, "user" to "how do I boil an egg", "server" to reply),
            reopened.shown()
        )
    }

    @Test
    fun aServerErrorBecomesTheFailedReply() {
        // The stub answers this unknown role with an error.
        val vm = model("nobody", roleType = "Ghost")
        vm.init()
        vm.sendMessage("hello")

        await { vm.messageLiveData.value!!.last().from == "server" && !vm.makingAnswer }
        val failed = vm.messageLiveData.value!!.last()
        assertEquals("Ghost did not respond", failed.messageItems.single().content)
        assertEquals("fail", failed.state)
        // The failed reply keeps its question, the text a resend needs.
        assertEquals("hello", failed.question)
    }

    @Test
    fun aListenerAttachedAfterTheAnswerEndedStillGetsEveryPacket() {
        MessageHelper.sendToServer("sam", "night sky", "c1", ChatParams("night sky", "c1", "sam"), "w", "u")
        // The answer is fully done before any listener is attached.
        await { !MessageHelper.isGenerating("sam") }

        val packets = mutableListOf<String>()
        var answer: List<ChatMessageInfo>? = null
        MessageHelper.setListener("sam", object : MessageHelper.Listener {
            override fun onStart() {}
            override fun onStreamReceive(message: String) { packets.add(message) }
            override fun onReceivedEnd(conversationId: String, messageList: List<ChatMessageInfo>) { answer = messageList }
            override fun onEnd(message: String, conversationId: String) {}
            override fun onError(conversationId: String) {}
        })
        // Even so, the listener gets every packet from the beginning: the first marks the turn
        // start, and the token payloads join into the whole reply.
        assertTrue(MessageFilter.isTurnStart(packets.first()))
        assertEquals("Sam (Poet) heard 2 words: sky night", packets.mapNotNull { MessageFilter.extractTokenPayload(it) }.joinToString(""))
        assertEquals("Sam (Poet) heard 2 words: sky night", answer!!.single().messageItems.single().content)
    }

    @Test
    fun rolesAndSuggestionsComeFromTheServer() {
        val roles = UserRoleListManager.getAllRoles()
        ChatConfigManager.loadConfig()
        await { roles.value != null && ChatConfigManager.getConfig().value != null }
        // Roles come back in server order, and the third role's sd has no style id.
        assertEquals(listOf("luna", "max", "sam"), roles.value!!.map { it.roleId })
        assertEquals(null, roles.value!![2].sd!!.styleId)
        assertEquals("What should I cook tonight?", roles.value!![1].qas.first().apiQuestion)
        // The suggestion config is keyed by "man", and its "one" list holds the questions.
        val man = ChatConfigManager.getConfig().value!!["man"]!!
        assertEquals(listOf("What should I cook tonight?", "Write me a short poem"), man.one)
    }

    @Test
    fun theFreeMessageQuotaRefusesOnceUsedUp() {
        // For each of the FREE_CHAT_TIMES free messages, GranadaDenigrates is false before
        // OverslanderLubricant succeeds. Once the quota is used up, both results flip.
        repeat(ChatTimesManager.FREE_CHAT_TIMES) {
            assertFalse(ChatTimesManager.GranadaDenigrates())
            assertTrue(ChatTimesManager.OverslanderLubricant())
        }
        assertTrue(ChatTimesManager.GranadaDenigrates())
        assertFalse(ChatTimesManager.OverslanderLubricant())
    }
}

/*
 * Robolectric UI tests of ConversationChatActivity and RoleConversationFragment against
 * StubServer. Each test stores a conversation with history through ChatRepository and sets
 * MMKVStore.vpnState to Connected so sending goes ahead. It opens the screen as the host app
 * would: start captures an intent, and the activity is built from it. The test then waits with the
 * shared await until the history rows show. Replies are recognized by the stub's "<name> (<type>)
 * heard" text. Two tests set the state to Stopped to check that sending asks for the service
 * instead.
 */
package com.bribeza.chat.conversation

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bribeza.base.app.BaseApplication
import com.bribeza.cache.storage.YoloCacheStorage
import com.bribeza.chat.R
import com.bribeza.chat.conversation.fragment.RoleConversationFragment
import com.bribeza.chat.data.UserRoleListManager
import com.bribeza.chat.data.entity.ChatMessageInfo
import com.bribeza.chat.data.repository.ChatRepository
import com.bribeza.chat.data.response.ChatItem
import com.bribeza.chat.data.response.RoleItem
import com.bribeza.networklibrary.http.HttpHost
import com.fast.vpn.ScreensTestSupport.await
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.preference.MMKVStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.StubServer

/** The chat screen's jobs, against the stub server with the VPN connected. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ConversationChatActivityTest {
    private lateinit var server: StubServer
    private val luna = role("luna", "Luna", "Astronomer", 2, "What is a star?")
    private val max = role("max", "Max", "Chef", 1, "How do I boil an egg?")

    @Before
    fun setUp() {
        server = StubServer.start(0)
        HttpHost.setHostUrl(server.baseUrl())
        MMKVStore.vpnState = BaseService.State.Connected
        // Clears any start-service callback left on ConversationChatActivity by an earlier test.
        ConversationChatActivity.setStartServiceCallBack(null)
    }

    @After
    fun tearDown() = server.stop()

    private fun role(id: String, name: String, type: String, gender: Int, question: String) = RoleItem().apply {
        roleId = id; roleName = name; roleType = type; this.gender = gender
        // Each suggested question uses the same text for both fields, so the dialog test can
        // expect exactly that text among the sent messages.
        qas = listOf(RoleItem.Qa(question, question))
    }

    /** The host app's screen. */
    private fun host() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Stores a conversation of the role, with [history] (the screen shows it once loaded). */
    private fun stored(role: RoleItem, vararg history: String) = runBlocking {
        // The conversation id is "c-" plus the role id, and every stored message refers to it.
        ChatRepository.getInstance().saveConversation("", role.roleId, "c-" + role.roleId)
        history.forEach {
            // Each history line is stored as a user text message in that conversation.
            ChatRepository.getInstance().insertChatMessage(ChatMessageInfo("c-" + role.roleId, mutableListOf(ChatItem("text", it)), "user"))
        }
    }

    /** Opens the chat through its public call, as the host does, once its history has shown. */
    private fun open(role: RoleItem, history: String = "Hi " + role.roleName): ConversationChatActivity {
        // History is stored before the screen opens, so its first load includes it.
        stored(role, history)
        val host = host()
        ConversationChatActivity.start(host, role, "test")
        // start only queues an intent on the host, and the activity under test is built from that
        // intent.
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(ConversationChatActivity::class.java, intent).setup().get()
        await { history in activity.shownTexts() }
        return activity
    }

    private fun ConversationChatActivity.view(id: Int): View = findViewById(id)

    /** The texts of the message rows on screen. */
    private fun ConversationChatActivity.shownTexts(): List<String> {
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        // mapNotNull skips rows that lack tv_content, such as rows with another layout.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_content)?.text?.toString() }
    }

    private fun ConversationChatActivity.awaitReply(name: String, type: String) =
        await { shownTexts().any { it.startsWith("$name ($type) heard") } }

    private fun ConversationChatActivity.dialog(tag: String?, type: Class<*>): DialogFragment? =
        supportFragmentManager.fragments.firstOrNull { type.isInstance(it) && (tag == null || it.tag == tag) } as DialogFragment?

    @Test
    fun openingARoleShowsItsNameAndHistory() {
        val activity = open(luna, "Tell me about Mars")
        assertEquals("Luna", activity.findViewById<TextView>(R.id.tv_role_name).text.toString())
        // A "New conversation" row appears ahead of the stored history.
        assertEquals(listOf("New conversation", "Tell me about Mars"), activity.shownTexts())
    }

    @Test
    fun typingAndSendingShowsTheReply() {
        val activity = open(luna)
        activity.findViewById<TextView>(R.id.message_input).text = "hello there"
        activity.view(R.id.message_send).performClick()
        activity.awaitReply("Luna", "Astronomer")
        assertTrue("hello there" in activity.shownTexts())
        // The stub counts the words and lists them in reverse: "hello there" gives 2 words, "there
        // hello".
        assertTrue("Luna (Astronomer) heard 2 words: there hello" in activity.shownTexts())
    }

    @Test
    fun aSuggestionChipSendsItsText() {
        val activity = open(luna)
        val chips = activity.findViewById<RecyclerView>(R.id.recommend_tip_list)
        // The chip list may not be laid out yet, so the test waits for position 0 to have a
        // holder.
        await { chips.findViewHolderForAdapterPosition(0) != null }
        val chip = chips.findViewHolderForAdapterPosition(0)!!.itemView
        val text = chip.findViewById<TextView>(R.id.tv_message).text.toString()
        chip.performClick()
        activity.awaitReply("Luna", "Astronomer")
        assertTrue(text in activity.shownTexts())
    }

    @Test
    fun theQuestionDialogSendsItsQuestion() {
        val activity = open(luna)
        activity.view(R.id.inspiration_button).performClick()
        // Idling runs the pending fragment transaction, so the dialog is attached before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.dialog(null, ChatSuggestDialog::class.java)!!
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rv_suggest)
        await { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        activity.awaitReply("Luna", "Astronomer")
        assertTrue("What is a star?" in activity.shownTexts())
    }

    @Test
    fun theRoleListSwitchesTheRole() {
        // Max's history and role entry are set up before opening, so Max appears in the role list.
        stored(max, "Max history")
        UserRoleListManager.addRole(max)
        val activity = open(luna)
        activity.view(R.id.role_list).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.dialog(null, ChatRoleListDialog::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rv_roles)
        await { list.findViewHolderForAdapterPosition(1) != null }
        // The test does not assume row order; it picks Max's row from the first two by name.
        val row = (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tv_role_name).text == "Max" }
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Max", activity.findViewById<TextView>(R.id.tv_role_name).text.toString())
        // Switching roles loads the new role's stored history into the same screen.
        await { "Max history" in activity.shownTexts() }
        activity.findViewById<TextView>(R.id.message_input).text = "an egg"
        activity.view(R.id.message_send).performClick()
        activity.awaitReply("Max", "Chef")
    }

    @Test
    fun withoutTheVpnSendingAsksForTheServiceAndCloses() {
        // With the VPN stopped nothing is stored or awaited, and the activity is built directly
        // from the captured intent.
        MMKVStore.vpnState = BaseService.State.Stopped
        var asked = false
        val host = host()
        ConversationChatActivity.startWithCallBack(host, luna, "test") { asked = true }
        val activity = Robolectric.buildActivity(ConversationChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        activity.findViewById<TextView>(R.id.message_input).text = "hello"
        activity.view(R.id.message_send).performClick()
        assertTrue(asked)
        // Sending without the VPN both runs the callback and finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theLastFreeMessageShowsTheReminder() {
        // The counter is set one below the free quota, so this send uses the last free message.
        YoloCacheStorage.put("chat_times_used", ChatTimesManager.FREE_CHAT_TIMES - 1)
        val activity = open(luna)
        activity.findViewById<TextView>(R.id.message_input).text = "one more"
        activity.view(R.id.message_send).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.dialog(null, com.fast.vpn.dialog.ChatTimesGetRemindDialogFragment::class.java))
        // The reminder does not block the send; the reply still arrives.
        activity.awaitReply("Luna", "Astronomer")
    }

    @Test
    fun leavingAsksFirstThenCloses() {
        val activity = open(luna)
        activity.view(R.id.iv_toolbar_back).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val quit = activity.dialog("QuitChatDialog", QuitChatDialog::class.java)!!
        // The back button only shows the quit dialog, and the screen closes once its quit action
        // is clicked.
        assertTrue(!activity.isFinishing)
        quit.requireView().findViewById<View>(R.id.tv_quit).performClick()
        assertTrue(activity.isFinishing)
    }

    /** RoleConversationFragment: the same screen hosted by any activity. */
    private fun openFragment(role: RoleItem, onStartService: () -> Unit = {}): View {
        stored(role, "Hi " + role.roleName)
        UserRoleListManager.addRole(role)
        val host = host()
        // The fragment's start-service callback forwards to the callback the test passes in.
        val fragment = RoleConversationFragment.newInstance(role.roleId, "test") { onStartService() }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        await { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tv_content)?.text == "Hi " + role.roleName } }
        return fragment.requireView()
    }

    @Test
    fun theFragmentOpensTheRoleAndAnswers() {
        val view = openFragment(max)
        assertEquals("Max", view.findViewById<TextView>(R.id.tv_role_name).text.toString())
        // Hosted as a fragment, the screen hides its own back button.
        assertEquals(View.GONE, view.findViewById<View>(R.id.iv_toolbar_back).visibility)
        view.findViewById<TextView>(R.id.message_input).text = "an egg"
        view.findViewById<View>(R.id.message_send).performClick()
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        // "an egg" comes back as 2 words reversed: "egg an".
        await { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tv_content)?.text == "Max (Chef) heard 2 words: egg an" } }
    }

    @Test
    fun theFragmentWithoutTheVpnAsksForTheService() {
        MMKVStore.vpnState = BaseService.State.Stopped
        var asked = false
        val view = openFragment(max) { asked = true }
        view.findViewById<TextView>(R.id.message_input).text = "an egg"
        view.findViewById<View>(R.id.message_send).performClick()
        assertTrue(asked)
    }
}

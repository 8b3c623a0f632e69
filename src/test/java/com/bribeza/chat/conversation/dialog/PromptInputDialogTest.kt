/*
 * Opens PromptInputDialog in a FragmentActivity under Robolectric, with the network pointed at a
 * local StubServer. The test reads the activity-scoped AIArtViewModel, and the assertions show
 * that the dialog writes its prompt, inspiration id and ratio into that same instance. Each `open`
 * idles the main looper so the fragment is shown and its binding exists before the test touches
 * it. The create tests swap the dialog's callbacks for counters, so they can see whether a create
 * reached the host or was turned away.
 */
package com.bribeza.chat.conversation.dialog

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bribeza.chat.model.AIArtViewModel
import com.bribeza.networklibrary.http.HttpHost
import com.fast.vpn.ScreensTestSupport.await
import com.fast.vpn.common.auth.VipManager
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class PromptInputDialogTest {
    private lateinit var server: StubServer
    private lateinit var activity: FragmentActivity
    private lateinit var viewModel: AIArtViewModel

    @Before
    fun setUp() {
        // Port 0 lets the server take any free port, and baseUrl then hands the real address to
        // HttpHost.
        server = StubServer.start(0)
        HttpHost.setHostUrl(server.baseUrl())
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        viewModel = ViewModelProvider(activity)[AIArtViewModel::class.java]
    }

    @After
    fun tearDown() {
        // The premium flag is set through the VipManager object and outlives the test, so it is
        // reset here for the next one.
        VipManager.setPremiumForTest(false)
        server.stop()
    }

    private fun open(): PromptInputDialog {
        val dialog = PromptInputDialog.newInstance()
        dialog.show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun openingFillsARandomInspirationAndShowsTheRatios() {
        // Inspirations are fetched and awaited before the dialog opens, so it has a list to pick
        // from.
        viewModel.fetchRecommendInspiration("space")
        await { !viewModel.recommendInspirations.value.isNullOrEmpty() }
        val dialog = open()

        val prompt = dialog.binding.etPrompt.text.toString()
        // `first` throws unless the prefilled prompt is one of the fetched inspirations, which is
        // how the random pick is checked.
        val inspiration = viewModel.recommendInspirations.value!!.first { it.prompt == prompt }
        assertEquals(prompt, viewModel.prompt.value)
        assertEquals(inspiration.insId, viewModel.currInsId.value)
        assertTrue(dialog.binding.create.isEnabled)
        val ratios = dialog.binding.radioRecyclerview
        // The ratio row lists these four labels in this order, and the first one is selected by
        // default.
        assertEquals(listOf("1:1", "3:4", "4:3", "9:16"), (0 until ratios.childCount).map { (ratios.getChildAt(it) as TextView).text.toString() })
        assertTrue(ratios.getChildAt(0).isSelected)

        ratios.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The label "3:4" is stored in the view model as "3*4".
        assertEquals("3*4", viewModel.currRatio.value!!.radio)
        assertTrue(ratios.getChildAt(1).isSelected)
    }

    @Test
    fun createHandsThePromptToTheHostOrSaysATaskIsStillBeingMade() {
        // Premium lets create go ahead without an ad.
        VipManager.setPremiumForTest(true)
        var created = 0
        var busy = 0
        val dialog = open()
        dialog.onCreateListener = { created++ }
        dialog.hasBeingGenerated = { busy++ }
        dialog.binding.etPrompt.setText("a red fox")
        dialog.binding.create.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, created)
        assertEquals("a red fox", viewModel.prompt.value)
        // A successful create dismisses the dialog.
        assertFalse(dialog.isAdded)

        // A text-to-image task is left running in the view model's scope so hasPendingTask turns
        // true. A second create then goes to hasBeingGenerated, and onCreateListener stays at one.
        val task = viewModel.viewModelScope.launch { viewModel.newTxt2ImgTask(null, null).collect {} }
        await { viewModel.hasPendingTask() }
        val again = open()
        again.onCreateListener = { created++ }
        again.hasBeingGenerated = { busy++ }
        again.binding.create.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, created)
        assertEquals(1, busy)
        // Cancelling the task keeps it from outliving the test.
        task.cancel()
    }

    @Test
    fun withoutVipOrAReadyAdCreateMakesNothing() {
        var created = 0
        val dialog = open()
        dialog.onCreateListener = { created++ }
        dialog.binding.etPrompt.setText("a red fox")
        dialog.binding.create.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Without premium and with no ad ready, create never reaches onCreateListener. A toast,
        // whose own view holds the message TextView, explains why, and the dialog stays open.
        assertEquals(0, created)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals("Ads are loading, please wait, let's chat first", toast)
        assertTrue(dialog.isAdded)
    }
}

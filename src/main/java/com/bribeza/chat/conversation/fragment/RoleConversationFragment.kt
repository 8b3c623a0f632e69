/*
 * Shows one chat role's conversation screen: a message list, a text input, suggestion chips and an
 * AI art prompt entry. RoleConversationFragment.onViewCreated loads the role through
 * switchChatRole, then wires views in initView, observers in initEvent and initData, and keyboard
 * padding in adjustInputKeyboard. Text goes through sendMessage to ConversationViewModel, whose
 * messageLiveData feeds ConversationChatAdapter. AI art prompts go through sendAiArtMessage and
 * newTxt2Img, whose task flows from AIArtViewModel are passed back into
 * ConversationViewModel.updateAiArtTask. The top-level extension functions reach into the
 * fragment's internal binding, adapter and aiArtViewModel, and the companion's
 * startServiceCallBack is shared by every instance.
 */
package com.bribeza.chat.conversation.fragment

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import LottoBoethian.AphorizeNonvocalness
import com.bribeza.chat.utils.SuggestMessageUtils
import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bribeza.base.app.BaseApplication
import com.bribeza.cache.storage.YoloCacheStorage
import com.bribeza.base.util.showToast
import com.bribeza.chat.R
import com.bribeza.chat.conversation.VipManager
import com.bribeza.chat.conversation.AiArtGuide
import com.bribeza.chat.conversation.ChatRoleListDialog
import com.bribeza.chat.conversation.ChatRolePhotoActivity
import com.bribeza.chat.conversation.ChatSuggestDialog
import com.bribeza.chat.conversation.ChatTimesManager
import com.bribeza.chat.conversation.ConversationChatActivity
import com.bribeza.chat.conversation.ConversationChatAdapter
import com.bribeza.chat.conversation.ConversationViewModel
import com.bribeza.chat.conversation.ChatAnalytics
import com.bribeza.chat.conversation.ChatUsageAnalytics
import com.bribeza.chat.conversation.RecommendMessageAdapter
import com.bribeza.chat.conversation.RoleMiniListAdapter
import com.bribeza.chat.conversation.VpnState
import com.fast.vpn.dialog.ChatTimesGetRemindDialogFragment
import com.bribeza.chat.conversation.dialog.PhotoDialog
import com.bribeza.chat.conversation.dialog.PromptInputDialog
import com.bribeza.chat.data.ChatConfigManager
import com.bribeza.chat.data.UserRoleListManager
import com.bribeza.chat.data.response.RatioItem
import com.bribeza.chat.data.response.RoleItem
import com.bribeza.chat.data.response.SuggestMessage
import com.bribeza.chat.databinding.ActivityConversationBinding
import com.bribeza.chat.model.AIArtViewModel
import com.bribeza.chat.utils.isFastClick
import com.bribeza.chat.utils.addStatusBarPadding
import com.bribeza.chat.utils.PictureSaveUtil
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs [function] once the requested permissions are granted; a denial is ignored. */
class PermissionGrantedCallback internal constructor(
    private val function: () -> Unit
) : PermissionUtils.SimpleCallback {

    override fun onGranted() {
        function()
    }

    override fun onDenied() {}
}

/** Observer backed by a function; two instances are equal when they wrap the same function. */
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    /**
     * Hashes the same delegate that equals compares, so two observers that are equal also hash
     * alike in sets and maps.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}

internal fun createConversationAdapter(): ConversationChatAdapter = ConversationChatAdapter()

/**
 * Runs in the owner's lifecycleScope, so the save is cancelled if the owner is destroyed first;
 * the toast is shown once PictureSaveUtil.savePicture returns.
 */
internal fun LifecycleOwner.savePicture(url: String) {
    lifecycleScope.launch {
        PictureSaveUtil.savePicture(url)
        showToast("Saved successfully")
    }
}

/** The activity's "save picture" job. */
internal fun savePictureAction(activity: LifecycleOwner, url: String): () -> Unit = { activity.savePicture(url) }

/**
 * Shows an ad first for non-VIP users, then reads the prompt, ratio and inspiration id that the
 * prompt dialog left in the activity-scoped AIArtViewModel; a null or blank prompt sends nothing.
 */
internal fun RoleConversationFragment.sendAiArtPrompt() {
    showAds()
    val prompt = aiArtViewModel.prompt.value
    val ratio = aiArtViewModel.currRatio.value
    if (!prompt.isNullOrBlank()) {
        // With no ratio chosen, "1*1" is used; a typed prompt has no inspiration id.
        sendAiArtMessage(prompt, ratio ?: RatioItem("1*1"), aiArtViewModel.currInsId.value)
    }
}

/**
 * Shows the "task success" banner for ten seconds on the fragment's lifecycleScope, so the hide
 * step is skipped if the fragment is destroyed first.
 */
internal fun RoleConversationFragment.showTaskSuccessBriefly() {
    lifecycleScope.launch {
        binding.taskSuccess.visibility = View.VISIBLE
        delay(10_000)
        binding.taskSuccess.visibility = View.GONE
    }
}

/**
 * Shows the "being generated" banner for five seconds and, each time it is called, replaces the
 * click listener on viewSdTask.
 */
internal fun RoleConversationFragment.setTaskBeingGenerated() {
    binding.taskBeingGenerated.visibility = View.VISIBLE
    lifecycleScope.launch {
        delay(5_000)
        binding.taskBeingGenerated.visibility = View.GONE
    }
    // Scrolls to the most recent AI art message
    binding.viewSdTask.setOnClickListener {
        // Walks backwards from the last item and stops at the first "server_ai_art" item that has
        // at least one message item; if none matches, the list does not move.
        var position = adapter.currentList.size - 1
        while (position >= 0) {
            val item = adapter.currentList[position]
            val message = item.messageItems.firstOrNull()
            if (message != null && item.from == "server_ai_art") {
                binding.recyclerView.scrollToPosition(position)
                break
            }
            position--
        }
    }
}

/**
 * Hosts one role's chat; the role can change in place through switchChatRole, which reuses the
 * same views and view models.
 */
class RoleConversationFragment: Fragment() {
    internal lateinit var binding: ActivityConversationBinding
    /**
     * Height of the screen part below the root view, measured once after the first layout;
     * adjustInputKeyboard subtracts it from the keyboard inset.
     */
    private var inputBottomInset = 0
    /**
     * Falls back to an empty string when no argument was passed; switchChatRole then uses the
     * first known role.
     */
    private val roleId: String by lazy { arguments?.getString("role_id")?:"" }
    private val entrance: String by lazy { arguments?.getString("entrance")?:"" }
    private val viewModel: ConversationViewModel by viewModels()
    /**
     * Scoped to the activity, so prompt, ratio and task state are shared with the prompt dialog
     * and outlive a role switch.
     */
    internal val aiArtViewModel: AIArtViewModel by activityViewModels()
    internal val adapter: ConversationChatAdapter by lazy { ConversationChatAdapter() }
    private val recommendMessageAdapter: RecommendMessageAdapter by lazy { RecommendMessageAdapter() }
    private val roleMiniListAdapter: RoleMiniListAdapter by lazy { RoleMiniListAdapter(viewModel.chatUserList) }
    /**
     * Read once per fragment; initEvent clears the stored flag after acting on it, so the role
     * list opens by itself only once.
     */
    private val showUserRoleListDialog: Boolean by lazy {
        YoloCacheStorage.getBoolean("file_key_chat_show_user_list_dialog", false)
    }

    companion object {
        /**
         * Static, so the callback from the latest newInstance call replaces the one held for any
         * earlier fragment.
         */
        private var startServiceCallBack: AphorizeNonvocalness? = null

        fun setStartServiceCallBack(callBack: AphorizeNonvocalness?) {
            startServiceCallBack = callBack
        }
        
        /**
         * Stores the callback before creating the fragment; role id and entrance travel in
         * arguments so they survive recreation.
         */
        fun newInstance(roleId: String, entrance: String, callBack: AphorizeNonvocalness) : RoleConversationFragment {
            setStartServiceCallBack(callBack)
            return RoleConversationFragment().apply {
                arguments = Bundle().apply {
                    putString("role_id", roleId)
                    putString("entrance", entrance)
                }
            }
        }
    }

    private fun initData() {
        // Hides the VIP banner while the status is true and shows it again when the status turns
        // false.
        VipManager.vipStatus.observe(viewLifecycleOwner, Observer {
            binding.vipStatusContainer.isVisible = !it
        })
    }

    private fun initView() {
        binding.viewSdTask.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.viewImage.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Clears the list's top margin; the top spacing is instead added by the item decoration in
        // realDoTopGradualEffect.
        val layoutParams = (binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams).also {
            it.topMargin = 0
            // After sending, scrolls to the last item even if sendMessage returned false.
            binding.messageSend.setOnClickListener { _ ->
                sendMessage()
                binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
            }
        }
        binding.recyclerView.layoutParams = layoutParams
        // Outside ConversationChatActivity the back arrow is hidden and the role name gets a 10 dp
        // left padding in its place.
        if (activity !is ConversationChatActivity) {
            binding.ivToolbarBack.visibility = View.GONE
            binding.tvRoleName.setPadding(SizeUtils.dp2px(10f), 0, 0, 0)
        }
        binding.roleList.setOnClickListener {
            if (it.isFastClick()) {
                return@setOnClickListener
            }
            showChatRoleListDialog()
        }
        binding.recyclerView.adapter = adapter

        val manager = LinearLayoutManager(context)
        // Stacks items from the bottom, so a short conversation sits just above the input like a
        // chat.
        manager.stackFromEnd = true
        binding.recyclerView.layoutManager = manager
        binding.inspirationButton.setOnClickListener {
            if (it.isFastClick()) {
                return@setOnClickListener
            }
            // Ignores taps while an answer is being made, so the suggestion dialog cannot queue a
            // second message.
            if (viewModel.makingAnswer) {
                return@setOnClickListener
            }
            ChatAnalytics.reportInspirationClick(BaseApplication.application())
            showInspirationDialog()
        }
        // The listener runs with the clicked suggestion as receiver, so sendMessage(this) sends
        // that suggestion's text.
        recommendMessageAdapter.setMessageClickListener {
            ChatAnalytics.reportSuggestClick(BaseApplication.application())
            sendMessage(this)
        }
        binding.recommendTipList.adapter = recommendMessageAdapter
        // Gaining focus scrolls to the latest message, since the keyboard about to open would
        // cover it.
        binding.messageInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
            }
        }
        binding.messageInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            // Keeps the send button at half opacity and not clickable while the input is empty;
            // any text restores it.
            override fun afterTextChanged(s: Editable?) {
                if (binding.messageInput.text.isNullOrEmpty()) {
                    binding.messageSend.alpha = 0.5f
                    binding.messageSend.isClickable = false
                } else {
                    binding.messageSend.alpha = 1f
                    binding.messageSend.isClickable = true
                }
            }
        })
        binding.ivToolbarBack.setOnClickListener {
            ChatAnalytics.reportChatBack(BaseApplication.application())
            activity?.finish()
        }
        binding.aiBtn.setOnClickListener {
            // When this flag is on, non-VIP users get the callback returned by
            // OverslanderLubricant, if any, instead of the prompt dialog.
            val isVipEnabledGenerate = CephalopodousBahiaite.AphorizeNonvocalness.FreshestWimblelike().CursorinessSemideterministic()
            if (isVipEnabledGenerate && VipManager.vipStatus.value != true) {
                CephalopodousBahiaite.AphorizeNonvocalness.FreshestWimblelike().OverslanderLubricant()?.invoke()
                return@setOnClickListener
            }
            // Clears focus so the chat input does not hold the keyboard while the prompt dialog is
            // open.
            binding.messageInput.clearFocus()
            PromptInputDialog.newInstance().also { dialog ->
                dialog.show(childFragmentManager, null)
                // A confirmed prompt is sent through sendAiArtPrompt, which reads it back from
                // AIArtViewModel.
                dialog.onCreateListener = {
                    sendAiArtPrompt()
                }
                dialog.hasBeingGenerated = {
                    showAds()
                }
            }
        }

        binding.viewImage.setOnClickListener {
            // Walks from the newest message down, skipping items with no message items, and jumps
            // to the latest AI art message, also hiding the success banner.
            for (index in adapter.currentList.size-1 downTo 0) {
                val item = adapter.currentList[index]
                if (item.messageItems.isNullOrEmpty()) {
                    continue
                }
                val data = item.messageItems.first()
                if (item.from == "server_ai_art") {
                    binding.recyclerView.scrollToPosition(index)
                    binding.taskSuccess.isVisible = false
                    return@setOnClickListener
                }
            }
        }

        binding.reset.setOnClickListener {
            binding.messageInput.setText("")
        }

        // Both effects wait for a laid-out size, since their gradients are sized from the list's
        // width or height.
        doRecommendEffect()
        doTopGradualEffect()

        // switchChatRole has already set aiBtn visibility by now, so the guide shows only when the
        // button is shown and AiArtGuide allows it.
        if (binding.aiBtn.isVisible && AiArtGuide.shouldShow()) {
            binding.aiGuide.isVisible = true
            binding.guideClose.setOnClickListener {
                binding.aiGuide.isVisible = false
            }
            binding.goTry.setOnClickListener {
                binding.aiGuide.isVisible = false
                // Hides the guide and then runs the same checks and dialog as a real tap on aiBtn.
                binding.aiBtn.performClick()
            }
        }
    }

    /**
     * Lists the current role's question suggestions; a picked one is sent by its apiQuestion text,
     * not its label.
     */
    private fun showInspirationDialog() = ChatSuggestDialog.newInstance().apply {
        setQas(viewModel.roleInfo.qas)
        setSuggestListener { sendMessage(it.apiQuestion) }
        show(this@RoleConversationFragment.childFragmentManager, null)
    }

    // The list must be laid out before its size can be used for the top fade
    private fun doTopGradualEffect() {
        if (binding.recyclerView.width > 0 && binding.recyclerView.height > 0) {
            realDoTopGradualEffect()
            return
        }
        // Waits for the first layout, runs the effect once, and removes itself so later layouts do
        // not add more decorations.
        binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                realDoTopGradualEffect()
                binding.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    // Fades the messages out towards the top tenth of the list
    private fun realDoTopGradualEffect() {
        // Captured once, so the fade keeps this height if the list is resized later.
        val height = binding.recyclerView.height
        val topSpace = SizeUtils.dp2px(20f)
        val paint = Paint()
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        paint.xfermode = xfermode
        // A vertical gradient from transparent at the top to black at a tenth of the height,
        // clamped below; with a 1000 px list the top 100 px fade in and the rest stays opaque.
        val gradient = LinearGradient(
            0f, 0f, 0f, height * 0.1f,
            intArrayOf(Color.TRANSPARENT, Color.BLACK),
            null, Shader.TileMode.CLAMP
        )
        // Shared between onDraw and onDrawOver of the same frame, so the layer saved before the
        // children are drawn is the one restored after them.
        var layerId = 0
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the first adapter item gets the 20 dp top gap, so the oldest message can
                // scroll clear of the faded band.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = topSpace
                }
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                // onDraw runs before the children are drawn, so the messages are drawn into this
                // offscreen layer.
                layerId = c.saveLayer(0f, 0f, parent.width.toFloat(), height.toFloat(), null)
            }

            // DST_IN keeps the drawn messages only as opaque as the gradient at each point, and
            // restoring the layer then puts the faded result on screen.
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                paint.xfermode = xfermode
                paint.shader = gradient
                c.drawRect(0f, 0f, parent.width.toFloat(), height.toFloat(), paint)
                // Clears the xfermode after drawing; onDrawOver sets it again at the start of each
                // frame.
                paint.xfermode = null
                c.restoreToCount(layerId)
            }
        })
    }

    // The list must be laid out before its size can be used for the edge fade
    private fun doRecommendEffect() {
        if (binding.recommendTipList.width > 0 && binding.recommendTipList.height > 0) {
            realDoRecommendEffect()
            return
        }
        // Same wait-for-layout pattern as doTopGradualEffect, applied to the suggestion list.
        binding.recommendTipList.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                realDoRecommendEffect()
                binding.recommendTipList.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    // Fades the edges of the horizontal suggestion list; the left edge only once it has been scrolled
    private fun realDoRecommendEffect() {
        val radius = SizeUtils.dp2px(8f)
        val paint = Paint()
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        paint.xfermode = xfermode
        var layerId = 0
        // Running sum of horizontal scroll deltas; back at zero it means the list is at its start
        // again.
        var scrollOffset = 0

        binding.recommendTipList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollOffset += dx
            }
        })
        binding.recommendTipList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                layerId = c.saveLayer(0f, 0f, parent.width.toFloat(), parent.height.toFloat(), null)
            }

            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val width = binding.recommendTipList.width.toFloat()
                val height = binding.recommendTipList.height.toFloat()
                // The left fade appears only after the list has scrolled; for example, with a 400
                // px width and an 8 dp radius of 16 px the left stop is 0.04, else 0.
                val startFade = if (scrollOffset > 0) radius / width else 0f
                paint.xfermode = xfermode
                // Built on every frame because the left stop depends on scrollOffset; the right
                // stop stays at one radius from the right edge, 0.96 in that example.
                paint.shader = LinearGradient(
                    0f, 0f, width, 0f,
                    intArrayOf(Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT),
                    floatArrayOf(0f, startFade, 1f - radius / width, 1f),
                    Shader.TileMode.CLAMP
                )
                c.drawRect(0f, 0f, width, height, paint)
                paint.xfermode = null
                c.restoreToCount(layerId)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ActivityConversationBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * switchChatRole runs before initView so the AI button's visibility is set before the guide
     * check reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.conversationNavWrap.addStatusBarPadding(true)
        switchChatRole(roleId)
        if (entrance.isNotEmpty()) {
            ChatAnalytics.reportChatEnter(BaseApplication.application(), entrance)
        }
        initView()
        initEvent()
        initData()
        adjustInputKeyboard()
    }

    override fun onDestroy() {
        // Stores a preview of the last message for the role list; runCatching means any exception
        // here does not stop super.onDestroy.
        runCatching {
            val messages = viewModel.messageLiveData.value ?: arrayListOf()
            if (messages.isNotEmpty()) {
                val item = messages.last()
                // A pending or generating reply has no final content yet, so the user's question
                // is stored instead.
                val lastContent = if (item.from == "wait" || item.state == "generating") {
                    item.answerOfInput
                } else if (item.from == "retry_response" || item.from == "new_conversation") {
                    messages.getOrNull(messages.size - 2)?.messageItems?.firstOrNull()?.content ?: ""
                } else {
                        item.messageItems.firstOrNull()?.content ?: ""
                }
                UserRoleListManager.updateLastMessage(viewModel.roleInfo.roleId, lastContent, item.recordCreateTime.time, 0)
            }
        }

        super.onDestroy()
    }

    /**
     * Clears the current role's unread count before the list opens; choosing the same role again
     * changes nothing.
     */
    private fun showChatRoleListDialog() {
        clearUnread(viewModel.roleInfo.roleId)
        ChatRoleListDialog.newInstance(viewModel.roleInfo.roleAvatars.firstOrNull()).apply {
            setChatRoleList(viewModel.chatUserList)
            setOnItemClick {
                viewModel.chatUserList[it].also { userRole ->
                    if (userRole.roleId != viewModel.roleInfo.roleId) {
                        switchChatRole(userRole.roleId)
                    }
                }
            }
            com.bribeza.chat.utils.showDialogSafely(this, this@RoleConversationFragment.childFragmentManager, null)
        }
    }

    private fun clearUnread(roleId: String) {
        UserRoleListManager.clearUnread(roleId)
    }

    /**
     * Non-VIP users see an ad each time a role is loaded, including the first load from
     * onViewCreated.
     */
    private fun switchChatRole(roleId: String) {
        if (VipManager.vipStatus.value != true) {
            showAd("ad_scenes_enter_chat_rol")
        }
        clearUnread(roleId)
        // Saves the last message of the role being left; viewModel.roleInfo still holds that role
        // here, so this step must stay before viewModel.roleInfo is replaced.
        viewModel.messageLiveData.value?.lastOrNull()?.let {
            UserRoleListManager.updateLastMessage(
                viewModel.roleInfo.roleId,
                it.messageItems.firstOrNull()?.content ?: "",
                it.recordCreateTime.time,
                0
            )
        }
        // Falls back to the first of all roles when the id is unknown; with no roles at all the
        // switch stops here and the screen keeps its old state.
        val roleInfo: RoleItem = UserRoleListManager.findRole(roleId)
            ?: UserRoleListManager.getAllRoles().value?.first()
            ?: return
        binding.tvRoleName.text = roleInfo.roleName
        // Recommended inspirations are fetched only when the role has an SD tag id.
        roleInfo.sd?.tagId?.let {
            aiArtViewModel.fetchRecommendInspiration(it)
        }
        roleInfo.sd?.styleId?.let {
            it.isBlank()
        }
        ChatUsageAnalytics.reportRoleEnter(BaseApplication.application(), roleInfo.roleId)
        UserRoleListManager.setCurrentRole(roleInfo)
        // When this flag is on, the AI button is shown only for roles with a non-blank SD style
        // id; otherwise it is always hidden.
        if (CephalopodousBahiaite.AphorizeNonvocalness.FreshestWimblelike().AphorizeNonvocalness()) {
            binding.aiBtn.isVisible = roleInfo.sd?.styleId?.let {
                !it.isBlank()
            } ?: false
        } else {
            binding.aiBtn.isGone = true
        }
        viewModel.roleInfo = roleInfo
        // Once the conversation loads, AI art messages that still have no image url but have a
        // task id are treated as unfinished and collected again.
        viewModel.initConversation {
            it.map { conversation ->
                conversation.messages
            }.flatten().filter { item ->
                item.from == "server_ai_art" &&
                        item.messageItems.isNotEmpty() &&
                        item.messageItems.first().url.isNullOrBlank() &&
                        item.messageItems.first().taskId.isNotBlank()
            }.map { item ->
                item.messageItems.first().taskId
            }.apply {
                // Each returned flow is collected in its own coroutine; isFirst is true only for
                // that flow's first result, so updateAiArtTask can tell it from later updates.
                aiArtViewModel.checkTaskRecord(ArrayList(this)).forEach { taskRecord ->
                    lifecycleScope.launch {
                        var isFirst = true
                        taskRecord.collect {
                            viewModel.updateAiArtTask(it, isFirst, false, it.content.orEmpty(), it.ratioItem, it.inspirationId, it.id)
                            isFirst = false
                        }
                    }
                }
            }
        }
        // Clears the suggestion chips; the config observer in initEvent fills them again for the
        // new role's gender.
        recommendMessageAdapter.resetData()
        initBackGround()
    }

    /**
     * Hides the keyboard first; without a VPN connection the shared callback runs and nothing is
     * sent.
     */
    internal fun sendAiArtMessage(prompt: String, ratio: RatioItem?, inspirationId: String?) {
        KeyboardUtils.hideSoftInput(binding.messageInput)
        if (!VpnState.isConnected) {
            startServiceCallBack?.invoke()
            return
        }
        // The view model receives RatioItem.defaultRatio() when ratio is null, while newTxt2Img
        // gets the ratio as passed.
        viewModel.sendAiArtMessage(prompt, ratio ?: RatioItem.defaultRatio(), inspirationId.orEmpty()) {
            newTxt2Img(prompt, ratio, inspirationId)
        }
    }

    /**
     * isResend and oldTaskId let updateAiArtTask tie a resent result to the earlier task instead
     * of treating it as a fresh prompt.
     */
    private fun newTxt2Img(prompt: String, ratioItem: RatioItem?, inspirationId: String?, isResend: Boolean = false, oldTaskId: String = "") {
        lifecycleScope.launch {
            val taskFlow = aiArtViewModel.newTxt2ImgTask(inspirationId, ratioItem, prompt)
            var isFirst = true
            taskFlow.collect { result ->
                viewModel.updateAiArtTask(result, isFirst, isResend, prompt, ratioItem, inspirationId, oldTaskId)
                isFirst = false
            }
        }
    }

    /**
     * Returns false and sends nothing when an answer is in progress, the VPN is down,
     * ChatTimesManager.OverslanderLubricant is false, or the text is empty.
     */
    private fun sendMessage(content: String? = null): Boolean {
        if (viewModel.makingAnswer) {
            // The tip's "{role}" placeholder is replaced with the current role name.
            showToast(
                getString(R.string.making_answer_tip).replace("{role}", viewModel.roleInfo.roleName)
            )
            return false
        }
        KeyboardUtils.hideSoftInput(binding.messageInput)
        if (!VpnState.isConnected) {
            startServiceCallBack?.invoke()
            return false
        }
        if (!ChatTimesManager.OverslanderLubricant()) {
            return false
        }
        // The reminder dialog is shown but the message is still sent.
        if (ChatTimesManager.GranadaDenigrates()) {
            ChatUsageAnalytics.reportTimesRemindShow(BaseApplication.application())
            ChatTimesGetRemindDialogFragment.showChatTimesGetRemindDialogFragment(childFragmentManager)
        }
        // With no content passed, the typed text is used and the input is cleared and reported
        // even if it is empty; passed suggestions leave the input alone.
        val inputContent = if (content.isNullOrEmpty()) {
            binding.messageInput.text.toString().also {
                binding.messageInput.setText("")
                ChatAnalytics.reportChatSend(BaseApplication.application(), it)
            }
        } else {
            content
        }
        if (inputContent.isEmpty()) {
            return false
        }

        ChatUsageAnalytics.reportRoleMessage(BaseApplication.application(), viewModel.roleInfo.roleId)
        return viewModel.sendMessage(inputContent)
    }

    private fun isInSendButton(event: MotionEvent): Boolean {
        val start = binding.messageSend.let {
            val array = intArrayOf(0, 0)
            it.getLocationInWindow(array)
            array[0] to array[1]
        }
        if (event.x.toInt() in start.first..(start.first + binding.messageSend.width) && event.y.toInt() in start.second..(start.second + binding.messageSend.height)) {
            return true
        }
        return false
    }

    private fun initEvent() {
        // Posted so the click runs after the view is attached; the flag is cleared at once so this
        // happens only on one entry.
        if (showUserRoleListDialog) {
            binding.roleList.post {
                binding.roleList.performClick()
            }
            YoloCacheStorage.put("file_key_chat_show_user_list_dialog", false)
        }
        UserRoleListManager.getUserRoles().observe(viewLifecycleOwner, Observer { userRoles ->
            viewModel.setChatRoleList(userRoles)
        })
        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer {
            // Scrolls only when the item count changes, so in-place updates such as a reply
            // filling in do not pull the list to the bottom.
            val originSize = adapter.currentList.size
            adapter.submitList(it) {
                if (originSize != it.size) {
                    binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                }
            }
        })
        viewModel.refreshChatUserListFlow.observe(viewLifecycleOwner, Observer {
            roleMiniListAdapter.notifyDataSetChanged()
        })
        ChatConfigManager.getConfig().observe(viewLifecycleOwner, Observer { configList ->
            SuggestMessage().apply {
                // Gender 1 takes the "man" suggestions, 2 takes "girl", and any other value takes
                // both; the chips update only when the result's one list is non-empty.
                val gender = viewModel.roleInfo.gender
                when(gender) {
                    1 -> { configList["man"]?.let { SuggestMessageUtils.addSuggestions(this, it) } }
                    2 -> { configList["girl"]?.let { SuggestMessageUtils.addSuggestions(this, it) } }
                    else -> {
                        configList["man"]?.let { SuggestMessageUtils.addSuggestions(this, it) }
                        configList["girl"]?.let { SuggestMessageUtils.addSuggestions(this, it) }
                    }
                }
            }.also {
                if (it.one.isNotEmpty()) {
                    recommendMessageAdapter.updateData(it)
                }
            }
        })
        adapter.setOnAiArtPictureClickListener {
            PhotoDialog.newInstance(it).show(childFragmentManager, null)
        }
        adapter.setOnAiArtPictureSaveListener { url ->
            ChatUsageAnalytics.reportAiArtSave(BaseApplication.application())
            // The picture is saved only once storage access is granted.
            checkStoragePermission {
                savePicture(url)
            }
        }
        adapter.setOnAiArtGoTryListener {
            binding.aiBtn.performClick()
        }
        adapter.setResendListener {
            // Only AI art messages are resent here; other message types ignore the resend tap.
            if (it.from == "server_ai_art") {
                val messageItem = it.messageItems.first()
                // Reuses the stored ratio when it is still in the list, else
                // RatioItem.defaultRatio(). The old taskId is passed so the resend refers to
                // that task.
                val ratioItem = aiArtViewModel.ratioList.value?.firstOrNull {
                    it.radio == messageItem.radio
                } ?: RatioItem.defaultRatio()
                newTxt2Img(messageItem.content, ratioItem, messageItem.inspirationId, true, messageItem.taskId)
            }
        }
        adapter.setPhotoClickListener {
            // Opens the full picture for successful photo messages by dropping "_preview" from the
            // stored name, so "a_preview.jpg" becomes "a.jpg".
            if (it.from == "photo" && it.state == "success" && it.messageItems.size > 0) {
                activity?.let { it1 -> ChatRolePhotoActivity.start(it1,it.messageItems.first().content.replace("_preview",""), viewModel.roleInfo.roleId, "FROM_ROLE_PHOTO") }
            }
        }
        adapter.setUrlClickListener {
            activity?.let { it1 -> ChatRolePhotoActivity.start(it1,it, viewModel.roleInfo.roleId, "FROM_ROLE_PHOTO") }
        }
        binding.vipStatusContainer.setOnClickListener {
            CephalopodousBahiaite.AphorizeNonvocalness.FreshestWimblelike().OverslanderLubricant()?.invoke()
        }
    }

    private fun adjustInputKeyboard() {
        // Measures once after the first layout: for example, a 2000 px screen plus a 100 px nav
        // bar with a 1900 px root gives an inset of 200 px.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                inputBottomInset = ScreenUtils.getAppScreenHeight() +
                        BarUtils.getNavBarHeight() - binding.root.height
            }
        })
        // With a keyboard inset of 800 px and inputBottomInset of 200 px the bottom container gets
        // 600 px of padding; a zero inset resets the padding.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomContainer) { v, insets ->
            val keyboardDistance = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            if (keyboardDistance > 0) {
                v.setPadding(0, 0, 0, keyboardDistance - inputBottomInset)
            } else {
                v.setPadding(0, 0, 0, 0)
            }
            insets
        }
    }

    private fun isShouldHideInput(v: View?, ev: MotionEvent): Boolean {
        if (v is EditText) {
            val start = v.let {
                val array = intArrayOf(0, 0)
                it.getLocationInWindow(array)
                array[0] to array[1]
            }
            val end = start.first + v.width to start.second + v.height
            return !(ev.x.toInt() in start.first..end.first && ev.y.toInt() in start.second..end.second)
        }
        return false
    }

    private fun checkStoragePermission(function: () -> Unit) {
        // Below Android 9 write access is checked; from Android 9 on the action runs without any
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(BaseApplication.application(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                function()
            } else {
                activity?.let {
                    // Without a rationale to show, the app's settings page is opened instead of a
                    // request; with no activity, nothing happens.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtils.launchAppDetailsSettings()
                    } else {
                        PermissionUtils
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(PermissionGrantedCallback(function))
                            .request()
                    }
                }
            }
        } else {
            function()
        }
    }

    private fun initBackGround() {
        // The thumbnail loads the same avatar at a fifth of its size and shows first, then the
        // full image cross-fades in over 400 ms.
        val scaleOptions = RequestOptions().sizeMultiplier(0.2f)
        viewModel.roleInfo.roleAvatars.firstOrNull()?.let {
            Glide.with(binding.conversationBg).load(it).
                    thumbnail(
                        Glide.with(binding.conversationBg)
                                .load(it)
                                .apply(scaleOptions)
                    ).transition(DrawableTransitionOptions().crossFade(400))
                    .into(binding.conversationBg)
        }
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    private fun showAd(concreteSceneCode: String) {
        activity?.let {
            TippeeManess.AphorizeNonvocalness.QuerulousAntidrag(it, concreteSceneCode, null)
        }
    }

    /**
     * VIP users get no ad; otherwise the scene "ad_scenes_generate_img" goes to QuerulousAntidrag
     * when isRewardAdReady is false and to DinotheriumScherm when it is true.
     */
    internal fun showAds() {
        if (VipManager.vipStatus.value == true) {
            return
        }
        if (!TippeeManess.AdConfig.isRewardAdReady(BaseApplication.application())) {
            activity?.let {
                TippeeManess.AphorizeNonvocalness.QuerulousAntidrag(it, "ad_scenes_generate_img", null)
            }
        } else {
            activity?.let {
                TippeeManess.FreshestWimblelike_2.DinotheriumScherm(it, "ad_scenes_generate_img", null, null)
            }
        }
    }
}

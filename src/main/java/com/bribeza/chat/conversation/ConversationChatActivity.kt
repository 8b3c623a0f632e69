/*
 * Runs the chat screen for one role. The role id and entry source come from the intent.
 * `switchChatRole` loads the role into `ConversationViewModel`, and the rest of the screen reads
 * `viewModel.roleInfo` for names, ids, gender and avatars. Typed text or a chosen suggestion goes
 * through `sendMessage` to the view model, whose `messageLiveData` is submitted to
 * `ConversationChatAdapter`. Image prompts go through `sendAiArtMessage`; `newTxt2Img` then
 * collects the task flow from `AIArtViewModel` and passes each status to
 * `viewModel.updateAiArtTask`. Two item decorations, added once each view has a size, clip the
 * suggestion strip to rounded corners and fade the top of the message list.
 */
package com.bribeza.chat.conversation

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import LottoBoethian.AphorizeNonvocalness
import com.bribeza.chat.utils.SuggestMessageUtils
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.request.RequestOptions
import com.bribeza.base.app.BaseApplication
import com.bribeza.base.util.showToast
import com.bribeza.chat.R
import com.bribeza.chat.base.CommonActivity
import com.fast.vpn.dialog.ChatTimesGetRemindDialogFragment
import com.bribeza.chat.conversation.dialog.PhotoDialog
import com.bribeza.chat.conversation.dialog.PromptInputDialog
import com.bribeza.chat.conversation.fragment.PermissionGrantedCallback
import com.bribeza.chat.conversation.fragment.savePictureAction
import com.bribeza.chat.data.ChatConfigManager
import com.bribeza.chat.data.MessageManager
import com.bribeza.chat.data.UserRoleListManager
import com.bribeza.chat.data.entity.ChatMessageInfo
import com.bribeza.chat.data.response.RatioItem
import com.bribeza.chat.data.response.RoleItem
import com.bribeza.chat.data.response.SuggestMessage
import com.bribeza.chat.databinding.ActivityConversationBinding
import com.bribeza.chat.model.AIArtViewModel
import com.bribeza.chat.utils.isFastClick
import com.bribeza.chat.utils.addStatusBarPadding
import kotlinx.coroutines.launch

/**
 * The screen is opened through `start` or `startWithCallBack` in the companion, which put the
 * `role_id` and `entrance` extras that `onCreate` reads.
 */
class ConversationChatActivity: CommonActivity() {

    /**
     * Both view models come from `viewModels`, so they are scoped to this activity and outlive
     * configuration changes of it.
     */
    private val viewModel by viewModels<ConversationViewModel>()
    private val aiArtViewModel by viewModels<AIArtViewModel>()
    private val adapter: ConversationChatAdapter by lazy {
        ConversationChatAdapter()
    }

    /**
     * The adapters are created on first access, which can happen during `switchChatRole` in
     * `onCreate` before `initView` attaches them to their lists.
     */
    private val recommendMessageAdapter: RecommendMessageAdapter by lazy {
        RecommendMessageAdapter()
    }

    /**
     * Built over the `viewModel.chatUserList` object as it is at first access. It is redrawn in
     * `initEvent` whenever `refreshChatUserListFlow` emits.
     */
    private val roleMiniListAdapter: RoleMiniListAdapter by lazy {
        RoleMiniListAdapter(viewModel.chatUserList)
    }

    /**
     * 是否需要展示角色列表
     */
    private val showUserRoleListDialog by lazy {
        // Read once per activity instance. `initEvent` writes the stored flag back to false, so
        // the automatic opening of the role list happens on one visit only, while this instance
        // keeps the value it read.
        com.bribeza.cache.storage.YoloCacheStorage.getBoolean("file_key_chat_show_user_list_dialog", false)
    }

    /**
     * Assigned at the start of `onCreate`; every other method touches views through it, so nothing
     * may run before that assignment.
     */
    private lateinit var binding: ActivityConversationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(window,true)
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, 0)
        binding.conversationNavWrap.addStatusBarPadding(true)
        // The role is switched before `initView` and `initEvent`, so the role name, AI button
        // visibility and conversation are set first. `initView` then checks that visibility for
        // the guide. A missing extra becomes an empty id, which is passed on as is.
        switchChatRole(intent?.getStringExtra("role_id") ?: "")

        val entrance = intent?.getStringExtra("entrance")?:""
        // The entry is reported only when an entrance string was supplied.
        if (entrance.isNotEmpty()) {
            ChatAnalytics.reportChatEnter(this, entrance)
        }

        // `initView` sets the click handlers that `initEvent` may trigger, for example the posted
        // `roleList` click, so this order matters.
        initView()
        initEvent()
        initData()
    }

    /**
     * Stores a preview of the last message for this role in `UserRoleListManager` before the
     * screen goes away. Any throwable is swallowed, so `super.onDestroy` still runs.
     */
    override fun onDestroy() {
        try {
            val messageList = viewModel.messageLiveData.value ?: mutableListOf()
            if (messageList.isNotEmpty()) {
                messageList.lastOrNull()?.let {
                    if (it.from == "user") {
                        it.state
                    }
                    // Choice of preview text. A waiting or generating message uses its
                    // `answerOfInput`. Any message except `retry_response` and `new_conversation`
                    // uses its first item's content. Those two fall back to the message before
                    // them. Example: [user "hi", retry_response] gives "hi".
                    val msg = when {
                        it.from == "wait" || it.state == "generating" -> {
                            it.answerOfInput
                        }
                        it.from != "retry_response" && it.from != "new_conversation" -> {
                            it.messageItems.firstOrNull()?.content ?: ""
                        }
                        else -> {
                            // With a single message the index is -1, so `getOrNull` yields null
                            // and the preview becomes an empty string.
                            messageList.getOrNull(messageList.size - 2)?.messageItems?.firstOrNull()?.content ?: ""
                        }
                    }

                    // The preview is stored with the last message's creation time and a count of
                    // 0.
                    UserRoleListManager.updateLastMessage(
                            viewModel.roleInfo.roleId, msg,
                            it.recordCreateTime.time, 0)
                }
            }
        } catch (e: Throwable) {
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The config is reloaded on every resume. Its LiveData, observed in `initEvent`, then
        // rebuilds the suggestion strip.
        ChatConfigManager.loadConfig()
    }

    /**
     * Every `finish` call, including the toolbar back button, goes through `QuitChatDialog`. The
     * activity only really finishes in the dialog's confirm callback. Paths that must leave
     * without the dialog call `super.finish` directly.
     */
    override fun finish() {
        QuitChatDialog.showDialog(supportFragmentManager) {
            // When `vipStatus` is not true, the `QuerulousAntidrag` call runs with the quit-chat
            // scene key before the screen closes.
            if (VipManager.vipStatus.value != true) {
                TippeeManess.AphorizeNonvocalness.QuerulousAntidrag(this, "ad_scenes_quit_chat", null)
            }
            super.finish()
        }
    }

    companion object {

        /**
         * Opens the message database and registers the role with `UserRoleListManager` before
         * launching, ahead of the activity looking the role up by id in `switchChatRole`.
         */
        fun start (context: Context, roleItem: RoleItem, entrance:String) {
            MessageManager.openDatabase()
            UserRoleListManager.addRole(roleItem)
            context.startActivity(Intent(context, ConversationChatActivity::class.java).apply {
                putExtra("role_id", roleItem.roleId)
                putExtra("entrance", entrance)
            })
        }

        /**
         * Held in the companion, so it outlives any one activity instance. `start` alone does not
         * clear it, so a callback set by an earlier `startWithCallBack` stays until
         * `setStartServiceCallBack(null)`. It is invoked by `sendMessage` and `sendAiArtMessage`
         * when `VpnState` is not connected.
         */
        private var startServiceCallBack: AphorizeNonvocalness? = null

        fun startWithCallBack(context: Context, roleItem: RoleItem, entrance: String, callBack: AphorizeNonvocalness) {
            setStartServiceCallBack(callBack)
            start(context, roleItem, entrance)
        }

        fun setStartServiceCallBack(callBack: AphorizeNonvocalness?) {
            startServiceCallBack = callBack
        }
    }


    /**
     * Connects LiveData sources and adapter callbacks to the screen. It runs after `initView`, so
     * the click listeners it triggers already exist.
     */
    private fun initEvent() {
        if (showUserRoleListDialog) {
            // Posted so the click runs once the view is attached. The stored flag is cleared at
            // once, so the next visit does not open the list again.
            binding.roleList.post {
                binding.roleList.performClick()
            }
            com.bribeza.cache.storage.YoloCacheStorage.put("file_key_chat_show_user_list_dialog", false)
        }
        UserRoleListManager.getUserRoles().observe(this) { list ->
            viewModel.setChatRoleList(list)
        }
        viewModel.messageLiveData.observe(this) {
            // The old size is taken before submitting, because `currentList` changes once the diff
            // is applied. Scrolling happens in the commit callback and only when the count
            // changed. For example, going from 5 to 6 items scrolls to position 5, while an
            // in-place status update does not move the list.
            val preSize = adapter.currentList.size
            adapter.submitList(it) {
                if (preSize != it.size) {
                    binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                }
            }
        }
        // When the input gains focus, the list jumps to the newest message so it stays in view as
        // the keyboard opens.
        binding.messageInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
            }
        }
        viewModel.refreshChatUserListFlow.observe(this) {
            roleMiniListAdapter.notifyDataSetChanged()
        }

        // Suggestions are keyed "man" and "girl". Gender 1 takes "man", 2 takes "girl", and any
        // other value merges both. The adapter is updated only when the merged `one` list is
        // non-empty, so otherwise the previous suggestions stay.
        ChatConfigManager.getConfig().observe(this) { suggestMessageMap ->
            val suggestMessageList = SuggestMessage()
            when(viewModel.roleInfo.gender){
                1 ->{
                    suggestMessageMap["man"]?.apply {
                        SuggestMessageUtils.addSuggestions(suggestMessageList, this)
                    }
                }
                2 ->{
                    suggestMessageMap["girl"]?.apply {
                        SuggestMessageUtils.addSuggestions(suggestMessageList, this)
                    }
                }
                else ->{
                    suggestMessageMap["man"]?.apply {
                        SuggestMessageUtils.addSuggestions(suggestMessageList, this)
                    }
                    suggestMessageMap["girl"]?.apply {
                        SuggestMessageUtils.addSuggestions(suggestMessageList, this)
                    }
                }
            }
            if (suggestMessageList.one.isNotEmpty()) {
                recommendMessageAdapter.updateData(suggestMessageList)
            }
        }

        adapter.setOnAiArtPictureClickListener {
            PhotoDialog.newInstance(it).show(supportFragmentManager, null)
        }

        // Saving an image first passes the storage-permission check; the save action runs only
        // when it allows.
        adapter.setOnAiArtPictureSaveListener {
            ChatUsageAnalytics.reportAiArtSave(this)
            checkStoragePermission(savePictureAction(this, it))
        }

        // "Go try" on an image card reuses the AI button's click handler, with all of its checks.
        adapter.setOnAiArtGoTryListener {
            binding.aiBtn.performClick()
        }

        // Only image messages can be resent. The ratio whose `radio` matches the message is looked
        // up in the loaded ratio list, with the default ratio as fallback. The old task id is
        // passed so the view model can tell which task the new one replaces.
        adapter.setResendListener {
            if (it.from == "server_ai_art") {
                val messageItem = it.messageItems.first()
                newTxt2Img(messageItem.content, aiArtViewModel.ratioList.value?.firstOrNull { item -> item.radio == messageItem.radio }
                        ?: RatioItem.defaultRatio(),
                        messageItem.inspirationId, true, messageItem.taskId)
            }
        }
        // Only successful photo messages with at least one item open the full view. Every
        // "_preview" in the content is removed, so "a_preview.jpg" becomes "a.jpg".
        adapter.setPhotoClickListener {
            if (it.from != "photo") return@setPhotoClickListener
            if (it.state == "success" && it.messageItems.size > 0) {
                ChatRolePhotoActivity.start(this, it.messageItems.first().content?.replace("_preview", ""),
                        viewModel.roleInfo.roleId, "FROM_ROLE_PHOTO")
            }
        }
        adapter.setUrlClickListener {
            ChatRolePhotoActivity.start(this, it, viewModel.roleInfo.roleId, "FROM_ROLE_PHOTO")
        }

        binding.vipStatusContainer.setOnClickListener {
            CephalopodousBahiaite.AphorizeNonvocalness.FreshestWimblelike().OverslanderLubricant()?.invoke()
        }
    }

    /**
     * Starts an image task and follows it. The flow is collected in `lifecycleScope`, so
     * collection stops when the activity is destroyed. Each emission goes to `updateAiArtTask`
     * with `firstEmit`, which tells the view model whether this is the task's first status.
     */
    private fun newTxt2Img(content: String?, ratioItem: RatioItem, inspirationId: String?, isResend: Boolean = false, oldTaskId: String = "") {
        lifecycleScope.launch {
            var firstEmit = true
            aiArtViewModel.newTxt2ImgTask(inspirationId, ratioItem, content.orEmpty()).collect {
                viewModel.updateAiArtTask(it, firstEmit, isResend, content.orEmpty(), ratioItem, inspirationId, oldTaskId)
                when (it.status) {
                    // If the very first status is a failure, the prompt is put back into the input
                    // box, so the text can be sent again.
                    TaskRecord.STATUS_FAILED -> {
                        if (firstEmit && content?.isNotEmpty() == true) {
                            binding.messageInput.setText(content)
                        }
                    }
                    // A pending first status clears the suggestion strip.
                    TaskRecord.STATUS_PENDING -> {
                        if (firstEmit) {
                            recommendMessageAdapter.resetData()
                        }
                    }
                    else -> {

                    }
                }
                firstEmit = false
            }
        }
    }

    /**
     * Runs `block` only when writing files is allowed. Below API 28 (`VERSION_CODES.P`) this needs
     * `WRITE_EXTERNAL_STORAGE`. From 28 on, `block` runs directly.
     */
    private fun checkStoragePermission(block: () -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            val storagePermissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            when (storagePermissionState) {
                PackageManager.PERMISSION_GRANTED -> {
                    block()
                }
                else -> {
                    val shouldShowRequestPermissionRationale: Boolean =
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    // When a rationale should be shown, the permission is requested and
                    // `PermissionGrantedCallback` runs `block` on grant. Otherwise the app details
                    // settings page opens and `block` does not run.
                    when (shouldShowRequestPermissionRationale) {
                        true -> {
                            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .callback(PermissionGrantedCallback(block)).request()
                        }
                        false -> {
                            PermissionUtils.launchAppDetailsSettings()
                        }
                    }
                }
            }
        } else {
            block()
        }
    }

    private fun clearUnread(roleId: String) {
        UserRoleListManager.clearUnread(roleId)
    }

    /**
     * The effect needs the list's measured size. If layout has not happened yet, a one-shot
     * global-layout listener applies it after the first layout and then removes itself.
     */
    private fun doRecommendEffect() {
        if (binding.recommendTipList.width <= 0 || binding.recommendTipList.height <= 0) {
            binding.recommendTipList.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    realDoRecommendEffect()
                    binding.recommendTipList.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        } else {
            realDoRecommendEffect()
        }
    }

    private fun doTopGradualEffect() {
        if (binding.recyclerView.width <= 0 || binding.recyclerView.height <= 0) {
            binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    realDoTopGradualEffect()
                    binding.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        } else {
            realDoTopGradualEffect()
        }
    }

    /**
     * Redraws each visible suggestion chip as a bitmap with rounded corners, shifted by a scroll
     * offset. With `DST_IN`, only the parts of the chip bitmap covered by the round rect drawn
     * with the opaque default paint are kept, so the corners outside the radius are cleared.
     */
    private fun realDoRecommendEffect() {
        val cornerRadius = SizeUtils.dp2px(8f)
        val cornerPaint = Paint()
        val porterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        cornerPaint.xfermode = porterDuffXfermode

        // Both counters are shared by the scroll listener and the decoration below. `lastTotalDx`
        // is the last computed draw shift, and `maxDx` is how far past the list's width the single
        // visible chip extends.
        var lastTotalDx = 0
        var maxDx = 0
        binding.recommendTipList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                layoutManager?.let {
                    val firstVisiblePosition = it.findFirstVisibleItemPosition()
                    val lastVisibleItem = it.findLastVisibleItemPosition()
                    // When one chip fills the view, `maxDx` becomes its right edge minus the list
                    // width. Example: right edge 1200 and width 1000 give `maxDx` 200.
                    if (firstVisiblePosition == lastVisibleItem) {
                        val right = it.findViewByPosition(firstVisiblePosition)?.let {
                            it.right
                        } ?: 0
                        maxDx = right - recyclerView.width
                    }
                }
            }
        })
        binding.recommendTipList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // The last visible position seen on the previous offset pass. It starts at 0, and the
            // checks below treat 0 as "no earlier pass".
            private var lastVisiblePos = 0

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val layoutManager = parent.layoutManager as? LinearLayoutManager
                layoutManager?.let {
                    val curPosition = parent.getChildAdapterPosition(view)
                    val lastPosition = it.findLastVisibleItemPosition()
                    val firstPosition = it.findFirstVisibleItemPosition()
                    // Only children within one position of the visible range get offsets.
                    if (curPosition < firstPosition - 1 || curPosition > lastPosition + 1) {
                        return@let
                    }
                    // When the last visible position has moved forward since the previous pass,
                    // every child except the new last one gets a left offset equal to the whole
                    // list width.
                    if (lastVisiblePos <= lastPosition && lastVisiblePos > 0 && lastPosition != lastVisiblePos && curPosition != lastPosition) {
                        outRect.left = binding.recommendTipList.width
                    }
                    lastVisiblePos = lastPosition
                    // `lastVisiblePos` was just set to `lastPosition`, so the second clause holds
                    // only for the child right after the last visible one, and only when
                    // `lastPosition` is above 0.
                    if (curPosition == lastPosition || (curPosition == lastPosition + 1 && lastVisiblePos <= lastPosition && lastVisiblePos > 0)) {
                        if (curPosition != firstPosition && lastTotalDx > 0 && lastTotalDx < maxDx) {
                            // A right offset keeps the last chip's trailing gap tied to the draw
                            // shift. Example: width 1000 and `lastTotalDx` 150 give a right offset
                            // of 850. It applies only while the shift is strictly between 0 and
                            // `maxDx`.
                            outRect.right = parent.width - lastTotalDx
                        }
                    }
                }
            }

            // Works out `totalDx`, the shift applied to every chip snapshot. With one chip visible
            // at a position other than 0, the shift is its left edge minus the corner radius, and
            // that value is kept in `lastTotalDx` only if none was stored.
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                val layoutManager = parent.layoutManager as? LinearLayoutManager
                layoutManager?.let {
                    var totalDx = 0
                    val firstVisiblePosition = it.findFirstVisibleItemPosition()
                    val lastVisiblePosition = it.findLastVisibleItemPosition()
                    val firstItem = it.findViewByPosition(firstVisiblePosition)
                    if (firstVisiblePosition == lastVisiblePosition && firstItem != null) {
                        if (firstVisiblePosition != 0) {
                            totalDx = firstItem.left - cornerRadius
                            if (lastTotalDx == 0) {
                                lastTotalDx = totalDx
                            }
                        }
                    } else {
                        // With several chips visible, the shift is how far the first chip still on
                        // screen sticks out past the left edge. Example: left -30 and width 200
                        // give a visible right edge of 170, so the shift is 30. A chip that starts
                        // at or right of 0 gives 0.
                        var firstView: View? = null
                        var lastView: View? = null
                        for (i in firstVisiblePosition..lastVisiblePosition) {
                            val item = it.findViewByPosition(i)
                            if (item != null) {
                                if (firstView == null && item.right > 0) {
                                    firstView = item
                                }
                                lastView = item
                            }
                        }
                        totalDx = if (firstView != null && firstView.left < 0) {
                            val weightWidth = firstView.width
                            val firstViewVisibleRight = firstView.left + weightWidth
                            weightWidth - firstViewVisibleRight
                        } else {
                            0
                        }
                        lastTotalDx = totalDx
                    }
                    // A negative shift skips the redraw for this frame.
                    if (totalDx < 0) {
                        return
                    }
                    parent.children.forEach { child ->
                        val position = parent.getChildAdapterPosition(child)
                        if (position < firstVisiblePosition || position > lastVisiblePosition) {
                            return@forEach
                        }
                        // Chips whose shifted bitmap would fall wholly outside the list are not
                        // drawn.
                        val startXDistance = child.left - totalDx
                        if (startXDistance > parent.width || startXDistance + child.width < 0) {
                            return@forEach
                        }

                        val width = child.width
                        //文本的外边框
                        val textBorder = Rect(0, 0, width, child.height)
                        // A new ARGB bitmap the size of the chip is allocated for each chip on
                        // every draw pass, and the chip is drawn into it before masking.
                        val textBitmap = Bitmap.createBitmap(width, child.height, Bitmap.Config.ARGB_8888)
                        val textCanvas = Canvas(textBitmap)
                        child.draw(textCanvas)
                        //用圆角矩形做蒙版裁剪出圆角
                        textCanvas.drawRoundRect(RectF(textBorder), cornerRadius.toFloat(), cornerRadius.toFloat(), cornerPaint)
                        c.drawBitmap(textBitmap, child.left - totalDx.toFloat(), child.top.toFloat(), null)
                    }
                }
            }
        })
    }

    /**
     * The list height is taken once, after layout, so the fade band is the top 10% of that height.
     * For example, a height of 1500 px gives a 150 px band. The gradient runs from transparent at
     * the top to opaque black at the band's bottom; `CLAMP` keeps it opaque below.
     */
    private fun realDoTopGradualEffect() {
        val parentHost = binding.recyclerView.height
        val effectHost = parentHost * 0.1f
        val cornerRadius = SizeUtils.dp2px(20f)
        val shadowPaint = Paint()
        val porterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        shadowPaint.xfermode = porterDuffXfermode
        val shader = LinearGradient(0F, 0F, 0F, effectHost, intArrayOf(Color.TRANSPARENT, Color.BLACK), null, Shader.TileMode.CLAMP)
        var layerId = 0
        // `RecyclerView` calls `onDraw`, then draws its children, then calls `onDrawOver`. The
        // layer saved here therefore holds the messages, and the `DST_IN` rect drawn later scales
        // their alpha by the gradient.
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                //绘制列表内容前保存图层, 供顶部渐隐蒙版使用
                layerId = c.saveLayer(0F, 0F, parent.width.toFloat(), parentHost.toFloat(), null)
            }

            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(c, parent, state)
                // `restoreToCount` runs in both branches, so the layer saved in `onDraw` is always
                // merged back, with or without the fade.
                val firstChild = parent.getChildAt(0)
                //第一条消息还未滚出顶部时不做渐隐
                val atTop = firstChild != null && parent.getChildAdapterPosition(firstChild) == 0 && firstChild.top >= cornerRadius
                if (!atTop) {
                    shadowPaint.shader = shader
                    c.drawRect(0F, 0F, parent.width.toFloat(), effectHost, shadowPaint)
                }
                c.restoreToCount(layerId)
            }
        })
    }

    /**
     * Sets up the views and click handlers that stay the same across role switches. The two
     * decoration effects are added once at the end.
     */
    private fun initView() {
        binding.viewSdTask.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.viewImage.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // The top margin is cleared on the layout params object, and the same object is set back
        // on the list further down.
        val layoutParams = binding.recyclerView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = 0
        binding.messageSend.setOnClickListener {
            sendMessage()
            binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
        binding.recyclerView.layoutParams = layoutParams
        binding.roleList.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            showChatRoleListDialog()
        }
        binding.recyclerView.adapter = this.adapter
        val layoutManager = LinearLayoutManager(applicationContext)
        // Items fill from the bottom, so a short conversation sits next to the input box, not at
        // the top.
        layoutManager.stackFromEnd = true
        binding.recyclerView.layoutManager = layoutManager
        binding.inspirationButton.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            // The inspiration dialog does not open while the view model is still producing an
            // answer.
            if (viewModel.makingAnswer) return@setOnClickListener
            ChatAnalytics.reportInspirationClick(this@ConversationChatActivity)
            showInspirationDialog()
        }

        // The clicked suggestion, the lambda's receiver, is sent directly, so the text in the
        // input box stays as it is.
        recommendMessageAdapter.setMessageClickListener {
            ChatAnalytics.reportSuggestClick(this@ConversationChatActivity)
            sendMessage(this)
        }
        binding.recommendTipList.adapter = recommendMessageAdapter
        binding.messageInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The send button dims to half opacity and stops taking clicks while the input is
            // empty. Cleared input, including through the reset button, passes through here too.
            override fun afterTextChanged(s: Editable?) {
                if (binding.messageInput.text.isNullOrEmpty()) {
                    binding.messageSend.setAlpha(0.5f)
                    binding.messageSend.isClickable = false
                } else {
                    binding.messageSend.setAlpha(1f)
                    binding.messageSend.isClickable = true
                }
            }
        })
        binding.ivToolbarBack.setOnClickListener {
            ChatAnalytics.reportChatBack(this)
            finish()
        }
        // The prompt dialog opens when the `CursorinessSemideterministic` check is false or the
        // user is VIP. In every other case the click only invokes `OverslanderLubricant`.
        binding.aiBtn.setOnClickListener {
            if (!CephalopodousBahiaite.AphorizeNonvocalness.FreshestWimblelike().CursorinessSemideterministic()
                || VipManager.vipStatus.value == true) {
                binding.messageInput.clearFocus()
                val dialog = PromptInputDialog.newInstance()
                dialog.show(supportFragmentManager, null)
                // The prompt and ratio are read from `aiArtViewModel` when the dialog reports
                // creation, with the default ratio as fallback. Non-VIP users get `showAds` and no
                // image task. VIP users send the image message with the current inspiration id.
                dialog.onCreateListener = { val prompt = aiArtViewModel.prompt.value.orEmpty(); val ratioItem = aiArtViewModel.currRatio.value ?: RatioItem.defaultRatio()
                    ChatAnalytics.reportAiArtCreate(
                        this@ConversationChatActivity,
                        prompt,
                        ratioItem,
                        intent.getStringExtra("entrance")?:"",
                        viewModel.roleInfo.gender,
                        viewModel.roleInfo.roleId
                    )

                    lifecycleScope.launch {
                        if (!VipManager.isVip()){//未订阅
                            showAds()
                            return@launch
                        }
                        sendAiArtMessage(prompt, ratioItem, aiArtViewModel.currInsId.value)
                    }
                }
                // For VIP users this restarts the last unfinished task. The old unfinished message
                // is deleted first, so the restarted task does not leave a second card.
                dialog.hasBeingGenerated = {
                    lifecycleScope.launch {
                        if (VipManager.isVip()) {
                            viewModel.getLastTaskRecord()?.let {
                                viewModel.deleteLastNoFinishMessage()
                                newTxt2Img(it.content, it.ratioItem, it.inspirationId)
                            }
                        } else {
                            CephalopodousBahiaite.AphorizeNonvocalness.FreshestWimblelike().OverslanderLubricant()
                                ?.invoke()
                        }
                    }
                }
                return@setOnClickListener
            }

            CephalopodousBahiaite.AphorizeNonvocalness.FreshestWimblelike().OverslanderLubricant()
                ?.invoke()
        }
        binding.viewImage.setOnClickListener {
            // Scans from the newest message backwards and scrolls to the newest image message that
            // has items, hiding the `taskSuccess` banner. If there is none, nothing happens.
            for (i in adapter.currentList.size - 1 downTo  0) {
                adapter.currentList[i].takeIf { info -> info.messageItems.isNotEmpty() }?.let {
                    val messageItem = it.messageItems.first()
                    if (it.from == "server_ai_art") {
                        binding.recyclerView.scrollToPosition(i)
                        binding.taskSuccess.visibility = View.GONE
                        return@setOnClickListener
                    }
                }
            }
        }

        binding.reset.setOnClickListener {
            binding.messageInput.setText("")
        }
        doRecommendEffect()
        doTopGradualEffect()

        //aiBtn 有可能因为配置原因被隐藏
        if (binding.aiBtn.visibility == View.VISIBLE
            && AiArtGuide.shouldShow()
        ) {
            binding.aiGuide.visibility = View.VISIBLE
            binding.guideClose.setOnClickListener {
                binding.aiGuide.visibility = View.GONE
            }
            binding.goTry.setOnClickListener {
                binding.aiGuide.visibility = View.GONE
                binding.aiBtn.performClick()
            }
        }
    }

    private fun initData() {
        // The VIP entry area is shown only while the status is false, and it updates whenever the
        // status LiveData changes.
        VipManager.vipStatus.observe(this) {
            binding.vipStatusContainer.visibility = if (!it) View.VISIBLE else View.GONE
        }
    }

    /**
     * Loads the role's first avatar as the background, with a 0.2-size thumbnail shown first and a
     * 400 ms crossfade. A role with no avatars leaves the background unchanged. The loads use the
     * application context, so they are not bound to this activity's lifecycle.
     */
    private fun initBackGround() {
        val transFormation = RequestOptions().sizeMultiplier(0.2F)
        val avatar = viewModel.roleInfo.roleAvatars.firstOrNull() ?: return
        com.bumptech.glide.Glide.with(applicationContext).load(avatar)
                .thumbnail(com.bumptech.glide.Glide.with(applicationContext)
                        .load(avatar).apply(transFormation)).transition(
                DrawableTransitionOptions().crossFade(400)
        ).into(binding.conversationBg)
    }

    /**
     * Returns whether the view model accepted the message, and the checks run in order. A busy
     * view model shows a toast with {role} replaced by the role name. A disconnected `VpnState`
     * invokes the stored callback and closes the screen through `super.finish`, skipping the quit
     * dialog. A false result from the first `ChatTimesManager` check stops the send. When the
     * second check returns true, a reminder dialog is shown but the send still continues.
     */
    private fun sendMessage(msg: String? = null): Boolean {
        if (viewModel.makingAnswer) {
            showToast(getString(R.string.making_answer_tip).replace("{role}", viewModel.roleInfo.roleName))
            return false
        }
        KeyboardUtils.hideSoftInput(binding.messageInput)
        if (!VpnState.isConnected) {
            startServiceCallBack?.invoke()
            super.finish()
            return false
        }

        if (!ChatTimesManager.GranadaDenigrates.OverslanderLubricant()) return false
        if (ChatTimesManager.GranadaDenigrates.GranadaDenigrates()) {
            ChatUsageAnalytics.reportTimesRemindShow(this)
            ChatTimesGetRemindDialogFragment.showChatTimesGetRemindDialogFragment(this.supportFragmentManager)
        }
        // With no argument, the typed text is used. The input is cleared and the send is reported
        // even when the text is empty, and the empty check comes afterwards.
        val content = if (msg.isNullOrEmpty()) {
            val temp = binding.messageInput.text.toString()
            binding.messageInput.setText("")
            ChatAnalytics.reportChatSend(this, temp)
            temp
        } else {
            msg
        }
        if (content.isEmpty()) return false
        ChatUsageAnalytics.reportRoleMessage(this, viewModel.roleInfo.roleId)
      return  viewModel.sendMessage(content)
    }

    /**
     * Clears the unread count of the current role before listing roles. Picking the role already
     * open does nothing; any other pick switches the screen in place.
     */
    private fun showChatRoleListDialog() {
        clearUnread(viewModel.roleInfo.roleId)
        val dialog = ChatRoleListDialog.newInstance(viewModel.roleInfo.roleAvatars.firstOrNull())
        dialog.setChatRoleList(viewModel.chatUserList)
        dialog.setOnItemClick {
            val role = viewModel.chatUserList[it]
            if (role.roleId != viewModel.roleInfo.roleId) {
                switchChatRole(role.roleId)
            }
        }

        com.bribeza.chat.utils.showDialogSafely(dialog, supportFragmentManager, null)
    }

    /**
     * The chosen question's `apiQuestion` goes through `sendMessage`, so it passes the same busy,
     * connection and usage checks as typed text.
     */
    private fun showInspirationDialog() {
        val dialog = ChatSuggestDialog.newInstance()
        dialog.setQas(viewModel.roleInfo.qas)
        dialog.setSuggestListener {
            sendMessage(it.apiQuestion)
        }
        dialog.show(supportFragmentManager, null)
    }

    /**
     * Moves the screen to another role. Users without VIP status get the enter-chat ad call on
     * every switch, including the first one from `onCreate`.
     */
    private fun switchChatRole(roleId: String) {
        //如果没有订阅广告 则正常切换
        if (VipManager.vipStatus.value  != true){

            showAd("ad_scenes_enter_chat_rol")
        }

        clearUnread(roleId)
        //修改列表
        viewModel.messageLiveData.value?.lastOrNull()?.let {
            UserRoleListManager.updateLastMessage(
                    viewModel.roleInfo.roleId, it.messageItems.firstOrNull()?.content
                    ?: "", it.recordCreateTime.time, 0)
        }
        // An unknown id stops here: the ad call, the unread clear and the preview save have
        // already run, and the screen keeps the previous role.
        val roleItem = UserRoleListManager.findRole(roleId) ?: return
        binding.tvRoleName.text = roleItem.roleName
        roleItem.sd?.tagId?.let { aiArtViewModel.fetchRecommendInspiration(it) }
        roleItem.sd?.styleId?.isBlank()
        ChatUsageAnalytics.reportRoleEnter(this, roleItem.roleId)
        UserRoleListManager.setCurrentRole(roleItem)
        //控制AI Btn 的展示 以及SD流程的UI
        binding.aiBtn.visibility = if (CephalopodousBahiaite.AphorizeNonvocalness.FreshestWimblelike().AphorizeNonvocalness() != true){
            View.GONE
        }else{
            if (roleItem.sd?.styleId.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        // Assigned before `initConversation`, so the conversation is loaded for the new role.
        viewModel.roleInfo = roleItem
        viewModel.initConversation {
            //如果有需要恢复任务的卡片
            val taskIds = mutableListOf<String>()
            // Collects the task ids of image messages that have a task id but no url yet.
            // `checkTaskRecord` returns one flow per record, and each is collected in its own
            // coroutine, so those cards resume updating. Each flow is marked as not a resend and
            // passes the record's own id as the old task id.
            it.forEach {
                it.messages.forEach {
                    if (it.from == "server_ai_art" && it.messageItems.isNotEmpty()) {
                        val messageItem = it.messageItems.first()
                        if (messageItem.url.isNullOrBlank() && messageItem.taskId.isNotBlank()) {
                            taskIds.add(messageItem.taskId)
                        }
                    }
                }
            }
            aiArtViewModel.checkTaskRecord(taskIds).forEach {
                lifecycleScope.launch {
                    var firstEmit = true
                    it.collect {
                        viewModel.updateAiArtTask(it, firstEmit, false, it.content.orEmpty(), it.ratioItem, it.inspirationId, it.id)
                        firstEmit = false
                    }
                }
            }

        }
        recommendMessageAdapter.resetData()
        initBackGround()
    }

    /** --------------------------------------Ai相关逻辑------------------------- */
    internal fun sendAiArtMessage(content: String?, ratioItem: RatioItem, inspirationId: String?) {
        KeyboardUtils.hideSoftInput(binding.messageInput)
        if (!VpnState.isConnected) {
            startServiceCallBack?.invoke()
            super.finish()
            return
        }
        viewModel.sendAiArtMessage(content.orEmpty(), ratioItem, inspirationId.orEmpty()) {
            newTxt2Img(content, ratioItem, inspirationId)
        }
    }

    /**
     * Skipped for VIP users. Otherwise it picks between two calls with the generate-image scene
     * key, depending on `isRewardAdReady`.
     */
    internal fun showAds(){
        if (VipManager.vipStatus.value == true) return
        if (!TippeeManess.AdConfig.isRewardAdReady(BaseApplication.application())){
            TippeeManess.AphorizeNonvocalness.QuerulousAntidrag (this,"ad_scenes_generate_img",null)
        }else{
            TippeeManess.FreshestWimblelike_2.DinotheriumScherm(this,"ad_scenes_generate_img",null,null)
        }
    }

    private fun showAd(scenes:String){
        TippeeManess.AphorizeNonvocalness.QuerulousAntidrag (this,scenes,null)
    }

    /**
     * Compares the touch point with the send button's window position, inclusive on both ends.
     * Example: a button at (900,1700) sized 100x80 covers x 900..1000 and y 1700..1780.
     */
    private fun isInSendButton(event: MotionEvent): Boolean {
        val sendLocation = intArrayOf(0, 0)
        binding.messageSend.getLocationInWindow(sendLocation)
        val left = sendLocation[0]
        val top = sendLocation[1]
        val rightLimit = sendLocation[0] + binding.messageSend.width
        val bottomLimit = top + binding.messageSend.height
        return event.x.toInt() in left..rightLimit && event.y.toInt() in top..bottomLimit
    }

    /**
     * True only when the focused view is an `EditText` and the touch lies outside its window
     * bounds. A null or non-`EditText` focus gives false, so the `!!` in `dispatchTouchEvent` is
     * only reached with a view.
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x.toInt() in left..right
                    && event.y.toInt() in top..bottom)
        }
        return false
    }

    /**
     * On a press that starts outside the focused text field, the keyboard is hidden. Presses on
     * the send button skip this, so the send click happens first and `sendMessage` hides the
     * keyboard itself.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            if (isInSendButton(ev)) return super.dispatchTouchEvent(ev)
            //获取当前获得焦点的View
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                KeyboardUtils.hideSoftInput(v!!)
            }
            return super.dispatchTouchEvent(ev)
        }
        // For all other actions, the window dispatch runs, with `onTouchEvent` as fallback when
        // the window does not consume the event, the same order the platform `Activity` uses.
        return (if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev))
    }
}

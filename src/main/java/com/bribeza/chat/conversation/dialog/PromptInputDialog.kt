/*
 * Bottom-anchored dialog where the user writes or picks a prompt, chooses an aspect ratio and
 * starts image generation. Text in the edit field flows through a TextWatcher into the
 * activity-scoped AIArtViewModel, and LiveData observers feed the ratio and inspiration lists back
 * into their adapters. Picking an inspiration writes its prompt into the field, which runs the
 * same watcher, and stores its id separately. The create button either stops with a toast when a
 * non-VIP user has no ad ready, or launches generatePrompt. onStart and onStop pair the
 * registration of a keyboard listener that swaps the controls shown while typing.
 */
package com.bribeza.chat.conversation.dialog

import TippeeManess.AdConfig
import TippeeManess.AdManager
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bribeza.base.app.BaseApplication
import com.bribeza.base.widget.BaseDialogFragment
import com.bribeza.chat.R
import com.bribeza.chat.conversation.AdHelper
import com.bribeza.chat.conversation.VipManager
import com.bribeza.chat.databinding.DialogPromptInputBinding
import com.bribeza.chat.model.AIArtViewModel
import kotlinx.coroutines.launch

class PromptInputDialog : BaseDialogFragment() {


    companion object {
        fun newInstance(): PromptInputDialog {
            return PromptInputDialog()
        }

    }

    var onCreateListener: (() -> Unit)? = null

    var hasBeingGenerated: (() -> Unit)? = null

    internal lateinit var binding: DialogPromptInputBinding

    /**
     * Scoped to the activity, so the prompt, ratio and inspiration state outlive this dialog and
     * are the same instance any other caller gets from that activity.
     */
    internal val viewModel: AIArtViewModel by lazy {
        ViewModelProvider(requireActivity()).get(AIArtViewModel::class.java)
    }
    private val ratioAdapter by lazy {
        RatioAdapter()
    }

    private val inspirationAdapter by lazy {
        InspirationAdapter()
    }


    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Assigned here, before onViewCreated and onStart read it; reading the lateinit earlier
        // would throw.
        binding = DialogPromptInputBinding.inflate(inflater, container, false)
        AdHelper.initAds(requireContext())
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Writing the attributes back after editing applies bottom gravity, full width and content
        // height. The transparent background lets the layout's own drawable show.
        dialog?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.attributes = params
        }
        // Back presses and outside taps no longer dismiss, so closing depends on explicit calls
        // such as the close button's dismissAllowingStateLoss.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Visibility is read again from the activity on each change instead of from the height
        // argument. While typing, the ratio title, ratio list and create button go, done appears,
        // and close turns INVISIBLE so it keeps its space.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity()) { height ->
            activity?.let {
                val isKeyboardShown = KeyboardUtils.isSoftInputVisible(it)
                binding.aspectRatioTitle.visibility = if (isKeyboardShown) View.GONE else View.VISIBLE

                binding.radioRecyclerview.visibility = if (isKeyboardShown) View.GONE else View.VISIBLE
                binding.create.visibility = if (isKeyboardShown) View.GONE else View.VISIBLE
                binding.done.visibility = if (isKeyboardShown) View.VISIBLE else View.GONE
                binding.close.visibility = if (isKeyboardShown) View.INVISIBLE else View.VISIBLE
            }

        }
    }

    override fun onStop() {
        super.onStop()
        // onStart registers the listener again.
        KeyboardUtils.unregisterSoftInputChangedListener(requireActivity().window)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts disabled; the watcher enables it once the field holds non-blank text.
        binding.create.isEnabled = false
        binding.createText.isEnabled = false
        // The ad badge is hidden for VIP users and stays grey until a prompt exists.
        binding.createImage.visibility = if (VipManager.isVip()) View.GONE else View.VISIBLE
        binding.createImage.setImageResource(R.mipmap.qr_ic_ad_grey)
        binding.etPrompt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not used
            }

            override fun afterTextChanged(s: Editable?) {
                // Toggle clear button visibility based on text input
                binding.clear.visibility =
                    if (s.isNullOrBlank()) View.GONE else View.VISIBLE
                binding.create.isEnabled = !s.isNullOrBlank()
                binding.createImage.setImageResource(
                    if (s.isNullOrBlank()) {
                        R.mipmap.qr_ic_ad_grey
                    } else {
                        R.mipmap.qr_ic_ad_new
                    }
                )
                binding.createText.isEnabled = !s.isNullOrBlank()
                // A null Editable is sent as an empty prompt, so the view model always tracks the
                // field's current text.
                viewModel.updatePrompt(s?.toString().orEmpty())
            }
        })
        // The watcher is attached first so that restoring the saved prompt also sets the clear
        // button and create state.
        binding.etPrompt.setText(viewModel.prompt.value)
        binding.clear.setOnClickListener {
            // The inspiration id is reset along with the prompt; the setText below then runs the
            // watcher, which hides clear and disables create.
            viewModel.updatePrompt("")
            viewModel.updateInsId(null);
            binding.etPrompt.setText("")
        }
        binding.close.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // One decoration serves both lists and adds 8dp to the right of every item, the last one
        // included; at density 2.75 that is 8 × 2.75 = 22 px.
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Spacing between adjacent items
                outRect.right = (8 * view.resources.displayMetrics.density).toInt()
            }
        }

        binding.radioRecyclerview.addItemDecoration(itemDecoration)
        binding.radioRecyclerview.adapter = ratioAdapter

        binding.inspirationRecyclerview.addItemDecoration(itemDecoration)
        binding.inspirationRecyclerview.adapter = inspirationAdapter
        // If randomInspiration returns null, the prompt, id and selection stay as they were; the
        // ad call happens either way.
        inspirationAdapter.setRandomClickListener {
            activity?.let { activity ->
                AdHelper.showAd(activity)
            }
            val inspiration = viewModel.randomInspiration()
            inspiration?.let {
                binding.etPrompt.setText(it.prompt)
                viewModel.updateInsId(it.insId);
                inspirationAdapter.selectItem(it)
            }
        }
        inspirationAdapter.setItemClickListener {
            activity?.let { activity ->
                AdHelper.showAd(activity)
            }
            binding.etPrompt.setText(it.prompt)
            viewModel.updateInsId(it.insId);
        }
        // The click is only reported to the view model; the highlight is set by the currRatio
        // observer below.
        ratioAdapter.setOnItemClickListener {
            viewModel.selectedRatio(it)
        }

        // Bound to viewLifecycleOwner so updates stop when the dialog's view is destroyed.
        viewModel.recommendInspirations.observe(viewLifecycleOwner) {
            inspirationAdapter.submitList(it)
        }
        viewModel.ratioList.observe(viewLifecycleOwner) {
            ratioAdapter.submitList(it)
        }
        viewModel.currRatio.observe(viewLifecycleOwner) {
            ratioAdapter.select(it)
        }

        binding.done.setOnClickListener {
            KeyboardUtils.hideSoftInput(dialog?.window)
        }

        binding.create.setOnClickListener {
            activity?.let {
                AdHelper.preloadAd(it)
            }
            // Built on every click, before the ad check decides whether generation runs.
            val fullPopup = FragmentLoadingPopup(this)
            // A null status counts as non-VIP.
            val isVip = VipManager.vipStatus.value ?: false
            val application = BaseApplication.application()
            // Generation is blocked only when all three hold. For example, a non-VIP user with
            // only an interstitial ready still proceeds.
            if (!isVip && !AdConfig.isRewardAdReady(application)   && !AdManager.isInterstitialReady(application)) {
                AdHelper.loadAd(requireContext())
                ToastUtils.showShort("Ads are loading, please wait, let's chat first")
                AdManager.recordAdEvent(application, "")
                AdConfig.setAdValue(application, "");
                return@setOnClickListener
            }
            // Runs in the fragment's lifecycleScope, so the work is cancelled when the fragment is
            // destroyed.
            lifecycleScope.launch {
                generatePrompt(fullPopup, this@PromptInputDialog)
            }

        }

        // Runs on every view creation and, when an inspiration exists, replaces the prompt
        // restored above along with its id and selection.
        val inspiration = viewModel.randomInspiration()

        inspiration?.let {
            binding.etPrompt.setText(it.prompt)
            viewModel.updateInsId(it.insId);
            inspirationAdapter.selectItem(it)

        }

    }

}

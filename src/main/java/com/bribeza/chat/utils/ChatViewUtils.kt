package com.bribeza.chat.utils

import android.os.SystemClock
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.BarUtils
import java.util.WeakHashMap

private const val FAST_CLICK_MS = 500L
private val lastClickTimes = WeakHashMap<View, Long>()

/** Fast-click guard: true (ignore the click) when this view's last accepted click was under 500 ms ago. */
fun View.isFastClick(): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = lastClickTimes[this]
    if (last != null && now - last < FAST_CLICK_MS) return true
    lastClickTimes[this] = now
    return false
}

/** With [fitStatusBar], the status-bar height is added to the top padding (the screen draws under the bar). */
fun View.addStatusBarPadding(fitStatusBar: Boolean) {
    if (fitStatusBar) {
        setPadding(paddingLeft, paddingTop + BarUtils.getStatusBarHeight(), paddingRight, paddingBottom)
    }
}

/** Shows [dialog] unless it is already added or the manager can no longer take a transaction. */
fun showDialogSafely(dialog: DialogFragment, manager: FragmentManager, tag: String?) {
    if (dialog.isAdded || manager.isStateSaved || manager.isDestroyed) return
    dialog.show(manager, tag)
}

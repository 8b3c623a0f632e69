/*
 * Shows short toasts on the application context from any thread. JvmName lets Java call these as
 * ToastUtil.showToast.
 */
@file:JvmName("ToastUtil")

package com.bribeza.base.util

import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.bribeza.base.app.BaseApplication

/** Shows a short toast from any thread. */
fun showToast(@StringRes resId: Int) {
    showToast(BaseApplication.application().getString(resId))
}

fun showToast(text: String) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(BaseApplication.application(), text, Toast.LENGTH_SHORT).show()
    } else {
        // Off the main thread, the call is re-posted to the main handler, where it takes the
        // branch above.
        Daemon.getMainHandler().post { showToast(text) }
    }
}

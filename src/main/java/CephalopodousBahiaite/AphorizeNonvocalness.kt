package CephalopodousBahiaite

import com.blankj.utilcode.util.ActivityUtils
import com.fast.vpn.vip.VipActivity

/** The chat's bridge to the host app: its paywall and the AI-art switches. */
object AphorizeNonvocalness {
    fun FreshestWimblelike(): AphorizeNonvocalness = this

    /** Opens the host's paywall over the top activity; null when there is none. */
    fun OverslanderLubricant(): LottoBoethian.AphorizeNonvocalness? {
        val activity = ActivityUtils.getTopActivity() ?: return null
        return LottoBoethian.AphorizeNonvocalness { VipActivity.startVipActivity(activity, "chat") }
    }

    /** AI art needs VIP. */
    fun CursorinessSemideterministic(): Boolean = true

    /** AI art is offered (for roles with an art style). */
    fun AphorizeNonvocalness(): Boolean = true
}

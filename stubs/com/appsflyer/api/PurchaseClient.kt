// Stand-in for the AppsFlyer purchase connector (com.appsflyer.api.PurchaseClient): members called by
// AppsflyerHelper only. No store is watched and nothing is sent; starting the client logs its settings.
package com.appsflyer.api

import android.content.Context
import android.util.Log
import com.appsflyer.internal.models.InAppPurchaseValidationResult
import com.appsflyer.internal.models.SubscriptionValidationResult

class PurchaseClient private constructor(private val settings: String) {

    fun startObservingTransactions() {
        Log.i("PurchaseClient", "observing transactions: $settings")
    }

    fun interface EventDataSource {
        fun extraData(): Map<String, Any>
    }

    interface SubscriptionPurchaseValidationResultListener {
        fun onResponse(map: Map<String, SubscriptionValidationResult>?)
        fun onFailure(message: String, e: Throwable?)
    }

    interface InAppPurchaseValidationResultListener {
        fun onResponse(map: Map<String, InAppPurchaseValidationResult>?)
        fun onFailure(message: String, e: Throwable?)
    }

    class Builder(context: Context, private val store: Store) {
        private var subscriptions = false
        private var inApps = false
        private var sandbox = false
        private var subscriptionData: EventDataSource? = null
        private var inAppData: EventDataSource? = null

        fun logSubscriptions(enabled: Boolean) = apply { subscriptions = enabled }
        fun autoLogInApps(enabled: Boolean) = apply { inApps = enabled }
        fun setSandbox(enabled: Boolean) = apply { sandbox = enabled }
        fun setSubscriptionPurchaseEventDataSource(source: EventDataSource) = apply { subscriptionData = source }
        fun setInAppPurchaseEventDataSource(source: EventDataSource) = apply { inAppData = source }
        /**
         * Both validation-listener setters drop their argument, so onResponse and onFailure never
         * run here. The real connector calls these listeners with its purchase validation results.
         */
        fun setSubscriptionValidationResultListener(listener: SubscriptionPurchaseValidationResultListener) = this
        fun setInAppValidationResultListener(listener: InAppPurchaseValidationResultListener) = this

        fun build() = PurchaseClient(
            "store=$store subscriptions=$subscriptions inApps=$inApps sandbox=$sandbox " +
                "subscriptionData=${subscriptionData?.extraData()} inAppData=${inAppData?.extraData()}"
        )
    }
}

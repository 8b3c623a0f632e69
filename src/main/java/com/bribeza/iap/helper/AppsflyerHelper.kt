/*
 * Sets up an AppsFlyer purchase client for the Google store that logs subscription and in-app
 * purchases with sandbox off, and tags each kind of event with a type. A call to
 * observeTransactions builds the client with its event data sources and validation listeners, then
 * starts observing. The observed flag is the state shared between calls and makes later calls
 * return early. Any exception during build or start is swallowed by runCatching.
 */
package com.bribeza.iap.helper

import android.content.Context
import com.appsflyer.api.PurchaseClient
import com.appsflyer.api.Store
import com.appsflyer.internal.models.InAppPurchaseValidationResult
import com.appsflyer.internal.models.SubscriptionValidationResult

object AppsflyerHelper {
    /**
     * Becomes true only after startObservingTransactions returns without throwing, and nothing
     * here resets it.
     */
    private var observed = false

    fun observeTransactions(context: Context) {
        // After one successful setup, every later call does nothing.
        if (observed) return
        // A failure gives the caller no signal, but observed stays false, so the next call retries
        // the whole setup.
        runCatching {
            val purchaseClient = PurchaseClient.Builder(context, Store.GOOGLE)
                .logSubscriptions(true)
                .autoLogInApps(true)
                .setSandbox(false)
                .setSubscriptionPurchaseEventDataSource {
                    // Each subscription purchase event gets the extra entry type=Subscription.
                    hashMapOf("type" to "Subscription")
                }
                .setInAppPurchaseEventDataSource {
                    // In-app product events are told apart by type=InApps.
                    hashMapOf("type" to "InApps")
                }
                .setSubscriptionValidationResultListener(
                    object : PurchaseClient.SubscriptionPurchaseValidationResultListener {
                        // Entries are keyed by purchase token. A null map is skipped by the safe
                        // call. Each entry branches on success to read either subscriptionPurchase
                        // or failureData.
                        override fun onResponse(map: Map<String, SubscriptionValidationResult>?) {
                            // Result messages are built but not logged.
                            map?.forEach { (pToken, validatedPurch) ->
                                if (validatedPurch.success) {
                                    "[PurchaseConnector]: Subscription with ID $pToken was validated successfully, " +
                                        "purchase: ${validatedPurch.subscriptionPurchase}"
                                } else {
                                    "[PurchaseConnector]: Subscription with ID $pToken wasn't validated successfully, " +
                                        "failureData: ${validatedPurch.failureData}"
                                }
                            }
                        }

                        // Called when validation cannot complete, and only the message is read.
                        override fun onFailure(message: String, e: Throwable?) {
                            "[PurchaseConnector]: Validation fail: $message"
                        }
                    },
                )
                .setInAppValidationResultListener(
                    object : PurchaseClient.InAppPurchaseValidationResultListener {
                        // Mirrors the subscription listener but reads productPurchase on success.
                        override fun onResponse(map: Map<String, InAppPurchaseValidationResult>?) {
                            // Result messages are built but not logged.
                            map?.forEach { (pToken, validatedPurch) ->
                                if (validatedPurch.success) {
                                    "[PurchaseConnector]: Product with Purchase Token $pToken was validated successfully, " +
                                        "purchase: ${validatedPurch.productPurchase}"
                                } else {
                                    "[PurchaseConnector]: Subscription with Purchase Token $pToken wasn't validated " +
                                        "successfully, failureData: ${validatedPurch.failureData}"
                                }
                            }
                        }

                        override fun onFailure(message: String, e: Throwable?) {
                            "[PurchaseConnector]: Validation fail: $message"
                        }
                    },
                )
                .build()

            purchaseClient.startObservingTransactions()
            // Set last, so a throw from startObservingTransactions leaves the flag false.
            observed = true
        }
    }
}

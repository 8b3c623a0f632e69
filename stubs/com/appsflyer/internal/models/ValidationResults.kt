// Stand-in for the AppsFlyer purchase connector's validation results: the fields AppsflyerHelper reads.
package com.appsflyer.internal.models

class SubscriptionValidationResult(val success: Boolean, val subscriptionPurchase: Any?, val failureData: Any?)

class InAppPurchaseValidationResult(val success: Boolean, val productPurchase: Any?, val failureData: Any?)

// Stand-in for the AppsFlyer purchase connector's store choice: the one value AppsflyerHelper uses.
package com.appsflyer.api

enum class Store { GOOGLE }

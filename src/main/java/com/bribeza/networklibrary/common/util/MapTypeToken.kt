/*
 * Captures the generic Map type so Gson can deserialize string-to-string maps.
 */
package com.bribeza.networklibrary.common.util

import com.google.gson.reflect.TypeToken

internal class MapTypeToken : TypeToken<Map<String?, String?>?>()

/*
 * Captures the generic TreeMap type so Gson can deserialize key-sorted maps.
 */
package com.bribeza.networklibrary.common.model

import com.google.gson.reflect.TypeToken

import java.util.TreeMap

internal class TreeMapTypeToken : TypeToken<TreeMap<String, Any?>?>()

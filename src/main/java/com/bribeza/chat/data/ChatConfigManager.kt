package com.bribeza.chat.data

import com.bribeza.networklibrary.http.HttpClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bribeza.chat.data.response.SuggestMessage
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The chat's suggestion config from the server: suggestion chips keyed "man" and "girl". */
class ChatConfigManager {
    companion object {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        private val config = MutableLiveData<Map<String, SuggestMessage>>()

        /** Loads the config again; the LiveData keeps the last one if that fails. */
        fun loadConfig() {
            scope.launch {
                HttpClient.getInstance().execute<Map<String, SuggestMessage>>(
                    "GET", "chat/config", null, null, object : TypeToken<Map<String, SuggestMessage>>() {}.type
                ).getData()?.let { config.postValue(it) }
            }
        }

        fun getConfig(): LiveData<Map<String, SuggestMessage>> = config
    }
}

package com.bribeza.chat.data

import com.bribeza.networklibrary.http.HttpClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bribeza.cache.storage.YoloCacheStorage
import com.bribeza.chat.data.response.RoleItem
import com.bribeza.chat.model.ChatUserInfo
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The roles the user chats with (kept in the store, newest first) and all roles the server offers. */
class UserRoleListManager {
    companion object {
        private const val KEY_USER_ROLES = "chat_user_role_list"
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        private val userRoles = MutableLiveData<List<ChatUserInfo>>()
        private val allRoles = MutableLiveData<List<RoleItem>>()
        @Volatile
        private var loadingRoles = false

        @Synchronized
        private fun users(): MutableList<ChatUserInfo> =
            YoloCacheStorage.getObject(KEY_USER_ROLES, null, Array<ChatUserInfo>::class.java)?.toMutableList()
                ?: mutableListOf()

        @Synchronized
        private fun change(block: (MutableList<ChatUserInfo>) -> Unit) {
            val list = users()
            block(list)
            YoloCacheStorage.putObject(KEY_USER_ROLES, list)
            userRoles.postValue(list)
        }

        /** Stores the preview of the role's last message and its unread count. */
        fun updateLastMessage(roleId: String, message: String, time: Long, unread: Int) = change { list ->
            list.firstOrNull { it.roleId == roleId }?.apply {
                lastMessage = message
                lastTime = time
                this.unread = unread
            }
        }

        /** Adds the role to the user's list (on top) unless it is there already. */
        fun addRole(role: RoleItem) = change { list ->
            val user = list.firstOrNull { it.roleId == role.roleId }
            if (user == null) list.add(0, ChatUserInfo(role.roleId, role)) else user.roleInfo = role
        }

        /** The user's roles. */
        fun getUserRoles(): LiveData<List<ChatUserInfo>> {
            userRoles.postValue(users())
            return userRoles
        }

        /** Clears the role's unread count. */
        fun clearUnread(roleId: String) = change { list ->
            list.firstOrNull { it.roleId == roleId }?.unread = 0
        }

        /** The role with this id, from the user's list or from the server's roles. */
        fun findRole(roleId: String): RoleItem? =
            users().firstOrNull { it.roleId == roleId }?.roleInfo
                ?: allRoles.value?.firstOrNull { it.roleId == roleId }

        /** Makes the role the current one: first in the user's list. */
        fun setCurrentRole(role: RoleItem) = change { list ->
            val user = list.firstOrNull { it.roleId == role.roleId } ?: ChatUserInfo(role.roleId)
            user.roleInfo = role
            list.remove(user)
            list.add(0, user)
        }

        /** All roles the server offers; loaded on the first call. */
        fun getAllRoles(): LiveData<List<RoleItem>> {
            if (allRoles.value == null && !loadingRoles) {
                loadingRoles = true
                scope.launch {
                    HttpClient.getInstance().execute<List<RoleItem>>(
                        "GET", "chat/roles", null, null, object : TypeToken<List<RoleItem>>() {}.type
                    ).getData()
                        ?.let { allRoles.postValue(it) }
                    loadingRoles = false
                }
            }
            return allRoles
        }
    }
}

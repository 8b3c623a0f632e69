/*
 * Looks up the AuthUser cached under sp_key_auth_user, passing null as the default value.
 */
package com.bribeza.networklibrary.common.util

import com.bribeza.cache.storage.YoloCacheStorage
import com.bribeza.networklibrary.common.model.AuthUser

class AuthUserStore {
    companion object {
        fun authUser(): AuthUser? {
            return YoloCacheStorage.getObject("sp_key_auth_user", null, AuthUser::class.java)
        }
    }
}

/*
 * Asks the server to revoke the refresh token, then clears the local session even if that call
 * throws.
 */
package com.solnera.core.session

import com.solnera.core.network.AuthApi
import com.solnera.core.network.dto.LogoutRequestDto

suspend fun TokenStore.logoutRemoteThenClear(
    authApi: AuthApi,
) {
    val refreshToken = currentRefreshToken()
    try {
        authApi.logout(LogoutRequestDto(refreshToken = refreshToken))
    } catch (_: Exception) {
    }
    clear()
}

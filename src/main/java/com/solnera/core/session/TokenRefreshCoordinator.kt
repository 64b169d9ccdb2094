/*
 * Refreshes the access token under a single lock, so concurrent callers whose token expired run at
 * most one refresh at a time. refreshBlocking returns true when a usable token is stored. If the
 * refresh token is missing or the response is rejected, it clears the store and calls
 * onRefreshFailed. An IOException leaves the session intact.
 */
package com.solnera.core.session

import com.solnera.core.network.dto.AuthResultDto
import java.io.IOException

/**
 * Thread-safe access-token refresh using the refresh-token grant.
 * Refresh token is never exposed via exceptions or callbacks.
 */
internal class TokenRefreshCoordinator(
    private val tokenStore: TokenStore,
    private val refresh: (refreshToken: String) -> AuthResultDto,
    private val onRefreshFailed: () -> Unit = {},
    /** Optional extra guard (e.g. role allowlist) on refresh response. */
    private val sessionAllowed: (AuthResultDto) -> Boolean = { true },
) {
    private val lock = Any()

    fun refreshBlocking(failedAccessToken: String?): Boolean =
        synchronized(lock) {
            val current = tokenStore.currentToken()
            // If another thread already replaced the rejected token, that result is reused.
            // Example: the caller saw token A fail, and the store now holds B, so it returns true
            // without refreshing.
            if (!current.isNullOrBlank() && !failedAccessToken.isNullOrBlank() && current != failedAccessToken) {
                return true
            }

            val refreshToken = tokenStore.currentRefreshToken()
            if (refreshToken.isNullOrBlank()) {
                failAndClear()
                return false
            }

            val result = try {
                refresh(refreshToken)
            } catch (_: IOException) {
                // Network error or timeout: the session stays, a later call refreshes again.
                return false
            } catch (_: Exception) {
                // Any non-IO failure is handled below like a rejected refresh.
                null
            }

            if (result == null || !result.succeeded || result.token.isNullOrBlank()) {
                failAndClear()
                return false
            }

            if (!sessionAllowed(result)) {
                failAndClear()
                return false
            }

            tokenStore.saveSessionBlocking(
                accessToken = result.token,
                userName = result.userName ?: tokenStore.currentSnapshot()?.userName,
                accessExpiresAtUtc = result.expiresAtUtc,
                refreshToken = result.refreshToken,
                refreshExpiresAtUtc = result.refreshExpiresAtUtc,
                roles = result.roles,
            )
            return true
        }

    private fun failAndClear() {
        tokenStore.clearBlocking()
        onRefreshFailed()
    }
}

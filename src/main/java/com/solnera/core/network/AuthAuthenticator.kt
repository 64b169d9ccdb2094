/*
 * Lets OkHttp retry a request that got a 401 challenge, or refuses by returning null. It refuses
 * when the chain already holds two responses, when the path is an auth endpoint, or when the code
 * is not 401. Otherwise it asks TokenRefreshCoordinator to refresh, passing the token that was
 * rejected, and rebuilds the request with whatever token TokenStore then holds.
 */
package com.solnera.core.network

import com.solnera.core.session.TokenRefreshCoordinator
import com.solnera.core.session.TokenStore

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * 401'de erişim belirtecini tazeler, orijinal isteği bir kez yeniden dener.
 */
internal class AuthAuthenticator(
    private val tokenStore: TokenStore,
    private val coordinator: TokenRefreshCoordinator,
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // A retried request that gets 401 again has a count of 2, so there is at most one retry
        // per original call.
        if (responseCount(response) >= 2) return null

        // Yalnızca kodlanmış yol kontrol edilir; sorgu parametreleri etkilemez.
        val path = response.request.url.encodedPath
        // Returning null for the auth endpoints stops a failing refresh, login or OTP call from
        // starting another refresh.
        if (path.contains("/auth/refresh") || path.contains("/auth/logout") ||
            path.contains("/auth/login") || path.contains("/auth/otp/")
        ) return null
        if (response.code != 401) return null

        // This is the token the failed request actually carried, without its Bearer prefix. It is
        // null when the header is missing or empty after trimming.
        val failedAccess = response.request.header("Authorization")
            ?.removePrefix("Bearer ")
            ?.trim()
            ?.takeIf { it.isNotEmpty() }

        val refreshed = coordinator.refreshBlocking(failedAccess)
        if (!refreshed) return null

        // The new token is read back from the store rather than from the refresh result. A null or
        // blank token means no retry.
        val newToken = tokenStore.currentToken()
        if (newToken.isNullOrBlank()) return null

        return response.request.newBuilder()
            .header("Authorization", "Bearer $newToken")
            .build()
    }

    private fun responseCount(response: Response): Int {
        // Counting starts at 1 for the current response, then adds one for each priorResponse.
        var count = 1
        var prior = response.priorResponse
        while (prior != null) {
            count++
            prior = prior.priorResponse
        }
        return count
    }
}

/*
 * Saves a login or refresh response into the TokenStore, doing nothing when the response has no
 * non-blank access token.
 */
package com.solnera.core.session

import com.solnera.core.network.dto.AuthResultDto

suspend fun TokenStore.saveFromAuthResult(
    result: AuthResultDto,
    fallbackUserName: String?,
) {
    val token = result.token
        ?.takeIf { it.isNotBlank() }
        ?: return
    // A blank or missing name in the response falls back to the caller's name, stored as empty if
    // both are absent.
    val snapshotName = result.userName
        ?.takeIf { it.isNotBlank() }
        ?: fallbackUserName
    saveSession(
        accessToken = token,
        userName = snapshotName.orEmpty(),
        accessExpiresAtUtc = result.expiresAtUtc,
        refreshToken = result.refreshToken?.takeIf { it.isNotBlank() },
        refreshExpiresAtUtc = result.refreshExpiresAtUtc,
        roles = result.roles,
    )
}

package com.solnera.core.session

/**
 * Snapshot persisted in local storage.
 */
data class SessionSnapshot(
    val accessToken: String,
    val refreshToken: String? = null,
    val accessExpiresAtUtc: String? = null,
    val refreshExpiresAtUtc: String? = null,
    val userName: String? = null,
    val roles: List<String> = emptyList(),
)

/*
 * Keeps the login session as one JSON document in a DataStore file. PersistedSessionSerializer
 * turns the record into UTF-8 JSON and back. The two extensions are the ways to change it.
 * applyPatch merges a SessionPatch, whose null fields mean keep the stored value, and returns a
 * SessionSnapshot of the result. clear resets every field to null.
 */
package com.solnera.core.session

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/** Contenido de `persisted_session.pb` (ver [TokenStore.sessionDataStore]). */
@Serializable
data class PersistedSession(
    val session: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val role: String? = null,
    val isFirstLogin: Boolean? = null,
    val userName: String? = null,
)

/** Cambios a aplicar sobre [PersistedSession]; `null` = conservar el valor actual. */
data class SessionPatch(
    val session: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val role: String? = null,
    val isFirstLogin: Boolean? = null,
    val userName: String? = null,
)

/**
 * Reading consumes the whole stream before decoding it as UTF-8 JSON text.
 */
object PersistedSessionSerializer : Serializer<PersistedSession> {
    /**
     * Unknown keys are ignored, so a file with extra fields still decodes.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Returned by DataStore while no file exists yet; every field is null.
     */
    override val defaultValue: PersistedSession = PersistedSession()

    override suspend fun readFrom(input: InputStream): PersistedSession =
        try {
            json.decodeFromString(PersistedSession.serializer(), input.readBytes().decodeToString())
        } catch (e: SerializationException) {
            // Rethrowing as CorruptionException lets DataStore treat a malformed file as corrupt,
            // so a corruption handler set on the store can replace it.
            throw CorruptionException("persisted_session ilegible", e)
        }

    override suspend fun writeTo(t: PersistedSession, output: OutputStream) {
        output.write(json.encodeToString(PersistedSession.serializer(), t).encodeToByteArray())
    }
}

/** Aplica [patch] y devuelve la sesión resultante. */
suspend fun DataStore<PersistedSession>.applyPatch(patch: SessionPatch): SessionSnapshot {
    // updateData runs this merge as one atomic read-modify-write. Because null means keep, a patch
    // cannot clear a field; only clear() can. Example: stored role "x" plus patch role null keeps
    // "x".
    val s = updateData { old ->
        old.copy(
            session = patch.session ?: old.session,
            accessToken = patch.accessToken ?: old.accessToken,
            refreshToken = patch.refreshToken ?: old.refreshToken,
            role = patch.role ?: old.role,
            isFirstLogin = patch.isFirstLogin ?: old.isFirstLogin,
            userName = patch.userName ?: old.userName,
        )
    }
    // A null access token becomes "". A null or blank role gives an empty roles list: role "  "
    // yields emptyList, while "x" yields listOf("x").
    return SessionSnapshot(
        accessToken = s.accessToken.orEmpty(),
        refreshToken = s.refreshToken,
        userName = s.userName,
        roles = listOfNotNull(s.role?.takeIf { it.isNotBlank() }),
    )
}

/**
 * Replaces the whole record with defaults instead of merging.
 */
suspend fun DataStore<PersistedSession>.clear() {
    updateData { PersistedSession() }
}

package com.solnera.core.session

import android.content.Context
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TokenStore(
    private val vault: SessionVault,
    private val legacyMigrator: (suspend () -> SessionSnapshot?)? = null
) {
    private val writeMutex = Mutex()

    private val _token = MutableStateFlow<String?>(null)
    private val _userName = MutableStateFlow<String?>(null)
    private val _roles = MutableStateFlow<List<String>>(emptyList())

    val tokenFlow: Flow<String?> = _token.asStateFlow()
    val userNameFlow: Flow<String?> = _userName.asStateFlow()
    val rolesFlow: Flow<List<String>> = _roles.asStateFlow()

    init {
        val restored = vault.read()
        if (restored != null) {
            publish(restored)
        } else if (legacyMigrator != null) {
            val migrated = runBlocking { legacyMigrator.invoke() }
            if (migrated != null) {
                vault.write(migrated)
                publish(migrated)
            }
        }
    }

    constructor(context: Context) : this(
        vault = EncryptedSessionVault(context.applicationContext),
        legacyMigrator = TokenStoreClosure(context)
    )

    fun currentToken(): String? = vault.read()?.accessToken ?: _token.value

    fun currentRefreshToken(): String? = vault.read()?.refreshToken

    fun currentRoles(): List<String> = vault.read()?.roles ?: _roles.value

    fun currentSnapshot(): SessionSnapshot? = vault.read()

    suspend fun saveSession(token: String, userName: String) {
        saveSession(token, userName, null, null, null, null)
    }

    suspend fun saveSession(
        accessToken: String,
        userName: String,
        accessExpiresAtUtc: String?,
        refreshToken: String?,
        refreshExpiresAtUtc: String?,
        roles: List<String>? = null
    ) {
        writeMutex.withLock {
            val previous = vault.read()
            val snapshot = SessionSnapshot(
                accessToken = accessToken,
                refreshToken = refreshToken ?: previous?.refreshToken,
                accessExpiresAtUtc = accessExpiresAtUtc ?: previous?.accessExpiresAtUtc,
                // A new refresh token brings its own expiry; otherwise the previous one is kept.
                refreshExpiresAtUtc = if (refreshToken != null) refreshExpiresAtUtc else previous?.refreshExpiresAtUtc,
                userName = userName.ifBlank { previous?.userName },
                roles = roles ?: previous?.roles ?: emptyList()
            )
            vault.write(snapshot)
            publish(snapshot)
        }
    }

    fun saveSessionBlocking(
        accessToken: String,
        userName: String?,
        accessExpiresAtUtc: String?,
        refreshToken: String?,
        refreshExpiresAtUtc: String?,
        roles: List<String>? = null
    ) {
        runBlocking {
            saveSession(
                accessToken = accessToken,
                userName = userName.orEmpty(),
                accessExpiresAtUtc = accessExpiresAtUtc,
                refreshToken = refreshToken,
                refreshExpiresAtUtc = refreshExpiresAtUtc,
                roles = roles
            )
        }
    }

    suspend fun clear() {
        writeMutex.withLock {
            vault.clear()
            _token.value = null
            _userName.value = null
            _roles.value = emptyList()
        }
    }

    fun clearBlocking() {
        runBlocking {
            clear()
        }
    }

    private fun publish(snapshot: SessionSnapshot?) {
        _token.value = snapshot?.accessToken
        _userName.value = snapshot?.userName
        _roles.value = snapshot?.roles ?: emptyList()
    }

    companion object {
        private val LEGACY_TOKEN = PreferencesKeys.stringKey("jwt")
        private val LEGACY_USER = PreferencesKeys.stringKey("user_name")

        internal suspend fun migrateLegacyDataStore(context: Context): SessionSnapshot? {
            val prefs = context.legacyDataStore.data.first()
            val legacyToken = prefs[LEGACY_TOKEN] ?: return null
            if (legacyToken.isBlank()) return null
            val legacyUser = prefs[LEGACY_USER]
            context.legacyDataStore.edit(TokenStoreCompanionMigrateLegacyDataStoreClosure2())
            return SessionSnapshot(
                accessToken = legacyToken,
                userName = legacyUser,
                roles = emptyList()
            )
        }
    }
}

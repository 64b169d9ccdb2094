/*
 * Keeps the user's session. An instance holds the session in a SessionVault and mirrors the access
 * token, user name and roles into state flows. The companion object owns a file-backed DataStore
 * and the one-time move of data out of the legacy Preferences file. Construction reads the vault
 * first. Only when the vault is empty and a migrator is given does it run the migrator, blocking,
 * and store the result. Instance writes go under one mutex, persist to the vault and then publish
 * to the flows. The companion's init must be called with a context before sessionDataStore opens
 * its file.
 */
package com.solnera.core.session

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** DataStore Preferences legado de la sesión; solo se lee para migrarlo. */
internal val Context.legacyDataStore: DataStore<Preferences> by preferencesDataStore("solnera_session")

/**
 * Keys for the legacy Preferences file; migrateLegacyDataStore reads session, role, isFirstLogin
 * and the legacy entries from it.
 */
private object PKeys {
    val session = stringPreferencesKey("session")
    val accessToken = stringPreferencesKey("access_token")
    val refreshToken = stringPreferencesKey("refresh_token")
    val role = stringPreferencesKey("role")
    val isFirstLogin = booleanPreferencesKey("is_first_login")
    val legacyAccessToken = stringPreferencesKey("jwt")
    val legacyRefreshToken = stringPreferencesKey("refresh_token")
}

/**
 * Almacén de la SESIÓN: los tokens y el estado de sesión viven en [sessionDataStore].
 *
 * - `accessToken` / `refreshToken` — los tokens de la sesión del usuario.
 * - `role` / `isFirstLogin`        — el estado de sesión.
 * - `session`                      — el bloque de sesión guardado íntegro.
 *
 * Las instalaciones previas guardaban la sesión en el DataStore Preferences legado
 * `solnera_session`. [migrateLegacyDataStore] la lee, la vuelca aquí y vacía ese fichero.
 */
class TokenStore internal constructor(
    private val vault: SessionVault,
    private val legacyMigrator: (suspend () -> SessionSnapshot?)? = null
) {
    /**
     * Serializes saveSession and clear, so a read-merge-write of the vault cannot interleave with
     * another write and lose fields.
     */
    private val writeMutex = Mutex()

    /**
     * Backing state for the public flows; it starts empty and changes only through publish or
     * clear.
     */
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
            // Blocks the constructing thread until the migration finishes. It runs only when the
            // vault is empty, and once its result is written to the vault, later constructions
            // skip it.
            val migrated = runBlocking { legacyMigrator() }
            if (migrated != null) {
                vault.write(migrated)
                publish(migrated)
            }
        }
    }

    constructor(context: Context) : this(
        vault = EncryptedSessionVault(context.applicationContext),
        legacyMigrator = LegacyDataStoreMigrator(context)
    )

    /**
     * Reads the vault on every call and falls back to the last published value only when the vault
     * returns null.
     */
    fun currentToken(): String? = vault.read()?.accessToken ?: _token.value

    fun currentRefreshToken(): String? = vault.read()?.refreshToken

    fun currentRoles(): List<String> = vault.read()?.roles ?: _roles.value

    fun currentSnapshot(): SessionSnapshot? = vault.read()

    suspend fun saveSession(token: String, userName: String) {
        saveSession(token, userName, null, null, null, null)
    }

    /**
     * Fields left null fall back to the stored snapshot. With a stored refresh token r1 expiring
     * at E1, a call with refreshToken null keeps r1 and E1, while refreshToken r2 with a null
     * expiry stores r2 with no expiry. A blank userName keeps the stored name, and null roles keep
     * the stored roles or become an empty list.
     */
    suspend fun saveSession(
        accessToken: String,
        userName: String,
        accessExpiresAtUtc: String?,
        refreshToken: String?,
        refreshExpiresAtUtc: String?,
        roles: List<String>? = null
    ) {
        writeMutex.withLock {
            // Read inside the lock so the merge starts from the latest written snapshot.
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
            // Written before publishing, so flow collectors never see a session that is not yet
            // stored.
            vault.write(snapshot)
            publish(snapshot)
        }
    }

    /**
     * Runs the suspend saveSession under runBlocking, so the calling thread waits for the lock and
     * the vault write. A null userName becomes empty, which keeps the stored name.
     */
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

    /**
     * Empties the vault and resets all three flows under the lock; unlike the companion clear, it
     * does not touch sessionDataStore.
     */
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

    /**
     * A null snapshot resets the token and user name to null and the roles to an empty list.
     */
    private fun publish(snapshot: SessionSnapshot?) {
        _token.value = snapshot?.accessToken
        _userName.value = snapshot?.userName
        _roles.value = snapshot?.roles ?: emptyList()
    }

    companion object {
        private val LEGACY_TOKEN = stringPreferencesKey("jwt")
        private val LEGACY_USER = stringPreferencesKey("user_name")

        /**
         * produceFile reads appContext, so init must have run before the file is opened; otherwise
         * the lateinit access throws UninitializedPropertyAccessException.
         */
        val sessionDataStore: DataStore<PersistedSession> = DataStoreFactory.create(
            serializer = PersistedSessionSerializer,
            produceFile = { appContext.dataStoreFile("persisted_session.pb") },
        )

        // -------------------------------------------------------------------------
        // Writes — applyPatch aplica el parche sobre [sessionDataStore].
        // -------------------------------------------------------------------------

        suspend fun applyPatch(patch: SessionPatch) {
            sessionDataStore.applyPatch(patch)
        }

        suspend fun clear() {
            sessionDataStore.clear()
        }

        /**
         * Migración de la sesión desde el DataStore Preferences legado.
         *
         * Lee los tokens de la instalación previa, los escribe en [sessionDataStore]
         * y luego **borra todo el contenido** del fichero Preferences legado.
         */
        internal suspend fun migrateLegacyDataStore(appContext: Context): SessionSnapshot? {
            val legacy = appContext.legacyDataStore.data.first()
            // Migration returns null and leaves the legacy file untouched when the jwt entry is
            // missing or blank.
            val legacyToken = legacy[LEGACY_TOKEN] ?: return null
            if (legacyToken.isBlank()) return null
            val patch = SessionPatch(
                session = legacy[PKeys.session],
                accessToken = legacy[PKeys.legacyAccessToken],
                refreshToken = legacy[PKeys.legacyRefreshToken],
                role = legacy[PKeys.role],
                isFirstLogin = legacy[PKeys.isFirstLogin],
                userName = legacy[LEGACY_USER],
            )
            // The legacy file is emptied only after this returns; if it throws, the legacy data
            // stays in place.
            val migrated = sessionDataStore.applyPatch(patch)
            // Vaciar el fichero legado para que los tokens no queden duplicados.
            appContext.legacyDataStore.edit(ClearAllPreferences())
            return migrated
        }

        /** Contexto de aplicación; lo fija [init]. */
        internal val appContext: Context get() = _appContext

        /**
         * Volatile so that a context set by init on one thread is visible to other threads that
         * open the store.
         */
        @Volatile private lateinit var _appContext: Context
        internal fun init(context: Context) { _appContext = context }
    }
}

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
import kotlinx.coroutines.flow.first

/** DataStore Preferences legado de la sesión; solo se lee para migrarlo. */
private val Context.legacyDataStore: DataStore<Preferences> by preferencesDataStore("solnera_session")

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
class TokenStore {

    companion object {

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
        suspend fun migrateLegacyDataStore(appContext: Context): SessionSnapshot {
            val legacy = appContext.legacyDataStore.data.first()
            val patch = SessionPatch(
                session = legacy[PKeys.session],
                accessToken = legacy[PKeys.legacyAccessToken],
                refreshToken = legacy[PKeys.legacyRefreshToken],
                role = legacy[PKeys.role],
                isFirstLogin = legacy[PKeys.isFirstLogin],
            )
            val migrated = sessionDataStore.applyPatch(patch)
            // Vaciar el fichero legado para que los tokens no queden duplicados.
            appContext.legacyDataStore.edit(TokenStoreCompanionMigrateLegacyDataStoreClosure2())
            return migrated
        }

        /** Contexto de aplicación; lo fija [init]. */
        internal val appContext: Context get() = _appContext

        @Volatile private lateinit var _appContext: Context
        internal fun init(context: Context) { _appContext = context }
    }
}

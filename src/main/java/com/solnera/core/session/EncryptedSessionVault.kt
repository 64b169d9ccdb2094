/*
 * Keeps one session snapshot in EncryptedSharedPreferences under a master key, with key names
 * encrypted by AES256-SIV and values by AES256-GCM. read rebuilds a snapshot from the stored
 * strings, write overwrites every field, and clear wipes the file. Roles are kept as one
 * pipe-joined string.
 */
package com.solnera.core.session

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

internal class EncryptedSessionVault(context: Context) : SessionVault {
    private val prefs: SharedPreferences

    init {
        // Uses the application context so the vault never holds an Activity context.
        val masterKey = MasterKey.Builder(context.applicationContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        prefs = EncryptedSharedPreferences.create(
            context.applicationContext,
            PREFS_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    override fun read(): SessionSnapshot? {
        // A missing or blank access token counts as no session, even if other fields remain.
        val token = prefs.getString(KEY_ACCESS, null)?.takeIf { it.isNotBlank() } ?: return null
        return SessionSnapshot(
            accessToken = token,
            refreshToken = prefs.getString(KEY_REFRESH, null)?.takeIf { it.isNotBlank() },
            accessExpiresAtUtc = prefs.getString(KEY_ACCESS_EXP, null),
            refreshExpiresAtUtc = prefs.getString(KEY_REFRESH_EXP, null),
            userName = prefs.getString(KEY_USER, null),
            roles = decodeRoles(prefs.getString(KEY_ROLES, null)),
        )
    }

    override fun write(snapshot: SessionSnapshot) {
        // commit writes synchronously, so the next read sees this snapshot.
        prefs.edit()
            .putString(KEY_ACCESS, snapshot.accessToken)
            .putString(KEY_REFRESH, snapshot.refreshToken)
            .putString(KEY_ACCESS_EXP, snapshot.accessExpiresAtUtc)
            .putString(KEY_REFRESH_EXP, snapshot.refreshExpiresAtUtc)
            .putString(KEY_USER, snapshot.userName)
            .putString(KEY_ROLES, encodeRoles(snapshot.roles))
            .commit()
    }

    override fun clear() {
        // Removes every entry in this preferences file, not only the session keys.
        prefs.edit().clear().commit()
    }

    companion object {
        private const val PREFS_NAME = "solnera_secure_session"
        private const val KEY_ACCESS = "access_token"
        private const val KEY_REFRESH = "refresh_token"
        private const val KEY_ACCESS_EXP = "access_expires_at_utc"
        private const val KEY_REFRESH_EXP = "refresh_expires_at_utc"
        private const val KEY_USER = "user_name"
        private const val KEY_ROLES = "roles"

        /**
         * Blank roles are dropped. Example: [admin, "", user] is stored as admin|user. A role
         * containing '|' comes back split in two.
         */
        private fun encodeRoles(roles: List<String>): String =
            roles.filter { it.isNotBlank() }.joinToString("|")

        /**
         * Null gives an empty list. Pieces are trimmed and empty ones dropped, so "admin| user|"
         * reads back as [admin, user].
         */
        private fun decodeRoles(raw: String?): List<String> =
            raw?.split('|')
                ?.map { it.trim() }
                ?.filter { it.isNotEmpty() }
                .orEmpty()
    }
}

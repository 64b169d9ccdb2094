/*
 * Checks how TokenStore merges repeated saveSession calls, how the coordinator skips a refresh
 * when the failed token was already replaced, and how a session moves once from an older DataStore
 * into the encrypted vault. The first two tests use an in-memory vault. The migration test uses
 * the application context and calls TokenStore.init before building context-backed stores.
 */
package com.solnera.core.session

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.solnera.core.network.dto.AuthResultDto
import com.solnera.testing.SolneraTestRunner
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SolneraTestRunner::class)
class TokenStoreTest {

    @Test
    fun saveSessionKeepsPreviousRefreshTokenUnlessANewOneComes() = runBlocking {
        val store = TokenStore(InMemorySessionVault())
        store.saveSession("a1", "ali", "e1", "r1", "re1", listOf("Customer"))
        // A null refresh token and an empty user name keep the stored values, and the refresh
        // expiry passed here is dropped with them; the access token and its expiry are replaced.
        // Roles that are left out keep ["Customer"].
        store.saveSession("a2", "", "e2", null, "ignored")
        var s = store.currentSnapshot()!!
        assertEquals(SessionSnapshot("a2", "r1", "e2", "re1", "ali", listOf("Customer")), s)

        // A new refresh token brings its own expiry, and a null access expiry keeps the earlier
        // "e2".
        store.saveSession("a3", "veli", null, "r2", "re2")
        s = store.currentSnapshot()!!
        assertEquals(listOf("r2", "re2", "e2", "veli"), listOf(s.refreshToken, s.refreshExpiresAtUtc, s.accessExpiresAtUtc, s.userName))
    }

    @Test
    fun refreshIsSkippedWhenAnotherThreadAlreadyReplacedTheFailedToken() = runBlocking {
        val store = TokenStore(InMemorySessionVault())
        store.saveSession("new", "ali", null, "r1", null)
        var calls = 0
        val coordinator = TokenRefreshCoordinator(store, refresh = { calls++; AuthResultDto(succeeded = true, token = "x") })

        // The stored token "new" differs from the failed "old", so the coordinator reports success
        // without calling refresh.
        assertTrue(coordinator.refreshBlocking(failedAccessToken = "old"))
        assertEquals(0, calls)
        assertEquals("new", store.currentToken())
    }

    @Test
    fun legacySessionMigratesIntoTheEncryptedVaultAndTheOldStoreIsEmptied() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        TokenStore.init(context)
        // Empties the vault of any session saved by an earlier test, so the migration starts from
        // nothing.
        TokenStore(context).clear()
        context.legacyDataStore.edit {
            it[stringPreferencesKey("jwt")] = "legacy-jwt"
            it[stringPreferencesKey("refresh_token")] = "legacy-rt"
            it[stringPreferencesKey("user_name")] = "ayse"
            it[stringPreferencesKey("role")] = "Customer"
        }

        val migrated = TokenStore(context)
        assertEquals("legacy-jwt", migrated.currentToken())
        // Building the store also empties the legacy DataStore, so a later store finds nothing
        // left to migrate.
        assertTrue(context.legacyDataStore.data.first().asMap().isEmpty())

        // A new TokenStore reads the session back from the encrypted vault.
        assertEquals(
            SessionSnapshot(accessToken = "legacy-jwt", refreshToken = "legacy-rt", userName = "ayse", roles = listOf("Customer")),
            TokenStore(context).currentSnapshot(),
        )
    }
}

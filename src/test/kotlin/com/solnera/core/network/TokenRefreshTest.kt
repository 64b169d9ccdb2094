/*
 * Exercises token refresh, first against the test runner's backend and then against a hand-built
 * authenticator. The real clients log in by OTP, and a forced bad access token makes a call get
 * 401, which becomes one refresh and a retry. A refused refresh clears the store and emits on
 * SessionEvents. The direct cases check that retried responses and auth paths are never refreshed,
 * and that a timeout leaves the stored session alone.
 */
package com.solnera.core.network

import com.solnera.core.network.dto.AuthResultDto
import com.solnera.core.network.dto.OtpSendRequestDto
import com.solnera.core.network.dto.OtpVerifyRequestDto
import com.solnera.core.session.InMemorySessionVault
import com.solnera.core.session.SessionEvents
import com.solnera.core.session.TokenRefreshCoordinator
import com.solnera.core.session.TokenStore
import com.solnera.core.session.logoutRemoteThenClear
import com.solnera.core.session.saveFromAuthResult
import com.solnera.testing.SolneraTestRunner
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.HttpException

@RunWith(SolneraTestRunner::class)
class TokenRefreshTest {

    @Test
    fun unauthorizedCallRefreshesOnceAndRetriesWithTheNewTokenThenLogoutClears() = runBlocking {
        val store = TokenStore(InMemorySessionVault())
        val apis = SolneraApiClients.create(store)
        val phone = "905550000301"
        val code = apis.authApi.sendOtp(OtpSendRequestDto(phoneNumber = phone)).code!!
        store.saveFromAuthResult(apis.authApi.verifyOtp(OtpVerifyRequestDto(phoneNumber = phone, code = code)), phone)
        val firstRefresh = store.currentRefreshToken()!!
        // Replaces only the access token with one the server rejects; an empty user name and a
        // null refresh token keep the stored ones, as TokenStoreTest shows.
        store.saveSession("expired-access", "", null, null, null)

        // The 401 for the bad token triggers a refresh inside the client and the call is retried,
        // so no exception reaches this line.
        apis.requestsApi.myRequests()
        val refreshed = store.currentSnapshot()!!
        assertNotEquals("expired-access", refreshed.accessToken)
        // The refresh token must differ from the one saved at login, because the backend hands out
        // a new one on each refresh.
        assertNotEquals(firstRefresh, refreshed.refreshToken) // the backend rotates it: a second refresh would fail

        store.logoutRemoteThenClear(apis.authApi)
        assertNull(store.currentSnapshot())
    }

    @Test
    fun refusedRefreshClearsTheStoreAndEmitsSessionInvalidated() = runBlocking {
        val store = TokenStore(InMemorySessionVault())
        store.saveSession("bogus-access", "ali", null, "bogus-refresh", null)
        val events = SessionEvents()
        val apis = SolneraApiClients.create(store, events)
        // UNDISPATCHED subscribes the collector at once, before the failing call can emit the
        // event.
        val invalidated = async(start = CoroutineStart.UNDISPATCHED) { events.sessionInvalidated.first() }

        // The server refuses the bogus refresh token, so the original 401 surfaces as an
        // HttpException instead of being retried.
        val error = runCatching { apis.requestsApi.myRequests() }.exceptionOrNull()
        assertEquals(401, (error as HttpException).code())
        withTimeout(5_000) { invalidated.await() }
        assertNull(store.currentSnapshot())
    }

    @Test
    fun secondUnauthorizedAndAuthPathsAreNeverRefreshed() = runBlocking {
        val store = TokenStore(InMemorySessionVault())
        store.saveSession("a1", "ali", null, "r1", null)
        var calls = 0
        val authenticator = AuthAuthenticator(
            store,
            TokenRefreshCoordinator(store, refresh = { calls++; AuthResultDto(succeeded = true, token = "a2") }),
        )
        // Builds a 401 for the given path that carries the old bearer token; passing prior marks
        // it as the answer to an already retried request.
        fun unauthorized(path: String, prior: Response? = null) = Response.Builder()
            .request(Request.Builder().url("http://127.0.0.1/$path").header("Authorization", "Bearer a1").build())
            .protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").priorResponse(prior).build()

        // A priorResponse means the retry already failed, so the authenticator returns null and
        // does not refresh.
        assertNull(authenticator.authenticate(null, unauthorized("api/v1/requests/my", unauthorized("api/v1/requests/my"))))
        for (path in listOf("api/v1/auth/refresh", "api/v1/auth/logout", "api/v1/auth/login", "api/v1/auth/otp/verify")) {
            assertNull(authenticator.authenticate(null, unauthorized(path)))
        }
        // None of the refused cases invoked refresh.
        assertEquals(0, calls)
        // An ordinary path gets exactly one refresh, and the request is rebuilt with the token
        // from the refresh result.
        assertEquals("Bearer a2", authenticator.authenticate(null, unauthorized("api/v1/requests/my"))!!.header("Authorization"))
        assertEquals(1, calls)
    }

    @Test
    fun refreshTimeoutKeepsTheSession() = runBlocking {
        val store = TokenStore(InMemorySessionVault())
        store.saveSession("a1", "ali", null, "r1", null)
        var failed = false
        val coordinator = TokenRefreshCoordinator(
            store, refresh = { throw SocketTimeoutException() }, onRefreshFailed = { failed = true },
        )
        // A timeout makes refreshBlocking return false, but the refresh token stays and
        // onRefreshFailed is not called.
        assertFalse(coordinator.refreshBlocking("a1"))
        assertEquals("r1", store.currentRefreshToken())
        assertFalse(failed)
    }
}

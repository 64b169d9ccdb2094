/*
 * Tests AssistRequestViewModel for service type 2 and AssistRequestScreen against the test
 * backend. The clients log in by e-mail while the test instance is built, so every request is
 * authorised. Two tests drive the view model directly and check validation and the request the
 * backend stored. The UI test walks from step one through the login gate to WaitingOffersScreen.
 * awaitState idles the main looper between checks because the view model's work resumes there.
 */
package com.solnera.customer.ui.assist

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.solnera.core.network.SolneraApiClients
import com.solnera.core.network.dto.LoginRequestDto
import com.solnera.core.session.InMemorySessionVault
import com.solnera.core.session.TokenStore
import com.solnera.core.session.saveFromAuthResult
import com.solnera.customer.ui.waiting.WaitingOffersScreen
import com.solnera.testing.SolneraTestRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(SolneraTestRunner::class)
class AssistRequestScreenTest {
    @get:Rule val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Each test instance builds its own TokenStore on an in-memory vault and logs in blocking
     * before any test runs. null is passed as the second argument of saveFromAuthResult.
     */
    private val clients = TokenStore(InMemorySessionVault()).let { store ->
        SolneraApiClients.create(store).also { a ->
            runBlocking { store.saveFromAuthResult(a.authApi.login(LoginRequestDto("demo@solnera.test", "demo1234")), null) }
        }
    }
    /**
     * The first argument, 2, is the service type that the test reads back as sent.serviceType.
     */
    private val vm = AssistRequestViewModel(2, clients.requestsApi, clients.assistGeoApi)

    /**
     * Makes up to 200 checks with a 25 ms sleep between them, so the wait is at least about 5 s.
     * After that it throws with the last state in the message.
     */
    private fun awaitState(cond: (AssistRequestUiState) -> Boolean): AssistRequestUiState {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond(vm.state.value)) return vm.state.value
            Thread.sleep(25)
        }
        error("state not reached: ${vm.state.value}")
    }

    @Test
    fun nonTowRequestIsSentWithoutDestination() {
        vm.onVehicleType(3)
        // The plate is given in lower case and read back as "35ABC42", so it is upper-cased before
        // sending.
        vm.onPlate("35abc42")
        vm.setLocation(38.6191, 27.4289, "Konumum")
        vm.onAddress("Atatürk Cd. No:5")
        awaitState { it.cityName != null } // pickup region known: it must not turn into a drop-off
        vm.submit()
        // Waits for either outcome. If an error arrives instead of an id, the !! throws and the
        // test fails.
        val id = awaitState { it.createdRequestId != null || it.error != null }.createdRequestId!!
        val sent = runBlocking { clients.requestsApi.getById(id) }
        assertEquals(2, sent.serviceType)
        assertEquals(3, sent.vehicleType)
        assertEquals("35ABC42", sent.vehiclePlate)
        assertEquals("Atatürk Cd. No:5", sent.pickupAddress)
        assertEquals(38.6191, sent.pickupLatitude, 1e-6)
        // A non-tow request carries no drop-off address, even though the pickup's region is known.
        assertNull(sent.dropoffAddress)
    }

    @Test
    fun continueToSummaryOnlyWhenCompleteAndClearReadyGoesBack() {
        vm.onVehicleType(1)
        vm.setLocation(38.6191, 27.4289, "Konumum")
        // With a vehicle type and location but no plate, the step reports "Plaka gerekli." and
        // stays not ready. Once a spaced plate is given it becomes ready, and clearReady resets
        // the flag.
        vm.continueToSummary()
        assertEquals("Plaka gerekli.", vm.state.value.error)
        assertFalse(vm.state.value.readyForSummary)
        vm.onPlate("35 ABC 42")
        vm.continueToSummary()
        assertTrue(vm.state.value.readyForSummary)
        vm.clearReady()
        assertFalse(vm.state.value.readyForSummary)
    }

    @Test
    fun screenGoesFromStepOneToWaitingScreen() {
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = context.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 38.6191; longitude = 27.4289; time = System.currentTimeMillis()
        })
        // loggedIn is snapshot state, so setting it recomposes the screen with the login
        // requirement off. askedLogin is a plain flag set by the callback.
        var loggedIn by mutableStateOf(false)
        var askedLogin = false
        compose.setContent {
            // created lives in remember. When onCreated passes an id, the content swaps to
            // WaitingOffersScreen for that request.
            var created by remember { mutableStateOf<String?>(null) }
            created?.let { WaitingOffersScreen(it, clients.requestsApi, onBack = {}, onOpenTracking = {}) }
                ?: AssistRequestScreen(vm, !loggedIn, onNeedLogin = { askedLogin = true }, onBack = {}, onCreated = { created = it })
        }
        // Index 0 is always the first picker still showing "Seçiniz": first the vehicle type, and
        // later the city and then the district.
        compose.onAllNodesWithText("Seçiniz")[0].performClick()
        compose.onNodeWithText("Minibüs / Van").performClick()
        compose.onNodeWithText("Devam").performClick()
        compose.onNodeWithText("Plaka gerekli.").assertExists()
        compose.onNodeWithText("34 ABC 123").performTextInput("45abc12")
        compose.onNodeWithContentDescription("Konumumu kullan").performScrollTo().performClick()
        awaitState { it.latitude != null }
        compose.onAllNodesWithText("Seçiniz")[0].performScrollTo().performClick()
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Manisa"))
        compose.onNodeWithText("Manisa").performClick()
        compose.onAllNodesWithText("Seçiniz")[0].performScrollTo().performClick()
        compose.onNodeWithText("Yunusemre").performClick()
        // The estimated price is only awaited after both city and district are chosen, and
        // "Tahmini ücret" is checked only after it arrives.
        awaitState { it.estimatedPriceTry != null }
        compose.onNodeWithText("Tahmini ücret").assertExists()
        compose.onNodeWithText("Devam").performClick()
        compose.onNodeWithText("45ABC12").assertExists()
        compose.onNodeWithText("Talep oluştur").performClick()
        // While login is required, the first submit only calls onNeedLogin and starts no load.
        // After loggedIn flips, the same button creates the request, and the waiting screen
        // appears.
        assertTrue(askedLogin)
        assertFalse(vm.state.value.loading)
        loggedIn = true
        compose.onNodeWithText("Talep oluştur").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Teklif bekleniyor").fetchSemanticsNodes().isNotEmpty() }
    }
}

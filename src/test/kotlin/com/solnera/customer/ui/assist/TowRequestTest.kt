/*
 * Tests the tow case (service type 0) of AssistRequestViewModel and TowCallScreen against the test
 * backend, with clients logged in by SMS code. The view-model tests cover: the request built from
 * state, the order of validation errors, the route preview from the backend and the straight-line
 * fallback, stale loads that must write nothing, map picks while a reverse lookup hangs, and the
 * 80 km filter on place search. A UI test then runs from pickup to the waiting screen. Fake
 * AssistGeoApi objects delegate to the real one and override single calls. await and settle both
 * run the main looper, where the view model's coroutines resume.
 */
package com.solnera.customer.ui.assist

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.solnera.core.network.AssistGeoApi
import com.solnera.core.network.SolneraApiClients
import com.solnera.core.network.dto.OtpSendRequestDto
import com.solnera.core.network.dto.OtpVerifyRequestDto
import com.solnera.core.network.dto.TowCoordDto
import com.solnera.core.session.InMemorySessionVault
import com.solnera.core.session.TokenStore
import com.solnera.core.session.saveFromAuthResult
import com.solnera.customer.ui.waiting.WaitingOffersScreen
import com.solnera.testing.SolneraTestRunner
import java.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@RunWith(SolneraTestRunner::class)
class TowRequestTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    // Ahmetli (Manisa) and the sanayi site there; a point 55 km east of Salihli.
    private val ahmetli = 38.5190 to 27.9360
    /**
     * The same drop-off place is used in most tests, and copies of it with other ids or
     * coordinates stand in for a second destination.
     */
    private val sanayi = PlaceSuggestion("s1", "Ahmetli Sanayi Sitesi", "İzmir–Uşak yolu", 38.5150, 27.9290, "sanayi")
    /**
     * A point far enough from the search results that some of them fall outside 80 km. The
     * map-pick test also centres the map on it.
     */
    private val eastOfSalihli = 38.35 to 28.75

    /**
     * Lazy, so the OTP login runs on first use. The test backend returns the code from sendOtp,
     * and verifyOtp's result is saved with the phone number.
     */
    private val apis by lazy {
        val store = TokenStore(InMemorySessionVault())
        SolneraApiClients.create(store).also { a ->
            runBlocking {
                val phone = "905550000801"
                val code = a.authApi.sendOtp(OtpSendRequestDto(phoneNumber = phone)).code!!
                store.saveFromAuthResult(a.authApi.verifyOtp(OtpVerifyRequestDto(phoneNumber = phone, code = code)), phone)
            }
        }
    }

    /**
     * Uses the real geo API unless a test passes a fake or unreachable one.
     */
    private fun vm(geo: AssistGeoApi = apis.assistGeoApi) = AssistRequestViewModel(0, apis.requestsApi, geo)

    /** Runs the main looper (viewModelScope) until [done] holds. */
    private fun AssistRequestViewModel.await(done: (AssistRequestUiState) -> Boolean): AssistRequestUiState {
        // Each round moves the main looper clock 20 ms forward, so delayed work runs too. After 10
        // s of wall time it throws with the last state.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done(state.value)) return state.value
            check(System.currentTimeMillis() < end) { "timed out: ${state.value}" }
            Thread.sleep(10)
        }
    }

    /** Compose's waitUntil does not run the main looper, where viewModelScope resumes. */
    private fun AssistRequestViewModel.settle(done: (AssistRequestUiState) -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); done(state.value) }

    @Test fun submitSendsTheRequestBuiltFromTheState() {
        val vm = vm()
        vm.setLocation(ahmetli.first, ahmetli.second, "Konumum")
        vm.selectPlace(PlacePickTarget.Dropoff, sanayi)
        vm.onVehicleType(2)
        vm.onPlate("45 abc 123")
        vm.onCondition(VehicleConditionOption.Crashed)
        vm.onNotes("Anahtar kontakta ")
        // The test waits for routeKm and cityName before submitting, because the notes include the
        // distance.
        val ready = vm.await { it.routeKm != null && !it.routeLoading && it.cityName != null }
        vm.submit()
        val id = vm.await { it.createdRequestId != null }.createdRequestId!!

        val sent = runBlocking { apis.requestsApi.getById(id) }
        assertEquals(0, sent.serviceType)
        assertEquals(2, sent.vehicleType)
        assertEquals("45 ABC 123", sent.vehiclePlate)
        assertEquals(ready.pickupAddress, sent.pickupAddress)
        assertEquals(ahmetli.first, sent.pickupLatitude, 1e-9)
        assertEquals("Ahmetli Sanayi Sitesi, İzmir–Uşak yolu", sent.dropoffAddress)
        // Worked: the trailing space in the notes is trimmed, and the condition label and distance
        // are joined with " · ". The plate "45 abc 123" is sent upper-cased with its spaces kept.
        assertEquals("Durum: Kazalı · Anahtar kontakta · Tahmini ${ready.routeKm} km", sent.notes)
    }

    @Test fun continueToSummaryReportsTheFirstMissingFieldAndSubmitSendsNothing() {
        val vm = vm()
        // Runs the step and returns its error. The errors come in this order: vehicle type, plate,
        // location, drop-off.
        fun next(): String? = vm.run { continueToSummary(); state.value.error }
        assertEquals("Araç tipi seçin.", next())
        vm.onVehicleType(1)
        assertEquals("Plaka gerekli.", next())
        vm.onPlate("45ABC123")
        assertEquals("Konum alınamadı. Yenileyin.", next())
        vm.setLocation(ahmetli.first, ahmetli.second, "Konumum")
        assertEquals("Gideceği adresi seçin.", next())
        // Submitting with no drop-off ends loading with the same error and creates no request.
        vm.submit()
        val s = vm.await { !it.loading }
        assertEquals("Gideceği adresi seçin.", s.error)
        assertNull(s.createdRequestId)
        vm.selectPlace(PlacePickTarget.Dropoff, sanayi)
        assertNull(next())
        assertTrue(vm.state.value.readyForSummary)
    }

    @Test fun routePreviewFillsKmMinutesAndPriceFromTheBackend() {
        val vm = vm()
        vm.setLocation(ahmetli.first, ahmetli.second, "Konumum")
        vm.selectPlace(PlacePickTarget.Dropoff, PlaceSuggestion("d", "Salihli Otogarı", null, 38.4870, 28.1330, "popular"))
        val s = vm.await { it.routeKm != null && !it.routeLoading }
        val route = runBlocking { apis.assistGeoApi.routePreview(ahmetli.first, ahmetli.second, 38.4870, 28.1330) }
        // Worked: the distance is cut down to one decimal, not rounded, so 23.47 km would give
        // 23.4.
        assertEquals((route.distanceKm * 10).toInt() / 10.0, s.routeKm!!, 1e-9)
        assertEquals(route.durationMinutes, s.routeMinutes)
        assertEquals(route.estimatedPriceTry.toInt(), s.estimatedPriceTry)
        assertEquals(route.geometry, s.routeGeometry)
    }

    @Test fun routePreviewFallsBackToTheStraightLineEstimateWhenTheRouteCallFails() {
        // Port 9 on localhost is unreachable, so every geo call fails and the fallback is used.
        val deadGeo = Retrofit.Builder().baseUrl("http://127.0.0.1:9/")
            .addConverterFactory(Json.asConverterFactory("application/json".toMediaType()))
            .build().create(AssistGeoApi::class.java)
        val vm = vm(deadGeo)
        vm.setLocation(ahmetli.first, ahmetli.second, "Konumum")
        vm.selectPlace(PlacePickTarget.Dropoff, sanayi.copy(lat = 38.4870, lng = 28.1330))
        val s = vm.await { it.routeKm != null && !it.routeLoading }
        // Worked fallback: the haversine distance is multiplied by 1.28, minutes are km·1.8 kept
        // within 8..120, and the price is 450 + 28 per km. At 20 km that gives 36 minutes and
        // 1010. The geometry is just the two end points.
        val km = haversineKm(ahmetli.first, ahmetli.second, 38.4870, 28.1330) * 1.28
        assertEquals((km * 10).toInt() / 10.0, s.routeKm!!, 1e-9)
        assertEquals((km * 1.8).toInt().coerceIn(8, 120), s.routeMinutes)
        assertEquals((450 + km * 28).toInt(), s.estimatedPriceTry)
        assertEquals(listOf(listOf(ahmetli.first, ahmetli.second), listOf(38.4870, 28.1330)), s.routeGeometry)
    }

    @Test fun aCancelledRouteLoadWritesNothingForTheOldDestination() {
        val dest = CompletableDeferred<TowCoordDto>()
        // routePreview never returns until cancelled, and resolveDestination waits for dest. Every
        // other call goes to the real API.
        val geo = object : AssistGeoApi by apis.assistGeoApi {
            override suspend fun routePreview(fromLat: Double, fromLng: Double, toLat: Double, toLng: Double) =
                awaitCancellation()
            override suspend fun resolveDestination(city: String, district: String?) = dest.await()
        }
        fun idle() = shadowOf(Looper.getMainLooper()).idle()
        // A second drop-off while the first route is loading.
        val tow = vm(geo)
        tow.setLocation(ahmetli.first, ahmetli.second, "Konumum")
        tow.selectPlace(PlacePickTarget.Dropoff, sanayi)
        idle()
        // The second drop-off replaces the first while the first route is still loading. Its
        // coordinates are taken, and no routeKm appears from either load.
        tow.selectPlace(PlacePickTarget.Dropoff, sanayi.copy(id = "d", lat = 38.4870, lng = 28.1330))
        idle()
        assertEquals(38.4870, tow.state.value.dropoffLatitude!!, 1e-9)
        assertNull(tow.state.value.routeKm)
        // Another district while the destination lookup is pending, then another city.
        val vm = vm(geo)
        val manisa = TurkeyGeoCatalog.cities.first { it.name == "Manisa" }
        // Takes the first two districts of Manisa, so the catalogue must list at least two.
        val (first, second) = TurkeyGeoCatalog.districtsFor(manisa.id)
        vm.onCity(manisa)
        vm.onDistrict(first)
        idle()
        vm.onDistrict(second)
        idle()
        assertNull(vm.state.value.error)
        // The city changes while the destination lookup is still pending. When the lookup
        // completes afterwards, it must not set a drop-off address.
        vm.onCity(TurkeyGeoCatalog.cities.first { it.name == "İzmir" })
        dest.complete(TowCoordDto(38.5, 27.7, "Eski ilçe"))
        idle()
        assertNull(vm.state.value.dropoffAddress)
    }

    @Test fun mapPickTakesNoAddressFromThePreviousCentre() {
        var hang = false
        val geo = object : AssistGeoApi by apis.assistGeoApi {
            // Once hang is set, every later reverse lookup waits until it is cancelled.
            override suspend fun reversePlace(lat: Double, lng: Double) =
                if (hang) awaitCancellation() else apis.assistGeoApi.reversePlace(lat, lng)
        }
        val vm = vm(geo)
        vm.setLocation(ahmetli.first, ahmetli.second, "Konumum")
        compose.setContent {
            TowCallScreen(vm, requireLoginToSubmit = false, onNeedLogin = {}, onBack = {}, onCreated = {})
        }
        compose.onNodeWithText("Gidilecek yeri seç").performClick()
        compose.onNodeWithText("Haritada seç").performClick()
        val view = mapViewIn(compose.activity.window.decorView)!!
        fun centreOn(lat: Double, lng: Double) = compose.runOnUiThread {
            view.getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15.0)) }
        }
        centreOn(sanayi.lat, sanayi.lng)
        val label = runBlocking { apis.assistGeoApi.reversePlace(sanayi.lat, sanayi.lng) }.label!!
        // Waits for the label from the real reverse lookup of the sanayi centre to show.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty() }

        // The lookup for the new centre never completes. The pick must therefore take the generic
        // "Haritada seçilen nokta" and the new coordinates, not the old sanayi label.
        hang = true
        centreOn(eastOfSalihli.first, eastOfSalihli.second)
        compose.waitForIdle()
        compose.onNodeWithText("Buraya seç").performClick()
        assertEquals("Haritada seçilen nokta", vm.state.value.dropoffAddress)
        assertEquals(eastOfSalihli.first, vm.state.value.dropoffLatitude!!, 1e-9)
    }

    @Test fun placeSearchNeedsACityAndDropsHitsFartherThan80Km() {
        val vm = vm()
        vm.onPlaceQuery("Mahallesi")
        // With no location there is no city, and the search answers with a hint instead of
        // results.
        assertEquals("Önce konum alın; ardından mahalle veya cadde yazın.", vm.await { it.error != null }.error)

        vm.setLocation(eastOfSalihli.first, eastOfSalihli.second, "Konumum")
        assertEquals("Manisa", vm.await { it.cityName != null }.cityName)
        vm.onPlaceQuery("Mahallesi")
        val shown = vm.await { it.placeSuggestions.isNotEmpty() && !it.placeSearching }.placeSuggestions
        val all = runBlocking { apis.assistGeoApi.searchPlaces("Mahallesi", "Manisa") }
        val near = all.filter { haversineKm(eastOfSalihli.first, eastOfSalihli.second, it.lat, it.lng) <= 80.0 }
        // Requiring near to be non-empty and smaller than all shows that the 80 km filter really
        // dropped hits. The shown list must keep the order of the hits that remain.
        assertTrue(near.size in 1 until all.size)
        assertEquals(near.map { it.label to it.lat }, shown.map { it.title to it.lat })
    }

    @Test fun towScreenFromPickupToTheWaitingScreen() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = ahmetli.first; longitude = ahmetli.second; time = System.currentTimeMillis()
        })
        val vm = vm()
        compose.setContent {
            var created by remember { mutableStateOf<String?>(null) }
            created?.let { WaitingOffersScreen(it, apis.requestsApi, {}, {}) }
                ?: TowCallScreen(vm, requireLoginToSubmit = false, onNeedLogin = {}, onBack = {}, onCreated = { created = it })
        }
        vm.settle { it.cityName == "Manisa" }
        compose.onNodeWithText("Gidilecek yeri seç").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Merkez Oto")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Merkez Oto Servis").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("Merkez Oto Servis").onLast().performClick()
        compose.onNodeWithContentDescription("Kapat").performClick()
        vm.settle { it.estimatedPriceTry != null }

        compose.onNodeWithText("Otomobil").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("45ABC123")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.onNodeWithText("Arızalı").performClick()
        // The last text field is the notes field.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("Anahtar kontakta")
        // Checks that the estimated price is shown, formatted by formatTry.
        compose.onNodeWithText(formatTry(vm.state.value.estimatedPriceTry!!)).performScrollTo()
        compose.onNodeWithText("Çekici çağır").performScrollTo().performClick()

        vm.settle { it.createdRequestId != null }
        val sent = runBlocking { apis.requestsApi.getById(vm.state.value.createdRequestId!!) }
        // The drop-off is sent as the picked place's title and subtitle joined with ", ".
        assertEquals("Merkez Oto Servis, Ahmetli merkez, Manisa", sent.dropoffAddress)
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText(sent.requestNumber!!, substring = true).fetchSemanticsNodes().isNotEmpty()
        }
    }
}

/*
 * Holds the state of a vehicle assistance request form and turns it into a CreateRequestDto sent
 * through RequestsApi. Every input setter updates one AssistRequestUiState through
 * MutableStateFlow.update, and the field edits clear readyForSummary, so the summary has to be
 * confirmed again after a change. A pickup change starts a reverse lookup and a nearby-places
 * load, and for tow requests a route preview. Each kind of background work runs in its own Job,
 * cancelled before a new one starts, so only the latest result reaches the state.
 * continueToSummary validates the form, and submit sends it and records createdRequestId or an
 * error.
 */
package com.solnera.customer.ui.assist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnera.core.model.AssistServices
import com.solnera.core.network.AssistGeoApi
import com.solnera.core.network.RequestsApi
import com.solnera.core.network.dto.CreateRequestDto
import java.time.LocalDate
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// ── Araç tipleri ──
val VehicleTypes = listOf(
    VehicleTypeOption(1,  "Otomobil"),
    VehicleTypeOption(2,  "SUV / Jeep"),
    VehicleTypeOption(3,  "Minibüs / Van"),
    VehicleTypeOption(4,  "Kamyon"),
    VehicleTypeOption(5,  "Motosiklet"),
    VehicleTypeOption(6,  "Otobüs"),
    VehicleTypeOption(99, "Diğer")
)

// ── Reverse geocode helpers ─────────────────────────────────────

private fun guessCityFromAddress(address: String): String? {
    // Example: "Atatürk Cd. 5, Kadıköy, İstanbul" splits into three trimmed parts, and the last
    // one, "İstanbul", is taken; blank pieces from doubled or trailing commas are dropped first.
    val parts = address.split(',').map { it.trim() }.filter { it.isNotBlank() }
    // An empty address, or one made only of commas, has no parts, so no city can be guessed.
    if (parts.isEmpty()) return null
    // Last comma-separated part, with "Merkez" / "Merkezi" stripped
    val city = parts.last().replace(Regex("""\b(Merkez|Merkezi)\b""", RegexOption.IGNORE_CASE), "").trim()
    // Only names of plausible length are accepted
    return if (city.length in 3..24) city else null
}

// ── Haversine mesafe formülü ──────────────────────────────────────────────────

internal fun haversineKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    // Mean Earth radius in kilometres, so this haversine formula returns a great-circle distance
    // in km.
    val r = 6371.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    // Two points one degree of latitude apart on the same meridian give a = sin²(0.5°), and the
    // result is about 111.2 km.
    val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            (sin(dLng / 2) * sin(dLng / 2))
    return 2 * r * asin(sqrt(a))
}

/**
 * serviceType is used only to seed the initial state; a value of 0 marks a tow request, which
 * makes a dropoff mandatory and enables route refreshes.
 */
class AssistRequestViewModel(
    serviceType: Int,
    private val requestsApi: RequestsApi,
    internal val assistGeoApi: AssistGeoApi,
) : ViewModel() {

    /**
     * The single source of truth for the screen; update applies each copy to the latest value, so
     * coroutines finishing at the same time do not lose each other's changes.
     */
    private val _state = MutableStateFlow(
        AssistRequestUiState(
            serviceType = serviceType,
            serviceLabel = AssistServices.labelOf(serviceType),
            isTow = serviceType == 0,
        ),
    )
    val state = _state.asStateFlow()

    /**
     * One job per kind of background work; each is cancelled before it is replaced, so a slow
     * earlier response cannot overwrite a newer one.
     */
    private var routeJob: Job? = null
    private var searchJob: Job? = null
    private var nearbyJob: Job? = null
    private var pickupJob: Job? = null

    fun onVehicleType(id: Int) {
        // Each field edit clears the last validation error and readyForSummary, so
        // continueToSummary must run again.
        _state.update { it.copy(vehicleTypeId = id, error = null, readyForSummary = false) }
    }

    fun onPlate(v: String) {
        // The plate is upper-cased and then cut to 12 characters: "34 abc 1234 extra" becomes "34
        // ABC 1234 ", and the trailing space is trimmed on submit.
        _state.update { it.copy(plate = v.uppercase().take(12), error = null, readyForSummary = false) }
    }

    fun onAddress(v: String) {
        _state.update { it.copy(pickupAddress = v, error = null, readyForSummary = false) }
    }

    fun onNotes(v: String) {
        // Notes, date and vehicle condition leave readyForSummary alone, because continueToSummary
        // does not check them.
        _state.update { it.copy(notes = v, error = null) }
    }

    fun onScheduledDate(date: LocalDate) {
        _state.update { it.copy(scheduledDate = date, error = null) }
    }

    fun setLocationLoading(loading: Boolean) {
        _state.update { it.copy(locationLoading = loading) }
    }

    fun setLocation(lat: Double, lng: Double, address: String) {
        _state.update {
            it.copy(
                latitude = lat,
                longitude = lng,
                pickupAddress = address,
                locationLoading = false,
                error = null,
                readyForSummary = false,
            )
        }
        // Both calls start from the coordinates already written above; refreshRouteIfReady reads
        // them synchronously, while the reverse lookup runs in its own job.
        enrichPickupRegion(lat, lng, address)
        refreshRouteIfReady()
    }

    fun onCity(city: TurkeyGeoCatalog.City) {
        // Cancel any route in flight so it cannot refill dropoff fields that belong to the old
        // city.
        routeJob?.cancel()
        // District, dropoff and route data all depend on the city, so they are wiped here; pickup
        // fields stay as they are.
        _state.update {
            it.copy(
                cityId = city.id,
                cityName = city.name,
                districtId = null,
                districtName = null,
                dropoffLatitude = null,
                dropoffLongitude = null,
                dropoffAddress = null,
                routeKm = null,
                routeMinutes = null,
                estimatedPriceTry = null,
                routeGeometry = emptyList(),
                routeLoading = false,
                error = null,
                readyForSummary = false,
            )
        }
    }

    fun onDistrict(district: TurkeyGeoCatalog.District) {
        // A district chosen before any city is ignored, because the destination lookup needs the
        // city name.
        val cityName = _state.value.cityName ?: return
        // routeLoading is set here, before the job starts, so progress shows at once.
        _state.update {
            it.copy(
                districtId = district.id,
                districtName = district.name,
                routeLoading = true,
                error = null,
                readyForSummary = false,
            )
        }
        // Resolves this city and district pair to a destination and previews the route there.
        resolveAndLoadRoute(cityName, district.name)
    }

    fun onCondition(option: VehicleConditionOption) {
        _state.update { it.copy(vehicleCondition = option) }
    }

    fun clearReady() {
        _state.update { it.copy(readyForSummary = false) }
    }

    fun preparePlaceSearch() {
        // Each search session starts with an empty query and no suggestions, and nearby places are
        // reloaded.
        _state.update { it.copy(placeQuery = "", placeSuggestions = emptyList(), placeSearching = false) }
        loadNearbyPlaces()
    }

    fun onPlaceQuery(query: String) {
        _state.update { it.copy(placeQuery = query) }
        // Debounce: every keystroke cancels the pending search, so the API is called only after
        // 320 ms without a newer query.
        searchJob?.cancel()
        val q = query.trim()
        // Trimmed queries shorter than two characters, such as " a ", clear the suggestions and
        // send no request.
        if (q.length < 2) {
            _state.update { it.copy(placeSuggestions = emptyList(), placeSearching = false) }
            return
        }
        searchJob = viewModelScope.launch {
            delay(320)
            searchPlaces(q)
        }
    }

    fun selectPlace(target: PlacePickTarget, place: PlaceSuggestion) {
        when (target) {
            PlacePickTarget.Pickup -> {
                _state.update {
                    // The place's city and district override the current ones only when they are
                    // present.
                    it.copy(
                        latitude = place.lat,
                        longitude = place.lng,
                        pickupAddress = place.title,
                        cityName = place.city ?: it.cityName,
                        districtName = place.district ?: it.districtName,
                        locationLoading = false,
                        error = null,
                        readyForSummary = false,
                    )
                }
                // Same follow-up as setLocation: a reverse lookup, then a route refresh if a tow
                // dropoff already exists.
                enrichPickupRegion(place.lat, place.lng, place.title)
                refreshRouteIfReady()
            }
            PlacePickTarget.Dropoff -> {
                _state.update {
                    // The dropoff address is the subtitle alone if it already contains the title,
                    // otherwise "title, subtitle". For example, "Kadıköy" with "İstanbul" gives
                    // "Kadıköy, İstanbul". A null or blank subtitle leaves only the title.
                    it.copy(
                        dropoffLatitude = place.lat,
                        dropoffLongitude = place.lng,
                        dropoffAddress = place.subtitle?.takeIf(String::isNotBlank)?.let { sub ->
                            if (sub.contains(place.title)) sub else "${place.title}, $sub"
                        } ?: place.title,
                        cityName = place.city ?: it.cityName,
                        districtName = place.district ?: it.districtName,
                        error = null,
                        readyForSummary = false,
                    )
                }
                // Reads back the address just composed so the route label matches it; with no
                // pickup coordinates, loadRouteTo returns and only the dropoff is stored.
                loadRouteTo(place.lat, place.lng, _state.value.dropoffAddress ?: place.title)
            }
        }
    }

    fun continueToSummary() {
        val s = _state.value
        // Checks run in this order and only the first failure is reported; a dropoff is required
        // only when isTow is true.
        when {
            s.vehicleTypeId == null -> _state.update { it.copy(error = "Araç tipi seçin.") }
            s.plate.isBlank() -> _state.update { it.copy(error = "Plaka gerekli.") }
            // Only latitude is checked here, since setLocation and selectPlace always write
            // latitude and longitude together.
            s.pickupAddress.isBlank() || s.latitude == null -> {
                _state.update { it.copy(error = "Konum alınamadı. Yenileyin.") }
            }
            s.isTow && (s.dropoffLatitude == null || s.dropoffLongitude == null) -> {
                _state.update { it.copy(error = "Gideceği adresi seçin.") }
            }
            else -> {
                _state.update { it.copy(error = null, readyForSummary = true) }
            }
        }
    }

    fun submit() {
        val s = _state.value
        // When canContinue is false, validation runs instead so the user sees an error message,
        // and no request is sent.
        if (!s.canContinue) {
            continueToSummary()
            return
        }
        // Pickup coordinates are required by the DTO; if either is missing, submit ends without
        // any message.
        val lat = s.latitude ?: return
        val lng = s.longitude ?: return

        // Extra details are folded into the notes text. For example, a note "Lastik patladı" with
        // routeKm 12.3, no condition and an urgent date gives "Lastik patladı · Tahmini 12.3 km".
        val noteParts = buildList {
            if (s.vehicleCondition != VehicleConditionOption.None) {
                add("Durum: ${s.vehicleCondition.label}")
            }
            if (!s.isUrgentDate) add("Tarih: ${s.dateLabel}")
            if (s.notes.isNotBlank()) add(s.notes.trim())
            if (s.routeKm != null) {
                add("Tahmini ${s.routeKm} km")
            }
        }

        // Sends the snapshot s taken above, so edits made while the request is in flight are not
        // included.
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            try {
                // A null vehicleTypeId falls back to 1, and an empty notes string is sent as null.
                val created = requestsApi.create(
                    CreateRequestDto(
                        serviceType = s.serviceType,
                        vehicleType = s.vehicleTypeId ?: 1,
                        vehiclePlate = s.plate.trim(),
                        pickupAddress = s.pickupAddress.trim(),
                        pickupLatitude = lat,
                        pickupLongitude = lng,
                        dropoffAddress = s.dropoffAddress,
                        dropoffLatitude = s.dropoffLatitude,
                        dropoffLongitude = s.dropoffLongitude,
                        notes = noteParts.joinToString(" · ").takeIf { it.isNotBlank() },
                    ),
                )
                val requestId = created.id
                // A null or blank id leaves createdRequestId unset and shows an error instead.
                if (requestId.isNullOrBlank()) {
                    _state.update {
                        it.copy(
                            loading = false,
                            error = "Talep oluşturuldu ama kimlik alınamadı.",
                        )
                    }
                } else {
                    _state.update { it.copy(loading = false, createdRequestId = requestId) }
                }
            } catch (e: Exception) {
                // Any exception ends loading and shows its message, or a fixed text when it has
                // none.
                _state.update { it.copy(loading = false, error = e.message ?: "Talep gönderilemedi.") }
            }
        }
    }

    private fun enrichPickupRegion(lat: Double, lng: Double, fallbackAddress: String) {
        // Only the latest pickup lookup may write to state.
        pickupJob?.cancel()
        pickupJob = viewModelScope.launch {
            try {
                val place = assistGeoApi.reversePlace(lat, lng)
                val label = place.label?.takeIf(String::isNotBlank) ?: fallbackAddress
                _state.update {
                    it.copy(
                        pickupAddress = if (it.pickupAddress.isBlank() || it.pickupAddress == fallbackAddress) {
                            label
                        } else {
                            it.pickupAddress
                        },
                        cityName = place.city?.takeIf(String::isNotBlank) ?: it.cityName,
                        districtName = place.district?.takeIf(String::isNotBlank) ?: it.districtName,
                    )
                }
                // Nearby places are reloaded because the city or district may have just changed.
                loadNearbyPlaces()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // On failure the city is guessed from the text address, and it is used only if no
                // city is known yet.
                val city = guessCityFromAddress(fallbackAddress)
                if (city != null) {
                    _state.update { it.copy(cityName = it.cityName ?: city) }
                    loadNearbyPlaces()
                }
            }
        }
    }

    private fun loadNearbyPlaces() {
        val s = _state.value
        // Without a city nothing is loaded, and the previous nearbyPlaces stay.
        val city = s.cityName ?: return
        // Pickup coordinates and district are captured now, and the job uses these values even if
        // the state changes meanwhile.
        val lat = s.latitude
        val lng = s.longitude
        nearbyJob?.cancel()
        nearbyJob = viewModelScope.launch {
            // Both sources add to one list, and each has its own try, so a failure in one still
            // keeps the other's entries.
            val results = mutableListOf<PlaceSuggestion>()
            try {
                val zones = assistGeoApi.nearbyZones(
                    city = city,
                    district = s.districtName,
                    fromLat = lat,
                    fromLng = lng,
                )
                // Points at exactly (0, 0) are treated as missing; points more than MaxLocalKm in
                // a straight line from a known pickup are dropped.
                zones.forEach { zone ->
                    if (zone.latitude == 0.0 && zone.longitude == 0.0) return@forEach
                    if (lat != null && lng != null &&
                        haversineKm(lat, lng, zone.latitude, zone.longitude) > MaxLocalKm
                    ) {
                        return@forEach
                    }
                    // A distance from the server wins. Otherwise it is computed, and it stays null
                    // when the pickup is unknown, which leaves it out of the subtitle.
                    val km = zone.distanceKm
                        ?: if (lat != null && lng != null) haversineKm(lat, lng, zone.latitude, zone.longitude) else null
                    // Without a zone id, an id is built from the name and coordinates.
                    results += PlaceSuggestion(
                        id = zone.id ?: "zone-${zone.name}-${zone.latitude}-${zone.longitude}",
                        title = zone.name ?: "Sanayi",
                        subtitle = listOfNotNull(
                            zone.address?.takeIf(String::isNotBlank),
                            zone.district,
                            km?.let { String.format("%.1f km", it) },
                        ).joinToString(" · ").takeIf(String::isNotBlank),
                        lat = zone.latitude,
                        lng = zone.longitude,
                        kind = "sanayi",
                        city = zone.city,
                        district = zone.district,
                    )
                }
            } catch (_: Exception) {}

            try {
                val popular = assistGeoApi.popularPoints(city = city, district = s.districtName)
                popular.forEach { p ->
                    if (p.lat == 0.0 && p.lng == 0.0) return@forEach
                    if (lat != null && lng != null && haversineKm(lat, lng, p.lat, p.lng) > MaxLocalKm) {
                        return@forEach
                    }
                    // Popular points take the requested city and district, not values from the
                    // point itself.
                    results += PlaceSuggestion(
                        id = "pop-${p.label}-${p.lat}-${p.lng}",
                        title = p.label ?: "Nokta",
                        subtitle = listOfNotNull(city, p.kind).joinToString(" · "),
                        lat = p.lat,
                        lng = p.lng,
                        kind = "popular",
                        city = city,
                        district = s.districtName,
                    )
                }
            } catch (_: Exception) {}

            // Dedup key is the lower-cased title plus coordinates rounded to four decimals, so
            // "Sanayi" at 40.12341 and "sanayi" at 40.12344 (same lng) collapse. Zones are added
            // first, so they win, and at most 16 entries are kept.
            val deduped = results
                .distinctBy { "${it.title.lowercase()}|${String.format("%.4f", it.lat)}|${String.format("%.4f", it.lng)}" }
                .take(16)

            _state.update { it.copy(nearbyPlaces = deduped) }
        }
    }

    private suspend fun searchPlaces(query: String) {
        val s = _state.value
        val city = s.cityName
        // Search needs a city; without one the suggestions are cleared and the user is told to get
        // a location first.
        if (city.isNullOrBlank()) {
            _state.update {
                it.copy(
                    placeSearching = false,
                    placeSuggestions = emptyList(),
                    error = "Önce konum alın; ardından mahalle veya cadde yazın.",
                )
            }
            return
        }

        _state.update { it.copy(placeSearching = true, error = null) }
        try {
            // district is sent as null, so the search covers the whole city; the state's district
            // is only copied into each suggestion.
            val hits = assistGeoApi.searchPlaces(
                query = query,
                city = city,
                district = null,
            )
            val pickLat = s.latitude
            val pickLng = s.longitude

            // Same (0, 0) and distance filters as loadNearbyPlaces, but duplicates are removed
            // afterwards by lower-cased title and latitude to four decimals only.
            val mapped = hits.mapNotNull { hit ->
                if (hit.lat == 0.0 && hit.lng == 0.0) return@mapNotNull null
                if (pickLat != null && pickLng != null &&
                    haversineKm(pickLat, pickLng, hit.lat, hit.lng) > MaxLocalKm
                ) {
                    return@mapNotNull null
                }
                // The subtitle is fullLabel unless it is blank or equal to label; in that case it
                // is neighborhood and city joined by ", ".
                PlaceSuggestion(
                    id = "search-${hit.lat}-${hit.lng}-${hit.label}",
                    title = hit.label?.takeIf(String::isNotBlank) ?: query,
                    subtitle = hit.fullLabel
                        ?.takeIf(String::isNotBlank)
                        ?.takeIf { it != hit.label }
                        ?: listOfNotNull(hit.neighborhood, city).joinToString(", "),
                    lat = hit.lat,
                    lng = hit.lng,
                    kind = "search",
                    city = city,
                    district = s.districtName,
                )
            }.distinctBy { "${it.title.lowercase()}|${String.format("%.4f", it.lat)}" }

            _state.update {
                it.copy(placeSearching = false, placeSuggestions = mapped)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _state.update {
                it.copy(
                    placeSearching = false,
                    placeSuggestions = emptyList(),
                    error = e.message ?: "Adres aranamadı.",
                )
            }
        }
    }

    private fun refreshRouteIfReady() {
        val s = _state.value
        val toLat = s.dropoffLatitude
        val toLng = s.dropoffLongitude
        val label = s.dropoffAddress
        // Recomputes only for tow requests that already have a labelled dropoff and a pickup; it
        // is called after every pickup change.
        if (s.isTow && toLat != null && toLng != null && s.latitude != null && !label.isNullOrBlank()) {
            loadRouteTo(toLat, toLng, label)
        }
    }

    private fun loadRouteTo(toLat: Double, toLng: Double, label: String) {
        // With no pickup there is no origin, so the call returns before routeLoading is set.
        val fromLat = _state.value.latitude ?: return
        val fromLng = _state.value.longitude ?: return
        // Replaces any route job in flight, including one started by resolveAndLoadRoute.
        routeJob?.cancel()
        routeJob = viewModelScope.launch {
            _state.update { it.copy(routeLoading = true) }
            applyRoutePreview(fromLat, fromLng, toLat, toLng, label)
        }
    }

    private fun resolveAndLoadRoute(city: String, district: String) {
        routeJob?.cancel()
        routeJob = viewModelScope.launch {
            _state.update { it.copy(routeLoading = true) }
            try {
                val dest = assistGeoApi.resolveDestination(city, district)
                // A zero coordinate means unresolved; fall back to the city's approximate position.
                val toLat = dest.latitude.takeIf { it != 0.0 }
                    ?: TurkeyGeoCatalog.approxCoord(_state.value.cityId)?.first
                // Each axis falls back on its own, so a result with only latitude 0.0 pairs the
                // city's approximate latitude with the resolved longitude.
                val toLng = dest.longitude.takeIf { it != 0.0 }
                    ?: TurkeyGeoCatalog.approxCoord(_state.value.cityId)?.second
                val label = dest.label ?: "$district, $city"
                val fromLat = _state.value.latitude
                val fromLng = _state.value.longitude
                // Without a pickup or any destination coordinate, the dropoff is stored as far as
                // it is known, the geometry is cleared, and no preview is requested.
                if (fromLat == null || fromLng == null || toLat == null || toLng == null) {
                    _state.update {
                        it.copy(
                            dropoffLatitude = toLat,
                            dropoffLongitude = toLng,
                            dropoffAddress = label,
                            routeLoading = false,
                            routeGeometry = emptyList(),
                        )
                    }
                    return@launch
                }
                applyRoutePreview(fromLat, fromLng, toLat, toLng, label)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // If the lookup fails, the city's approximate position is used when both it and a
                // pickup exist; otherwise routeLoading ends and the error is shown.
                val fallback = TurkeyGeoCatalog.approxCoord(_state.value.cityId)
                val fromLat = _state.value.latitude
                val fromLng = _state.value.longitude
                if (fallback != null && fromLat != null && fromLng != null) {
                    applyRoutePreview(fromLat, fromLng, fallback.first, fallback.second, "$district, $city")
                } else {
                    _state.update {
                        it.copy(routeLoading = false, error = e.message ?: "Rota alınamadı.")
                    }
                }
            }
        }
    }

    /**
     * Writes dropoff, distance, time, price and geometry in one update, from either the route
     * service or the fallback estimate; both paths clear routeLoading and error.
     */
    private suspend fun applyRoutePreview(
        fromLat: Double,
        fromLng: Double,
        toLat: Double,
        toLng: Double,
        label: String,
    ) {
        try {
            val route = assistGeoApi.routePreview(fromLat, fromLng, toLat, toLng)
            // Only points with at least two values are kept; if none remain, a straight two-point
            // line from pickup to dropoff is used.
            val geometry = route.geometry.filter { it.size >= 2 }.ifEmpty {
                listOf(listOf(fromLat, fromLng), listOf(toLat, toLng))
            }
            // routeKm is truncated to one decimal (12.37 → 123 → 12.3), and estimatedPriceTry is
            // truncated to a whole number.
            _state.update {
                it.copy(
                    dropoffLatitude = toLat,
                    dropoffLongitude = toLng,
                    dropoffAddress = label,
                    routeKm = (route.distanceKm * 10).toInt() / 10.0,
                    routeMinutes = route.durationMinutes,
                    estimatedPriceTry = route.estimatedPriceTry.toInt(),
                    routeGeometry = geometry,
                    routeLoading = false,
                    error = null,
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // Rough estimate from the straight-line distance when the route service fails.
            val km = haversineKm(fromLat, fromLng, toLat, toLng) * 1.28
            // Example: a 10 km straight line gives km 12.8, minutes (23.04).toInt() = 23 within
            // 8..120, price (450 + 358.4).toInt() = 808, and routeKm 12.8.
            val minutes = (km * 1.8).toInt().coerceIn(8, 120)
            _state.update {
                it.copy(
                    dropoffLatitude = toLat,
                    dropoffLongitude = toLng,
                    dropoffAddress = label,
                    routeKm = (km * 10).toInt() / 10.0,
                    routeMinutes = minutes,
                    estimatedPriceTry = (450 + km * 28).toInt(),
                    routeGeometry = listOf(listOf(fromLat, fromLng), listOf(toLat, toLng)),
                    routeLoading = false,
                    error = null,
                )
            }
        }
    }

    companion object {
        /**
         * Straight-line radius in km beyond which zones, popular points and search hits are
         * discarded when pickup coordinates are known.
         */
        private const val MaxLocalKm = 80.0

        /**
         * Lets callers obtain this ViewModel through ViewModelProvider with its constructor
         * arguments.
         */
        fun factory(
            serviceType: Int,
            requestsApi: RequestsApi,
            assistGeoApi: AssistGeoApi,
        ): ViewModelProvider.Factory =
            AssistRequestViewModelFactory(serviceType, requestsApi, assistGeoApi)
    }
}

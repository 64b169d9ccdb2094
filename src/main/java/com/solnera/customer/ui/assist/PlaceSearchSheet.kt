/*
 * Builds the full-screen pickup/dropoff search used by the tow call screen, and the server search
 * behind it. Typed text goes two ways: to the caller's onQuery, and into a debounced effect that
 * runs ServerPlaceSearch for the trimmed query around the state's coordinates. fetchNereyeAra
 * reverse-geocodes the reference point to a city and district. It then runs four searches
 * concurrently (addresses, popular points, industrial zones, listings) and drops hits farther than
 * 80 km. The composable merges the view model's suggestions with the server results into titled
 * sections, filtered by the chosen category chip. With fewer than two typed characters, it lists
 * the state's nearby places instead.
 */
package com.solnera.customer.ui.assist

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Factory
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solnera.core.network.AssistGeoApi
import com.solnera.core.network.SolneraApiClients
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import org.maplibre.android.geometry.LatLngBounds

/**
 * Tint for result icons whose kind is "listing" in ResultRow.
 */
internal val ORANGE_DK = Color(0xFFE84E00)
internal val GREEN = Color(0xFF1E9E5A)

/**
 * Turkish locale for lowercasing, so "İ" folds to "i" and "I" to "ı" when titles and queries are
 * compared.
 */
private val TR = Locale("tr", "TR")

/**
 * Alış / bırakış araması: yazılan metin VM'e (adres araması) ve "Nereye ara"
 * sunucu aramasına gider; boşken yakındaki yerler listelenir.
 */
@Composable
internal fun PlaceSearchSheet(
    target: PlacePickTarget,
    state: AssistRequestUiState,
    onQuery: (String) -> Unit,
    onPlaceSelected: (PlaceSuggestion) -> Unit,
    onUseCurrentLocation: (() -> Unit)?,
    onBack: () -> Unit,
    onPickOnMap: () -> Unit,
) {
    // Seeded once from state.placeQuery. Later changes in the view model do not overwrite what the
    // user types; only a new composition, such as the caller's key(target), resets it.
    var text by remember { mutableStateOf(state.placeQuery) }
    var cat by remember { mutableStateOf(Cat.All) }
    // Null while the query is too short, before the first server answer, or after a failed search.
    // Otherwise it holds the last Results.
    var server by remember { mutableStateOf<Results?>(null) }
    var serverLoading by remember { mutableStateOf(false) }
    val refLat = state.latitude
    val refLng = state.longitude
    // The trimmed text decides both whether the server is queried and which section layout is
    // used; untrimmed text still goes to onQuery.
    val q = text.trim()

    // Every change of query or reference point cancels the running effect and starts a new one, so
    // the delay below acts as a debounce.
    LaunchedEffect(q, refLat, refLng) {
        // One-character or empty queries clear the server results and the spinner; nearby places
        // are shown instead.
        if (q.length < 2) {
            server = null
            serverLoading = false
            return@LaunchedEffect
        }
        serverLoading = true
        // A new keystroke within 320 ms cancels here, before any request is made.
        delay(320)
        server = try {
            // ServerPlaceSearch runs as the coroutineScope block with the trimmed query and the
            // reference point, and its return value becomes the server results.
            coroutineScope(ServerPlaceSearch(q, refLat, refLng))
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a superseded search stops instead of being turned into a
            // null result.
            throw e
        } catch (_: Exception) {
            null
        }
        serverLoading = false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TowC.white)
            .statusBarsPadding()
            .imePadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Geri",
                tint = TowC.textDark,
                modifier = Modifier.size(TowD.icon).clickable(onClick = onBack)
            )
            Spacer(Modifier.width(10.dp))
            BasicTextField(
                value = text,
                onValueChange = {
                    text = it
                    onQuery(it)
                },
                singleLine = true,
                textStyle = TowT.input,
                cursorBrush = SolidColor(TowC.orange),
                modifier = Modifier.weight(1f),
                decorationBox = { inner ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                            .clip(RoundedCornerShape(TowD.rField))
                            .background(TowC.fieldFill)
                            .padding(horizontal = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(Modifier.weight(1f)) {
                            // The placeholder wording depends on whether the pickup or the dropoff
                            // is being searched.
                            if (text.isEmpty()) {
                                Text(
                                    if (target == PlacePickTarget.Pickup) "Nereden? Adres veya mahalle"
                                    else "Nereye? Adres, sanayi veya işletme",
                                    style = TowT.hint
                                )
                            }
                            inner()
                        }
                        if (text.isNotEmpty()) {
                            Icon(
                                Icons.Filled.Close,
                                contentDescription = "Temizle",
                                tint = TowC.hint,
                                modifier = Modifier.size(18.dp).clickable {
                                    // Clearing empties the field and the view model's query
                                    // together, so both searches reset.
                                    text = ""
                                    onQuery("")
                                }
                            )
                        }
                    }
                }
            )
        }

        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each chip sets the category used by the section filters below; Cat.All is the
            // starting choice.
            Cat.entries.forEach { c ->
                val selected = c == cat
                Row(
                    modifier = Modifier
                        .height(34.dp)
                        .clip(RoundedCornerShape(TowD.rChip))
                        .background(if (selected) TowC.orangeSoft else TowC.fieldFill)
                        .border(1.dp, if (selected) TowC.orangeBorder else TowC.fieldFill, RoundedCornerShape(TowD.rChip))
                        .clickable { cat = c }
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(c.icon, contentDescription = null, tint = c.tint, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(6.dp))
                    Text(c.label, style = if (selected) TowT.chipSel else TowT.chip)
                }
            }
        }
        Spacer(Modifier.height(6.dp))

        val res = server
        // View-model suggestions come first, so on a duplicate the view model's entry is kept. The
        // key is the Turkish-lowercased title plus latitude rounded to three decimals (Locale.US,
        // so always a dot). For example, "ATATÜRK CAD." at 38.61912 and "Atatürk Cad." at 38.6194
        // both give "atatürk cad.|38.619" and collapse to one entry. Longitude is not part of the
        // key.
        val addresses = (state.placeSuggestions + res?.addresses.orEmpty().map { it.toSuggestion() })
            .distinctBy { "${it.title.lowercase(TR)}|${String.format(Locale.US, "%.3f", it.lat)}" }
        // For a short query only "Yakındakiler" is shown. Cat.All keeps every nearby place,
        // Cat.Sanayi keeps kind "sanayi", and any other chip leaves the section empty.
        val sections: List<Pair<String, List<PlaceSuggestion>>> = if (q.length < 2) {
            listOf(
                "Yakındakiler" to state.nearbyPlaces.filter {
                    cat == Cat.All || (cat == Cat.Sanayi && it.kind == "sanayi")
                }
            )
        } else {
            listOf(
                "Adresler" to addresses.takeIf { cat == Cat.All }.orEmpty(),
                "Yerler" to res?.places.orEmpty().takeIf { cat == Cat.All }.orEmpty().map { it.toSuggestion() },
                "Sanayi siteleri" to res?.sanayi.orEmpty()
                    .takeIf { cat == Cat.All || cat == Cat.Sanayi }.orEmpty().map { it.toSuggestion() },
                "İşletmeler" to res?.listings.orEmpty()
                    .filter { cat == Cat.All || (cat.code != null && it.catCode == cat.code) }
                    .map { it.toSuggestion() },
            )
        }.filter { it.second.isNotEmpty() }

        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // "Konumumu kullan" is added only when the caller passes a callback; the map-pick row
            // is always present.
            onUseCurrentLocation?.let { use ->
                item { ActionRow(Icons.Filled.MyLocation, "Konumumu kullan", TowC.pinBlue, use) }
            }
            item { ActionRow(Icons.Filled.Map, "Haritada seç", TowC.orange, onPickOnMap) }
            // areaName comes from the reverse-geocoded district and city of the last server
            // result.
            res?.areaName?.let { area ->
                item { Text("$area çevresinde", style = TowT.addrSub, modifier = Modifier.padding(16.dp, 8.dp)) }
            }
            // Either search running shows a single spinner.
            if (state.placeSearching || serverLoading) {
                item {
                    Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = TowC.orange, strokeWidth = 2.dp, modifier = Modifier.size(22.dp))
                    }
                }
            }
            // View-model errors are shown only while a real query is typed.
            if (q.length >= 2) state.error?.let { err ->
                item { Text(err, color = Color(0xFFD92D20), style = TowT.addrSub, modifier = Modifier.padding(16.dp, 8.dp)) }
            }
            sections.forEach { (title, list) ->
                item {
                    Text(title, style = TowT.labelBold, modifier = Modifier.padding(start = 16.dp, top = 14.dp, bottom = 4.dp))
                }
                // Item keys join the section title and the id, so the same place may appear in two
                // sections without a key clash.
                items(list, key = { "$title/${it.id}" }) { place ->
                    ResultRow(place) { onPlaceSelected(place) }
                }
            }
            // "Sonuç bulunamadı" appears only when every section is empty and neither search is
            // still running.
            if (q.length >= 2 && sections.isEmpty() && !state.placeSearching && !serverLoading) {
                item { Text("Sonuç bulunamadı", style = TowT.hint, modifier = Modifier.padding(16.dp)) }
            }
        }
    }
}

@Composable
private fun ActionRow(icon: ImageVector, label: String, tint: Color, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(TowD.icon))
        Spacer(Modifier.width(12.dp))
        Text(label, style = TowT.label)
    }
}

@Composable
private fun ResultRow(place: PlaceSuggestion, onClick: () -> Unit) {
    // Only kind "sanayi" gets the factory icon; every other kind, listings included, uses the pin.
    val icon = when (place.kind) {
        "sanayi" -> Icons.Filled.Factory
        else -> Icons.Filled.Place
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.size(34.dp).clip(CircleShape).background(TowC.fieldFill),
            contentAlignment = Alignment.Center
        ) {
            // Listings get the darker orange tint; every other kind is grey.
            Icon(icon, contentDescription = null, tint = if (place.kind == "listing") ORANGE_DK else TowC.textGrey, modifier = Modifier.size(18.dp))
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(place.title, style = TowT.addrTitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Blank subtitles are treated as missing, so no empty second line is drawn.
            place.subtitle?.takeIf(String::isNotBlank)?.let {
                Text(it, style = TowT.addrSub, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/**
 * Converts a server Hit into the suggestion type the sheet and view model use, turning a blank
 * subtitle into null.
 */
private fun Hit.toSuggestion(): PlaceSuggestion = PlaceSuggestion(
    id = id,
    title = title,
    subtitle = subtitle?.takeIf(String::isNotBlank),
    lat = lat,
    lng = lng,
    kind = kind,
    city = city,
    district = district,
)

// "Nereye ara" için geo API'si; adres ayarı (solnera.apiBaseUrl) verilmişse oraya gider.
private val nereyeGeoApi: AssistGeoApi by lazy { SolneraApiClients.retrofit().create(AssistGeoApi::class.java) }

/**
 * "Nereye ara": referans noktasının bölgesinde (geo/konum) adres, popüler yer,
 * sanayi sitesi ve işletme (harita ilanları + demo işletmeler) arar. 80 km'den
 * uzak sonuçlar atılır, kalanlar yakından uzağa sıralanır.
 */
internal suspend fun fetchNereyeAra(q: String, refLat: Double?, refLng: Double?): Results = coroutineScope {
    // The needle is matched case-insensitively, in Turkish folding, against labels, names and
    // kinds; matches(null) is false.
    val needle = q.trim().lowercase(TR)
    fun matches(s: String?) = s != null && s.lowercase(TR).contains(needle)
    // Without a reference point, or when reverse geocoding fails, area stays null. City is then
    // null, so the address, popular-point and zone searches all return empty lists.
    val area = if (refLat != null && refLng != null) {
        runCatching { nereyeGeoApi.reversePlace(refLat, refLng) }.getOrNull()
    } else null
    val city = area?.city?.takeIf(String::isNotBlank)
    val district = area?.district?.takeIf(String::isNotBlank)

    // The four searches start together in this scope and are only awaited when Results is built. A
    // failing geo call yields an empty list for that search alone.
    val addresses = async {
        if (city == null) return@async emptyList()
        // Hits at exactly (0, 0) are discarded as having no position.
        runCatching { nereyeGeoApi.searchPlaces(q.trim(), city) }.getOrDefault(emptyList())
            .filter { it.lat != 0.0 || it.lng != 0.0 }
            .map {
                // The subtitle is fullLabel when it differs from label; otherwise it is
                // "neighborhood, city". The id is built from the coordinates.
                Hit(
                    "adres-${it.lat}-${it.lng}", it.label ?: q.trim(),
                    it.fullLabel?.takeIf { f -> f != it.label } ?: listOfNotNull(it.neighborhood, city).joinToString(", "),
                    it.lat, it.lng, "address", city, district,
                )
            }
    }
    val places = async {
        if (city == null) return@async emptyList()
        runCatching { nereyeGeoApi.popularPoints(city, district) }.getOrDefault(emptyList())
            .filter { (it.lat != 0.0 || it.lng != 0.0) && (matches(it.label) || matches(it.kind)) }
            .map {
                Hit(
                    "pop-${it.label}-${it.lat}-${it.lng}", it.label ?: "Nokta",
                    listOfNotNull(it.kind, city).joinToString(" · "), it.lat, it.lng, "popular", city, district,
                )
            }
    }
    val sanayi = async {
        if (city == null) return@async emptyList()
        runCatching { nereyeGeoApi.nearbyZones(city, district, refLat, refLng) }.getOrDefault(emptyList())
            .filter {
                (it.latitude != 0.0 || it.longitude != 0.0) &&
                    (matches(it.name) || matches(it.address) || matches(it.district) || "sanayi".startsWith(needle))
            }
            .map {
                // The distance the server supplies is kept in km, so near() does not recompute it.
                Hit(
                    it.id ?: "zone-${it.name}-${it.latitude}-${it.longitude}", it.name ?: "Sanayi",
                    listOfNotNull(it.address, it.district).joinToString(" · "), it.latitude, it.longitude,
                    "sanayi", it.city, it.district, km = it.distanceKm,
                )
            }
    }
    val listings = async {
        // Demo shops are put first and marked featured, with rating and review count taken from
        // the demo data.
        val demos = demoShopsMatching(q).map {
            Hit(
                it.id, it.name, it.address, it.lat, it.lng, "listing",
                rating = it.rating(), reviews = it.reviewCount(), featured = true,
                catCode = it.cat, catLabel = it.catLabel,
            )
        }
        val inBox = if (refLat != null && refLng != null) {
            // The listing fetch covers ±0.7° around the reference point (north, east, south,
            // west). For ref 38.62, 27.43 that is 37.92–39.32 by 26.73–28.13. Its corners lie
            // farther than 80 km, and near() trims those.
            fetchListings(LatLngBounds.from(refLat + 0.7, refLng + 0.7, refLat - 0.7, refLng - 0.7)).orEmpty()
        } else emptyList()
        // Map listings must match the needle by name, category label or zone name; demo results
        // are not filtered here.
        demos + inBox.filter { matches(it.name) || matches(it.catLabel) || matches(it.sanayi) }.map {
            Hit(
                it.id, it.name, listOfNotNull(it.catLabel, it.sanayi).joinToString(" · "), it.lat, it.lng, "listing",
                rating = it.rating, reviews = it.reviews, featured = it.featured,
                catCode = it.cat, catLabel = it.catLabel,
            )
        }
    }

    // Without a reference point, hits keep their order and no distance limit applies.
    fun List<Hit>.near(): List<Hit> {
        if (refLat == null || refLng == null) return this
        // This fills km in place on each Hit that has none.
        forEach { if (it.km == null) it.km = haversineKm(refLat, refLng, it.lat, it.lng) }
        // Missing km counts as 0 and is kept. The rest are kept up to 80 km and sorted nearest
        // first; a hit about 98 km away is dropped.
        return filter { (it.km ?: 0.0) <= 80.0 }.sortedBy { it.km }
    }
    Results(
        places = places.await().near(),
        sanayi = sanayi.await().near(),
        listings = listings.await().distinctBy { it.id }.near(),
        addresses = addresses.await().near(),
        areaName = listOfNotNull(district, city).joinToString(", ").takeIf(String::isNotBlank),
    )
}

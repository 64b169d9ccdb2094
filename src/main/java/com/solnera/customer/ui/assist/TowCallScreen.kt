/*
 * Runs the tow request flow: a full-screen map, a bottom sheet whose steps appear in order, and
 * overlays for place search, map picking, a tapped-listing card and a cancel dialog. View-model
 * state drives the content. Local remembered states decide which overlay is open, and each
 * overlay's result goes back through viewModel.selectPlace. The sheet's measured height is written
 * to sheetPxState and fed back as the map's bottom padding, keeping the route visible above the
 * sheet. Back presses close the search sheet first, then map picking, then the listing card, and
 * only then ask to cancel. On first open a missing pickup is filled from the device location;
 * choosing a pickup with no dropoff opens the dropoff search next.
 */
package com.solnera.customer.ui.assist

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnera.core.location.DeviceLocation
import com.solnera.customer.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.Locale

/**
 * Çekici çağırma ekranı (hizmet tipi 0): harita + alttan yükselen sheet.
 * Sheet en fazla kutu yüksekliğinin %66'sı kadar yükselir; haritanın alt
 * dolgusu ölçülen sheet yüksekliğini izler.
 */
@Composable
fun TowCallScreen(
    viewModel: AssistRequestViewModel,
    requireLoginToSubmit: Boolean,
    onNeedLogin: () -> Unit,
    onBack: () -> Unit,
    onCreated: (requestId: String) -> Unit,
) {
    // Lambdas read stateState.value when they run, not the snapshot s, so callbacks remembered
    // once still see the latest state.
    val stateState = viewModel.state.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    val statusTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val navBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    // Holds the sheet's measured height in pixels; 0 means not measured yet.
    val sheetPxState = remember { mutableIntStateOf(0) }
    // The value is bumped on each locate tap and passed to the map as recenterKey, so every tap
    // gives a new key even when the location is unchanged.
    val recenterKeyState = remember { mutableIntStateOf(0) }
    // Holds the listing whose card should be open; null closes it.
    val listingTapState = remember { mutableStateOf<MapListingTap?>(null) }
    // Keeps the last non-null tap so the card still has content while its exit animation runs
    // after listingTapState becomes null.
    val shownTapState = remember { mutableStateOf<MapListingTap?>(null) }
    // A non-null target means map-pick mode: the sheet is hidden and the fixed pin and confirm
    // panel are shown.
    val mapPickState = remember { mutableStateOf<PlacePickTarget?>(null) }
    // A non-null target opens PlaceSearchSheet for pickup or dropoff.
    val placeTargetState = remember { mutableStateOf<PlacePickTarget?>(null) }
    // Holds the last camera-idle center reported while in map-pick mode; it feeds the reverse
    // geocode and the pick button.
    val pickCenterState = remember { mutableStateOf<Pair<Double, Double>?>(null) }
    val showCancelState = remember { mutableStateOf(false) }
    // Set only when Done is pressed on a plate with at least five letters or digits; any edit,
    // clear or refocus resets it.
    val plateConfirmedState = remember { mutableStateOf(false) }
    val pickLoadingState = remember { mutableStateOf(false) }
    val pickAddrState = remember { mutableStateOf<MapPickAddress?>(null) }
    // A one-shot flag that asks the effect below to open the dropoff search after a pickup is
    // chosen.
    val openDropoffNextState = remember { mutableStateOf(false) }

    // İzin sonucu: en az biri verildiyse konum uygulanır.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { granted ->
        if (granted.values.any { it }) applyLocation(scope, viewModel, context)
        else viewModel.setLocationLoading(false)
    }

    val s = stateState.value
    val hasRoute = s.hasRoutePreview
    val dropLabel = s.dropoffAddress
    // Adımlar sırayla açılır: adresler → araç tipi → plaka → durum → açıklama, fiyat ve gönder.
    val showVehicle = s.latitude != null && s.dropoffLatitude != null
    val showPlate = showVehicle && s.vehicleTypeId != null
    val showCondition = showPlate &&
        (plateConfirmedState.value || s.vehicleCondition != VehicleConditionOption.None)
    val showTail = showCondition && s.vehicleCondition != VehicleConditionOption.None

    // İlk açılışta alış noktası konumdan doldurulur (izin yoksa istenir).
    LaunchedEffect(Unit) {
        // This runs only when no pickup coordinates exist, so returning to a state that already
        // has a pickup does not request location again.
        if (stateState.value.latitude == null) {
            if (DeviceLocation.hasPermission(context)) applyLocation(scope, viewModel, context)
            else permissionLauncher.launch(DeviceLocation.permissionIds)
        }
    }

    // Harita-seç: merkez durunca adres ters geocode ile bulunur.
    LaunchedEffect(pickCenterState.value, mapPickState.value) {
        val center = pickCenterState.value
        // Nothing happens outside map-pick mode or before the camera has reported a center.
        if (mapPickState.value == null || center == null) return@LaunchedEffect
        pickLoadingState.value = true
        // The old address is cleared first so the panel shows "Adres bulunuyor…" during the
        // lookup.
        pickAddrState.value = null
        // A newer center within 250 ms restarts the effect here, so only the center where the
        // camera settles is geocoded.
        delay(250)
        pickAddrState.value = try {
            val place = viewModel.assistGeoApi.reversePlace(center.first, center.second)
            MapPickAddress(
                title = place.label?.takeIf(String::isNotBlank) ?: "Haritada seçilen nokta",
                subtitle = listOfNotNull(place.district, place.city).joinToString(", ").takeIf(String::isNotBlank),
                city = place.city,
                district = place.district,
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so an outdated lookup cannot write its address. Other
            // failures leave the address null, and the panel falls back to "Haritayı kaydır".
            throw e
        } catch (_: Exception) {
            null
        }
        pickLoadingState.value = false
    }

    // Alış seçildikten sonra bırakış araması sıradaki adım olarak açılır.
    LaunchedEffect(openDropoffNextState.value) {
        if (openDropoffNextState.value) {
            // The flag is reset before acting so that a later true is a new key and fires again.
            openDropoffNextState.value = false
            viewModel.preparePlaceSearch()
            placeTargetState.value = PlacePickTarget.Dropoff
        }
    }

    // İşletme profilinden "aracımı oraya götür": işletme bırakış noktası olur.
    val pendingShop = DemoUi.pendingDropoff
    LaunchedEffect(pendingShop) {
        // Clearing pendingDropoff and profile before selectPlace means the shop is applied once
        // and its profile view closes.
        val shop = pendingShop ?: return@LaunchedEffect
        DemoUi.pendingDropoff = null
        DemoUi.profile = null
        viewModel.selectPlace(
            PlacePickTarget.Dropoff,
            PlaceSuggestion(shop.id, shop.name, shop.address, shop.lat, shop.lng, "listing"),
        )
    }

    // Dokunulan ilan kartı kapanırken içerik son ilanla kalır.
    LaunchedEffect(listingTapState.value) {
        listingTapState.value?.let { shownTapState.value = it }
    }

    LaunchedEffect(s.createdRequestId) {
        // Fires once per new request id; a null id does nothing.
        s.createdRequestId?.let(onCreated)
    }

    BackHandler {
        when {
            placeTargetState.value != null -> placeTargetState.value = null
            mapPickState.value != null -> mapPickState.value = null
            // Back clears only the topmost open layer; with none open it raises the cancel dialog.
            listingTapState.value != null -> listingTapState.value = null
            else -> showCancelState.value = true
        }
    }

    if (showCancelState.value) {
        AlertDialog(
            onDismissRequest = { showCancelState.value = false },
            title = { Text("Çekici çağırmaktan vazgeç?", style = TowT.labelBold) },
            text = { Text("Girdiğin bilgiler kaydedilmeyecek.", style = TowT.labelHint) },
            confirmButton = {
                TextButton(onClick = {
                    showCancelState.value = false
                    onBack()
                }) { Text("Vazgeç", color = TowC.orange) }
            },
            dismissButton = {
                TextButton(onClick = { showCancelState.value = false }) {
                    Text("Devam et", color = TowC.textDark)
                }
            },
        )
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(TowC.white)
    ) {
        // The sheet's height cap is a fraction of the available height; at 800 dp and a 0.66
        // fraction it is 528 dp.
        val maxSheet = maxHeight * TowD.sheetMaxFraction

        // The map keeps the status bar plus 64 dp free at the top for the back button row. With a
        // 24 dp status bar that is 88 dp, converted to pixels.
        val padTopPx = with(density) { (statusTop + 64.dp).roundToPx() }
        // Before the first measurement, the map assumes the sheet is at its cap. In map-pick mode
        // the sheet is gone but the last measured height stays.
        val padBottomPx = if (sheetPxState.intValue > 0) {
            sheetPxState.intValue
        } else {
            with(density) { maxSheet.roundToPx() }
        }
        MapArea(
            state = stateState.value,
            hasRoute = hasRoute,
            pickupLabel = if (stateState.value.pickupAddress.isNotBlank())
                shortMapLabel(stateState.value.pickupAddress) else "Konumum",
            dropoffLabel = shortMapLabel(dropLabel ?: "Hedef"),
            mapPadTopPx = padTopPx,
            mapPadBottomPx = padBottomPx,
            recenterSignal = recenterKeyState.intValue,
            onPlaceSelected = remember(viewModel) {
                { place: PlaceSuggestion -> viewModel.selectPlace(PlacePickTarget.Dropoff, place) }
            },
            onListingTap = remember {
                { tap: MapListingTap -> listingTapState.value = tap }
            },
            selectedListingId = listingTapState.value?.id,
            onMapCenterChanged = remember {
                { lat: Double, lng: Double ->
                    if (mapPickState.value != null) {
                        pickCenterState.value = lat to lng
                    }
                }
            },
            modifier = Modifier.fillMaxSize()
        )

        // Üst çubuk: yalnızca geri butonu; iptal onayını açar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = statusTop + 8.dp)
                .padding(horizontal = 16.dp)
        ) {
            // The top back button always raises the cancel dialog, without closing overlays first.
            RoundBtn(Icons.AutoMirrored.Filled.ArrowBack, TowD.topBtn) {
                showCancelState.value = true
            }
        }

        // Alt panel: adres kartı ve görünür adımlar (araç, plaka, durum, son adım).
        val scroll = rememberScrollState()
        // Harita-seç modunda sheet gizlenir; yalnız sabit iğne ve alttaki onay paneli görünür.
        if (mapPickState.value == null) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .imePadding()
            ) {
                val sheetShape = RoundedCornerShape(topStart = TowD.sheetRadius, topEnd = TowD.sheetRadius)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = maxSheet)
                        .onSizeChanged { sheetPxState.intValue = it.height }
                        .shadow(
                            24.dp,
                            sheetShape,
                            ambientColor = Color(0x14000000),
                            spotColor = Color(0x1F000000)
                        )
                        .clip(sheetShape)
                        .background(TowC.white)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(scroll)
                    ) {
                        Spacer(Modifier.height(8.dp))
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .width(40.dp)
                                .height(5.dp)
                                .clip(RoundedCornerShape(3.dp))
                                .background(TowC.handle)
                        )
                        Spacer(Modifier.height(13.dp))

                        Column(
                            modifier = Modifier.padding(horizontal = TowD.padX),
                            verticalArrangement = Arrangement.spacedBy(TowD.gap)
                        ) {
                            // Shows "Konum alınıyor…" while locating with no address yet, the
                            // address once known, and otherwise a prompt to tap.
                            AddressCard(
                                pickup = if (stateState.value.locationLoading &&
                                    stateState.value.pickupAddress.isBlank()
                                ) "Konum alınıyor…"
                                else if (stateState.value.pickupAddress.isNotBlank())
                                    stateState.value.pickupAddress
                                else "Konumunu bulmak için dokun",
                                dropoff = dropLabel,
                                onPickup = remember(viewModel) {
                                    {
                                        // The view model is prepared before the search sheet is
                                        // opened for this target.
                                        viewModel.preparePlaceSearch()
                                        placeTargetState.value = PlacePickTarget.Pickup
                                    }
                                },
                                onDropoff = remember(viewModel) {
                                    {
                                        viewModel.preparePlaceSearch()
                                        placeTargetState.value = PlacePickTarget.Dropoff
                                    }
                                }
                            )

                            AnimatedVisibility(
                                visible = showVehicle,
                                enter = TowStepEnter,
                                exit = TowStepExit,
                            ) {
                                SpecRow(
                                    "Araç tipi",
                                    TowD.chipH
                                ) {
                                    TypeChips(stateState.value.vehicleTypeId, viewModel::onVehicleType)
                                }
                            }
                            AnimatedVisibility(
                                visible = showPlate,
                                enter = TowStepEnter,
                                exit = TowStepExit,
                            ) {
                                SpecRow(
                                    "Plaka",
                                    TowD.plateH
                                ) {
                                    val onPlateChange = remember(viewModel) {
                                        { text: String ->
                                            plateConfirmedState.value = false
                                            viewModel.onPlate(text)
                                        }
                                    }
                                    val onPlateDismiss = remember(viewModel) {
                                        {
                                            plateConfirmedState.value = false
                                            viewModel.onPlate("")
                                        }
                                    }
                                    val onFieldFocus = remember {
                                        { plateConfirmedState.value = false }
                                    }
                                    // Done reads the plate from stateState at press time. For
                                    // example, "34 ABC 123" has 8 letters or digits and confirms,
                                    // while "34 A" has 3 and does not.
                                    val onFieldDone = remember(stateState) {
                                        {
                                            // The plate counts as confirmed only with at least five letters or digits.
                                            val count = stateState.value.plate.count { it.isLetterOrDigit() }
                                            if (count >= 5) plateConfirmedState.value = true
                                        }
                                    }
                                    PlateField(
                                        stateState.value.plate,
                                        onPlateChange,
                                        onPlateDismiss,
                                        onFieldFocus,
                                        onFieldDone
                                    )
                                }
                            }
                            AnimatedVisibility(
                                visible = showCondition,
                                enter = TowStepEnter,
                                exit = TowStepExit,
                            ) {
                                SpecRow(
                                    "Araç\ndurumu",
                                    TowD.statusH
                                ) {
                                    StatusCards(
                                        stateState.value.vehicleCondition,
                                        remember(viewModel) { viewModel::onCondition }
                                    )
                                }
                            }
                            AnimatedVisibility(
                                visible = showTail,
                                enter = TowStepEnter,
                                exit = TowStepExit,
                            ) {
                                // Notes field, price estimate and error message.
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(TowD.gap),
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    Column {
                                        Row(
                                            verticalAlignment = Alignment.Bottom,
                                        ) {
                                            Text(
                                                text = "Açıklama",
                                                style = TowT.labelBold,
                                            )
                                            Spacer(Modifier.width(5.dp))
                                            Text(
                                                text = "(opsiyonel)",
                                                style = TowT.labelHint,
                                            )
                                        }
                                        Spacer(Modifier.height(8.dp))
                                        NoteField(
                                            stateState.value.notes,
                                            remember(viewModel) { viewModel::onNotes },
                                        )
                                    }
                                    PriceCard(
                                        stateState.value.estimatedPriceTry?.let { formatTry(it) },
                                        if (stateState.value.hasRoutePreview) "5 dk içinde" else null,
                                    )
                                    if (stateState.value.error != null) {
                                        Text(
                                            text = stateState.value.error!!,
                                            color = Color(0xFFD92D20),
                                            style = TowT.label,
                                        )
                                    }
                                }
                            }
                        }

                        // The submit section sits outside the padded column, so it uses its own
                        // horizontal and bottom padding.
                        AnimatedVisibility(
                            visible = showTail,
                            enter = TowStepEnter,
                            exit = TowStepExit,
                        ) {
                            SubmitSection(navBottom, requireLoginToSubmit, onNeedLogin, viewModel, stateState.value)
                        }

                        // Son adım kapalıyken içerik sonunda alt gezinme çubuğu kadar boşluk kalır.
                        if (!showTail) Spacer(Modifier.height(navBottom + 12.dp))
                    }
                }

                // Konuma git: sheet'in sağ üstünde, hafif yukarı taşmış; haritayı
                // yeniden ortalar, izin varsa konumu uygular, yoksa izin ister.
                MinimalLocateBtn(
                    Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = (-14).dp, y = (-48).dp)
                ) {
                    // The key is bumped before the permission check, so the map recenters even
                    // when permission still has to be asked.
                    recenterKeyState.intValue = recenterKeyState.intValue + 1
                    if (DeviceLocation.hasPermission(context)) {
                        applyLocation(
                            scope,
                            viewModel,
                            context
                        )
                    } else {
                        permissionLauncher.launch(DeviceLocation.permissionIds)
                    }
                }
            }
        }

        // Harita üzeri konum seçimi: merkezde sabit iğne + alt onay paneli.
        mapPickState.value?.let { target ->
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .offset(y = (-18).dp)
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_tow_pin),
                    contentDescription = null,
                    modifier = Modifier
                        .width(30.dp)
                        .height(38.dp),
                    colorFilter = if (target == PlacePickTarget.Pickup)
                        ColorFilter.tint(TowC.orange, BlendMode.SrcIn) else null
                )
            }
            // Alt panel: hedef etiketi, adres başlığı + alt satır, Vazgeç | Buraya seç.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .shadow(24.dp, RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                    .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                    .background(TowC.white)
                    .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = navBottom + 14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(
                    if (target == PlacePickTarget.Pickup) "Alış noktasını seç"
                    else "Gidilecek yeri seç",
                    color = TowC.textGrey, fontSize = 13.sp
                )
                val addr = pickAddrState.value
                Text(
                    when {
                        // The lookup text is shown only while loading with no address; after a
                        // failed lookup the prompt to move the map returns.
                        pickLoadingState.value && addr == null -> "Adres bulunuyor…"
                        addr != null -> addr.title
                        else -> "Haritayı kaydır"
                    },
                    color = TowC.textDark,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                addr?.subtitle?.let {
                    Text(
                        it, color = TowC.textGrey, fontSize = 13.sp,
                        maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier
                            .height(48.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .border(1.dp, TowC.line, RoundedCornerShape(24.dp))
                            .clickable { mapPickState.value = null }
                            .padding(horizontal = 18.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "Vazgeç",
                            color = TowC.textDark, fontSize = 15.sp
                        )
                    }
                    // The confirm button is grey and disabled until the camera has reported a
                    // center.
                    val current = pickCenterState.value
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp)
                            .clip(RoundedCornerShape(24.dp))
                            .background(if (current != null) TowC.cta else TowC.hint)
                            .clickable(enabled = current != null) {
                                current?.let { (lat, lng) ->
                                    val picked = pickAddrState.value
                                    // The id encodes the coordinates to five decimals, e.g.
                                    // 38.61912345, 27.4289 gives "map:38.61912,27.42890". If
                                    // geocoding has not finished, a generic title is used and city
                                    // and district are null.
                                    viewModel.selectPlace(
                                        target,
                                        PlaceSuggestion(
                                            id = "map:%.5f,%.5f".format(Locale.US, lat, lng),
                                            title = picked?.title ?: "Haritada seçilen nokta",
                                            subtitle = picked?.subtitle,
                                            lat = lat,
                                            lng = lng,
                                            kind = "map",
                                            city = picked?.city,
                                            district = picked?.district
                                        )
                                    )
                                    mapPickState.value = null
                                    // Alış seçildiğinde bırakış boşsa sıradaki adım olarak bırakış seçimi işaretlenir.
                                    if (target == PlacePickTarget.Pickup &&
                                        stateState.value.dropoffAddress.isNullOrBlank()
                                    ) openDropoffNextState.value = true
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "Buraya seç",
                            color = Color.White, fontSize = 15.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }

        // Haritada bir ilana dokunulunca alttan özet kartı çıkar.
        AnimatedVisibility(
            visible = listingTapState.value != null,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(tween(320, easing = FastOutSlowInEasing)) { it } +
                fadeIn(tween(200)),
            exit = slideOutVertically(tween(240)) { it } + fadeOut(tween(160)),
        ) {
            // Content comes from shownTapState, so the card keeps its last listing while sliding
            // out.
            shownTapState.value?.let { tap ->
                ListingTapCard(
                    tap = tap,
                    navBottom = navBottom,
                    onUseAsDestination = {
                        viewModel.selectPlace(
                            PlacePickTarget.Dropoff,
                            PlaceSuggestion(
                                tap.id,
                                tap.name,
                                listOfNotNull(tap.catLabel, tap.sanayi).joinToString(" · ").takeIf(String::isNotBlank),
                                tap.lat,
                                tap.lng,
                                "listing"
                            )
                        )
                        listingTapState.value = null
                    },
                    onClose = { listingTapState.value = null }
                )
            }
        }

        // Üst katmanlar dıştaki density ile çizilir.
        CompositionLocalProvider(
            LocalDensity provides density
        ) {
            placeTargetState.value?.let { target ->
                key(target) {
                    PlaceSearchSheet(
                        target = target,
                        state = stateState.value,
                        onQuery = viewModel::onPlaceQuery,
                        onPlaceSelected = { place ->
                            viewModel.selectPlace(target, place)
                            if (place.kind == "listing") {
                                listingTapState.value = MapListingTap(
                                    place.id,
                                    place.title,
                                    null,
                                    0,
                                    false,
                                    false,
                                    false,
                                    place.subtitle,
                                    null,
                                    place.lat,
                                    place.lng,
                                )
                            }
                            placeTargetState.value = null
                            if (target == PlacePickTarget.Pickup && stateState.value.dropoffAddress.isNullOrBlank()) {
                                openDropoffNextState.value = true
                            }
                        },
                        onUseCurrentLocation = if (target == PlacePickTarget.Pickup) {
                            {
                                placeTargetState.value = null
                                // Using the current location for the pickup also schedules the
                                // dropoff search when no dropoff is set, before the location
                                // request starts.
                                if (stateState.value.dropoffAddress.isNullOrBlank()) {
                                    openDropoffNextState.value = true
                                }
                                if (DeviceLocation.hasPermission(context)) {
                                    applyLocation(scope, viewModel, context)
                                } else {
                                    permissionLauncher.launch(DeviceLocation.permissionIds)
                                }
                            }
                        } else null,
                        onBack = {
                            placeTargetState.value = null
                        },
                        onPickOnMap = {
                            placeTargetState.value = null
                            pickAddrState.value = null
                            mapPickState.value = target
                        },
                    )
                }
            }
            // DemoShopHost is composed last in this box, so it draws above the search sheet and
            // all other layers.
            DemoShopHost()
        }
    }
}

/** Adım kartlarının açılış / kapanış geçişi. */
internal val TowStepEnter: EnterTransition =
    fadeIn(tween(220)) + expandVertically(tween(260, easing = FastOutSlowInEasing))
/**
 * The exit runs shorter than the enter (fade 160 ms, shrink 200 ms versus 220 ms and 260 ms).
 */
internal val TowStepExit: ExitTransition =
    fadeOut(tween(160)) + shrinkVertically(tween(200))

/** Harita rozetleri için kısa etiket: ilk virgüle kadar, en fazla 22 karakter. */
internal fun shortMapLabel(label: String): String {
    // Only the text before the first comma is kept. If that part is blank, as in ", Manisa", the
    // whole trimmed label is used.
    val first = label.substringBefore(',').trim().ifBlank { label.trim() }
    // Labels over 22 characters keep 21, minus trailing spaces, plus "…", so the result is at most
    // 22 characters.
    return if (first.length <= 22) first else first.take(21).trimEnd() + "…"
}

/** Tutar: "1.250 ₺". */
internal fun formatTry(amount: Int): String =
    String.format(Locale("tr", "TR"), "%,d ₺", amount).replace(',', '.')

/** Haritayı ve rota rozetini çizer; yakındaki yerler POI olarak gösterilir. */
@Composable
private fun MapArea(
    state: AssistRequestUiState,
    hasRoute: Boolean,
    pickupLabel: String,
    dropoffLabel: String,
    mapPadTopPx: Int,
    mapPadBottomPx: Int,
    recenterSignal: Int,
    onPlaceSelected: (PlaceSuggestion) -> Unit,
    onListingTap: (MapListingTap) -> Unit,
    selectedListingId: String?,
    onMapCenterChanged: (Double, Double) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With no location yet, the map centers on the default coordinates.
    val fromLat = state.latitude ?: DefaultLat
    val fromLng = state.longitude ?: DefaultLng
    // The markers are rebuilt only when the nearby list changes.
    val pois = remember(state.nearbyPlaces) {
        state.nearbyPlaces.map { MapPoiMarker(it.id, it.lat, it.lng, it.title, it.kind) }
    }
    Box(modifier) {
        RouteMapNative(
            fromLat = fromLat,
            fromLng = fromLng,
            toLat = state.dropoffLatitude ?: fromLat,
            toLng = state.dropoffLongitude ?: fromLng,
            routeGeometry = state.routeGeometry,
            modifier = Modifier.fillMaxSize(),
            padTopPx = mapPadTopPx,
            padBottomPx = mapPadBottomPx,
            showDestination = hasRoute,
            recenterKey = recenterSignal,
            pois = pois,
            onPoiClick = { id -> state.nearbyPlaces.firstOrNull { it.id == id }?.let(onPlaceSelected) },
            onListingClick = onListingTap,
            selectedListingId = selectedListingId,
            onCameraIdle = onMapCenterChanged,
        )
        // Rota rozeti: alış → hedef, km ve dakika.
        if (hasRoute && state.routeKm != null) {
            // The badge sits routeBadgeH plus 8 dp above the map's top padding, but never closer
            // than 8 dp to the top. For example, 88 dp of padding and a 36 dp badge give 44 dp.
            val topDp = with(LocalDensity.current) { mapPadTopPx.toDp() }
            Row(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = (topDp - TowD.routeBadgeH - 8.dp).coerceAtLeast(8.dp))
                    .padding(horizontal = TowD.topBtn + 24.dp)
                    .height(TowD.routeBadgeH)
                    .shadow(8.dp, RoundedCornerShape(TowD.routeBadgeH / 2))
                    .clip(RoundedCornerShape(TowD.routeBadgeH / 2))
                    .background(TowC.white)
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(
                    "$pickupLabel → $dropoffLabel",
                    style = TowT.addrTitle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false)
                )
                // With the Turkish locale the decimal separator is a comma, so 12.34 km and 25
                // minutes read "12,3 km · 25 dk"; missing minutes leave only the distance.
                Text(
                    listOfNotNull(
                        "%.1f km".format(Locale("tr", "TR"), state.routeKm),
                        state.routeMinutes?.let { "$it dk" }
                    ).joinToString(" · "),
                    style = TowT.badge.copy(color = TowC.orange, fontSize = 14.sp),
                    maxLines = 1
                )
            }
        }
    }
}

// Konum bilinmiyorken harita Manisa merkezini gösterir.
private const val DefaultLat = 38.6191
private const val DefaultLng = 27.4289

/**
 * A circular shadowed button of the given size; its icon always has the description "Geri".
 */
@Composable
private fun RoundBtn(icon: ImageVector, size: Dp, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(size)
            .shadow(6.dp, CircleShape)
            .clip(CircleShape)
            .background(TowC.white)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, contentDescription = "Geri", tint = TowC.textDark, modifier = Modifier.size(TowD.icon))
    }
}

/**
 * The locate button's position comes from the caller's modifier, and its size from TowD.roundBtn.
 */
@Composable
private fun MinimalLocateBtn(modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .size(TowD.roundBtn)
            .shadow(6.dp, CircleShape)
            .clip(CircleShape)
            .background(TowC.white)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(Icons.Filled.MyLocation, contentDescription = "Konumum", tint = TowC.pinBlue, modifier = Modifier.size(TowD.icon))
    }
}

/** Alış (turuncu nokta) ve bırakış (mavi nokta) satırları; dokununca arama açılır. */
@Composable
private fun AddressCard(pickup: String, dropoff: String?, onPickup: () -> Unit, onDropoff: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(TowD.addressCardH)
            .clip(RoundedCornerShape(TowD.rCard))
            .border(1.dp, TowC.line, RoundedCornerShape(TowD.rCard))
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            AddressRow(TowC.orange, "Nereden", pickup, TowT.addrTitle, onPickup)
            Box(Modifier.fillMaxWidth().height(1.dp).background(TowC.line))
            // A missing dropoff shows a prompt in the hint style instead of an address.
            AddressRow(
                TowC.pinBlue, "Nereye",
                dropoff ?: "Gidilecek yeri seç",
                if (dropoff != null) TowT.addrTitle else TowT.hint,
                onDropoff
            )
        }
        Spacer(Modifier.width(10.dp))
        Image(
            painter = painterResource(R.drawable.ic_tow_truck),
            contentDescription = null,
            modifier = Modifier.size(44.dp)
        )
    }
}

@Composable
private fun AddressRow(
    dot: Color,
    label: String,
    text: String,
    style: TextStyle,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(10.dp).clip(CircleShape).background(dot))
        Spacer(Modifier.width(10.dp))
        Column {
            Text(label, style = TowT.addrSub)
            Text(text, style = style, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** Sol sütunda etiket (TowD.labelW), sağda içerik. */
@Composable
private fun SpecRow(label: String, height: Dp, content: @Composable () -> Unit) {
    // heightIn(min) lets a two-line label such as "Araç\ndurumu" grow the row, while short content
    // still gets the given height.
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = height),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, style = TowT.label, modifier = Modifier.width(TowD.labelW))
        Box(Modifier.weight(1f)) { content() }
    }
}

@Composable
private fun TypeChips(selectedId: Int?, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        VehicleTypes.forEach { type ->
            val selected = type.id == selectedId
            Box(
                modifier = Modifier
                    .height(TowD.chipH)
                    .clip(RoundedCornerShape(TowD.rChip))
                    .background(if (selected) TowC.orangeSoft else TowC.fieldFill)
                    .border(1.dp, if (selected) TowC.orangeBorder else TowC.fieldFill, RoundedCornerShape(TowD.rChip))
                    .clickable { onSelect(type.id) }
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(type.label, style = if (selected) TowT.chipSel else TowT.chip)
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PlateField(
    value: String,
    onValueChange: (String) -> Unit,
    onClear: () -> Unit,
    onFocus: () -> Unit,
    onDone: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val bringIntoView = remember { BringIntoViewRequester() }
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        textStyle = TowT.plate,
        cursorBrush = SolidColor(TowC.orange),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Characters,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = {
            focusManager.clearFocus()
            onDone()
        }),
        modifier = Modifier
            .fillMaxWidth()
            .bringIntoViewRequester(bringIntoView)
            .onFocusChanged {
                if (it.isFocused) {
                    // Focusing the field withdraws plate confirmation, then launches
                    // BringPlateIntoView with this field's requester.
                    onFocus()
                    scope.launch(block = BringPlateIntoView(bringIntoView))
                }
            },
        decorationBox = { inner ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(TowD.plateH)
                    .clip(RoundedCornerShape(TowD.rField))
                    .background(TowC.fieldFill)
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_plate_grid),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                Spacer(Modifier.width(8.dp))
                Box(Modifier.weight(1f)) {
                    // The placeholder draws under the inner text field only while the value is
                    // empty.
                    if (value.isEmpty()) Text("34 ABC 123", style = TowT.hint)
                    inner()
                }
                // The clear icon appears only when there is text, and calls onClear rather than
                // editing the text directly.
                if (value.isNotEmpty()) {
                    Icon(
                        Icons.Filled.Close,
                        contentDescription = "Plakayı sil",
                        tint = TowC.hint,
                        modifier = Modifier.size(18.dp).clickable(onClick = onClear)
                    )
                }
            }
        }
    )
}

@Composable
private fun StatusCards(selected: VehicleConditionOption, onSelect: (VehicleConditionOption) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Only Broken and Crashed are offered; with None selected neither card is highlighted.
        listOf(
            VehicleConditionOption.Broken to "Çalışmıyor, yolda kaldı",
            VehicleConditionOption.Crashed to "Kaza sonrası hasarlı",
        ).forEach { (option, sub) ->
            val isSel = option == selected
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(TowD.statusH)
                    .clip(RoundedCornerShape(TowD.rStatus))
                    .background(if (isSel) TowC.orangeSoft else TowC.fieldFill)
                    .border(1.dp, if (isSel) TowC.orangeBorder else TowC.fieldFill, RoundedCornerShape(TowD.rStatus))
                    .clickable { onSelect(option) }
                    .padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(option.label, style = if (isSel) TowT.statusTitleSel else TowT.statusTitle)
                Text(sub, style = TowT.statusSub, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun NoteField(value: String, onValueChange: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    val bringIntoView = remember { BringIntoViewRequester() }
    // No singleLine is set and heightIn(min) is used, so the note field grows with multiline text.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        textStyle = TowT.input,
        cursorBrush = SolidColor(TowC.orange),
        modifier = Modifier
            .fillMaxWidth()
            .bringIntoViewRequester(bringIntoView)
            .onFocusChanged {
                // Focus launches BringNoteIntoView with this field's requester.
                if (it.isFocused) scope.launch(block = BringNoteIntoView(bringIntoView))
            },
        decorationBox = { inner ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = TowD.noteH)
                    .clip(RoundedCornerShape(TowD.rField))
                    .background(TowC.fieldFill)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_note_chat),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                Spacer(Modifier.width(8.dp))
                Box(Modifier.weight(1f)) {
                    if (value.isEmpty()) Text("Örn. anahtar kontakta, otopark -2. kat", style = TowT.hint)
                    inner()
                }
            }
        }
    )
}

/** Tahmini ücret | varış süresi. */
@Composable
private fun PriceCard(price: String?, eta: String?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(TowD.priceH)
            .clip(RoundedCornerShape(TowD.rCard))
            .background(TowC.priceFill)
            .border(1.dp, TowC.priceBorder, RoundedCornerShape(TowD.rCard))
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.ic_estimate_coins),
            contentDescription = null,
            modifier = Modifier.size(TowD.icon)
        )
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text("Tahmini ücret", style = TowT.priceLabel)
            // A missing price or arrival shows "—".
            Text(price ?: "—", style = TowT.priceValue)
        }
        Box(Modifier.width(1.dp).height(TowD.priceH - 24.dp).background(TowC.priceDivider))
        Spacer(Modifier.width(12.dp))
        Image(
            painter = painterResource(R.drawable.ic_estimate_clock),
            contentDescription = null,
            modifier = Modifier.size(TowD.icon)
        )
        Spacer(Modifier.width(8.dp))
        Column(Modifier.weight(1f)) {
            Text("Varış", style = TowT.priceLabel)
            Text(eta ?: "—", style = TowT.timeValue)
        }
    }
}

/** Gönder: giriş gerekiyorsa önce giriş istenir, yoksa talep gönderilir. */
@Composable
private fun SubmitSection(
    navBottom: Dp,
    requireLoginToSubmit: Boolean,
    onNeedLogin: () -> Unit,
    viewModel: AssistRequestViewModel,
    state: AssistRequestUiState,
) {
    // Pressed state is read from this interaction source and shown by a color change, since
    // indication is null.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = TowD.padX, top = TowD.gap, end = TowD.padX, bottom = navBottom + 12.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(TowD.buttonH)
                .clip(RoundedCornerShape(TowD.rCta))
                .background(if (pressed) TowC.ctaPressed else TowC.cta)
                .clickable(interactionSource = interaction, indication = null, enabled = !state.loading) {
                    // When login is required, onNeedLogin runs instead of submit; the request is
                    // not sent here.
                    if (requireLoginToSubmit) onNeedLogin() else viewModel.submit()
                }
                .padding(horizontal = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            if (state.loading) {
                CircularProgressIndicator(color = TowC.white, strokeWidth = 2.5.dp, modifier = Modifier.size(24.dp))
            } else {
                Image(
                    painter = painterResource(R.drawable.ic_tow_truck_white),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp)
                )
                Spacer(Modifier.width(10.dp))
                Text("Çekici çağır", style = TowT.button)
                Spacer(Modifier.width(10.dp))
                Image(
                    painter = painterResource(R.drawable.ic_cta_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}

/** Haritada dokunulan işletme: ad, puan, rozetler; hedef yap / profil / kapat. */
@Composable
private fun ListingTapCard(
    tap: MapListingTap,
    navBottom: Dp,
    onUseAsDestination: () -> Unit,
    onClose: () -> Unit,
) {
    // The card is matched to a demo shop by id; demo data then supplies the rating and the profile
    // button.
    val demo = demoShopFor(tap.id)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(24.dp, RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
            .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
            .background(TowC.white)
            .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = navBottom + 14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                tap.name,
                style = TowT.labelBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            Icon(
                Icons.Filled.Close,
                contentDescription = "Kapat",
                tint = TowC.textGrey,
                modifier = Modifier.size(TowD.icon).clickable(onClick = onClose)
            )
        }
        // Demo rating and review count take precedence over the tapped listing's values.
        val rating = demo?.rating() ?: tap.rating
        val reviews = demo?.reviewCount() ?: tap.reviews
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // A null rating hides both the star and the review count. For example, 4.5 with 12
            // reviews reads "4,5 (12)".
            if (rating != null) {
                Icon(Icons.Filled.Star, contentDescription = null, tint = Color(0xFFFFB400), modifier = Modifier.size(16.dp))
                Text(
                    "%.1f".format(Locale("tr", "TR"), rating) + " ($reviews)",
                    style = TowT.addrTitle
                )
            }
            listOfNotNull(
                "Öne çıkan".takeIf { tap.featured },
                "Onaylı".takeIf { tap.verified },
                "7/24".takeIf { tap.open24 },
            ).forEach { badge ->
                Text(
                    badge,
                    style = TowT.addrSub.copy(color = TowC.orange),
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(TowC.orangeSoft)
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                )
            }
        }
        listOfNotNull(tap.catLabel, tap.sanayi).joinToString(" · ").takeIf(String::isNotBlank)?.let {
            Text(it, style = TowT.addrSub, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The profile button exists only for demo shops, and opens the profile by setting
            // DemoUi.profile.
            if (demo != null) {
                Box(
                    modifier = Modifier
                        .height(44.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .border(1.dp, TowC.line, RoundedCornerShape(22.dp))
                        .clickable { DemoUi.profile = demo }
                        .padding(horizontal = 16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("Profili gör", color = TowC.textDark, fontSize = 15.sp)
                }
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(TowC.cta)
                    .clickable(onClick = onUseAsDestination),
                contentAlignment = Alignment.Center
            ) {
                Text("Hedef olarak kullan", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}

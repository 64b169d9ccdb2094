package com.solnera.customer.ui.assist

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnera.core.location.DeviceLocation
import com.solnera.customer.R
import kotlinx.coroutines.CoroutineScope

import java.util.Locale

/**
 * Harita + alttan yükselen sheet. Sheet en fazla kutu yüksekliğinin %66'sı
 * kadar yükselir; haritanın alt dolgusu ölçülen sheet yüksekliğini izler.
 */
internal class TowCallScreenTowCallScreenClosure13x1(
    private val density: Density,
    private val hasRoute: Boolean,
    private val dropLabel: String?,
    private val viewModel: AssistRequestViewModel,
    private val statusTop: Dp,
    private val sheetPxState: MutableIntState,
    private val stateState: State<AssistRequestUiState>,
    private val recenterKeyState: MutableIntState,
    private val listingTapState: MutableState<MapListingTap?>,
    private val mapPickState: MutableState<PlacePickTarget?>,
    private val pickCenterState: MutableState<Pair<Double, Double>?>,
    private val showCancelState: MutableState<Boolean>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val showTail: Boolean,
    private val navBottom: Dp,
    private val showVehicle: Boolean,
    private val showPlate: Boolean,
    private val showCondition: Boolean,
    private val placeTargetState: MutableState<PlacePickTarget?>,
    private val plateConfirmedState: MutableState<Boolean>,
    private val requireLoginToSubmit: Boolean,
    private val onNeedLogin: () -> Unit,
    private val pickLoadingState: MutableState<Boolean>,
    private val pickAddrState: MutableState<MapPickAddress?>,
    private val openDropoffNextState: MutableState<Boolean>,
    private val shownTapState: MutableState<MapListingTap?>
) : @Composable BoxWithConstraintsScope.() -> Unit {

    @Composable
    override fun invoke(boxScope: BoxWithConstraintsScope) {
        with(boxScope) {
            val maxSheet = boxScope.maxHeight * 0.66f

            val padTopPx = with(density) { (statusTop + 64.dp).roundToPx() }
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
                                    content = TowCallScreenTowCallScreenClosure13x1x5x2x1x1x3(viewModel, stateState)
                                )
                                AnimatedVisibility(
                                    visible = showPlate,
                                    enter = TowStepEnter,
                                    exit = TowStepExit,
                                    content = TowCallScreenTowCallScreenClosure13x1x5x2x1x1x4(
                                        viewModel,
                                        stateState,
                                        plateConfirmedState
                                    )
                                )
                                AnimatedVisibility(
                                    visible = showCondition,
                                    enter = TowStepEnter,
                                    exit = TowStepExit,
                                    content = TowCallScreenTowCallScreenClosure13x1x5x2x1x1x5(viewModel, stateState)
                                )
                                AnimatedVisibility(
                                    visible = showTail,
                                    enter = TowStepEnter,
                                    exit = TowStepExit,
                                    content = TowCallScreenTowCallScreenClosure13x1x5x2x1x1x6(viewModel, stateState)
                                )
                            }

                            AnimatedVisibility(
                                visible = showTail,
                                enter = TowStepEnter,
                                exit = TowStepExit,
                                content = TowCallScreenTowCallScreenClosure13x1x5x2x1x2(
                                    navBottom,
                                    requireLoginToSubmit,
                                    onNeedLogin,
                                    viewModel,
                                    stateState
                                )
                            )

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
                        val label = "Vazgeç"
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
                                label,
                                color = TowC.textDark, fontSize = 15.sp
                            )
                        }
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
                                        viewModel.selectPlace(
                                            target,
                                            PlaceSuggestion(
                                                id = "map:%.5f,%.5f".format(Locale.US, lat, lng),
                                                primaryText = picked?.title ?: "Haritada seçilen nokta",
                                                secondaryText = picked?.subtitle,
                                                lat = lat,
                                                lng = lng,
                                                source = "map",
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
                content = TowCallScreenTowCallScreenClosure13x1x9(
                    shownTapState,
                    navBottom,
                    viewModel,
                    stateState,
                    listingTapState
                )
            )

            // Üst katmanlar dıştaki density ile çizilir.
            CompositionLocalProvider(
                LocalDensity provides density,
                content = TowCallScreenTowCallScreenClosure13x1x10(
                    placeTargetState,
                    viewModel,
                    stateState,
                    context,
                    scope,
                    permissionLauncher,
                    listingTapState,
                    openDropoffNextState,
                    pickAddrState,
                    mapPickState
                )
            )
        }
    }
}

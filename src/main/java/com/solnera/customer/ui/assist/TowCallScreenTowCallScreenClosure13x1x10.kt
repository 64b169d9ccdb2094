package com.solnera.customer.ui.assist

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import com.solnera.core.location.DeviceLocation
import kotlinx.coroutines.CoroutineScope

internal class TowCallScreenTowCallScreenClosure13x1x10(
    private val placeTarget: MutableState<PlacePickTarget?>,
    private val viewModel: AssistRequestViewModel,
    private val state: State<AssistRequestUiState>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val listingTap: MutableState<MapListingTap?>,
    private val openDropoffNext: MutableState<Boolean>,
    private val pickAddr: MutableState<MapPickAddress?>,
    private val mapPick: MutableState<PlacePickTarget?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        placeTarget.value?.let { target ->
            key(target) {
                PlaceSearchSheet(
                    target = target,
                    state = state.value,
                    onQuery = viewModel::onPlaceQuery,
                    onPlaceSelected = { place ->
                        viewModel.selectPlace(target, place)
                        if (place.kind == "listing") {
                            listingTap.value = MapListingTap(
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
                        placeTarget.value = null
                        if (target == PlacePickTarget.Pickup && state.value.dropoffAddress.isNullOrBlank()) {
                            openDropoffNext.value = true
                        }
                    },
                    onUseCurrentLocation = if (target == PlacePickTarget.Pickup) {
                        {
                            placeTarget.value = null
                            if (state.value.dropoffAddress.isNullOrBlank()) {
                                openDropoffNext.value = true
                            }
                            if (DeviceLocation.hasPermission(context)) {
                                applyLocation(scope, viewModel, context)
                            } else {
                                permissionLauncher.launch(DeviceLocation.permissionIds)
                            }
                        }
                    } else null,
                    onClearSelection = {
                        placeTarget.value = null
                    },
                    onCloseSearch = {
                        placeTarget.value = null
                        pickAddr.value = null
                        mapPick.value = target
                    },
                )
            }
        }
        DemoShopHost()
    }
}

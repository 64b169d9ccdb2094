package com.solnera.customer.ui.assist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class TowCallScreenTowCallScreenClosure13x1x5x2x1x1x3x1(
    private val viewModel: AssistRequestViewModel,
    private val state: State<AssistRequestUiState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TypeChips(state.value.vehicleTypeId, viewModel::onVehicleType)
    }
}

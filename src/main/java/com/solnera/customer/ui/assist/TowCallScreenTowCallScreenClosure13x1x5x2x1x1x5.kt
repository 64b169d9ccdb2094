package com.solnera.customer.ui.assist

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class TowCallScreenTowCallScreenClosure13x1x5x2x1x1x5(
    private val viewModel: AssistRequestViewModel,
    private val state: State<AssistRequestUiState>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        SpecRow(
            "Araç\ndurumu",
            TowD.statusH
        ) {
            val vehicleCondition = state.value.vehicleCondition
            val onConditionChange = remember(viewModel) { viewModel::onCondition }
            StatusCards(
                vehicleCondition,
                onConditionChange
            )
        }
    }
}

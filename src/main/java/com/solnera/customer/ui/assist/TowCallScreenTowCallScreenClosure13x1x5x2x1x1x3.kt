package com.solnera.customer.ui.assist

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class TowCallScreenTowCallScreenClosure13x1x5x2x1x1x3(
    private val viewModel: AssistRequestViewModel,
    private val state: State<AssistRequestUiState>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        SpecRow(
            "Araç tipi",
            TowD.chipH,
            TowCallScreenTowCallScreenClosure13x1x5x2x1x1x3x1(viewModel, state)
        )
    }
}

package com.solnera.customer.ui.assist

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class TowCallScreenTowCallScreenClosure13x1x5x2x1x1x4(
    private val viewModel: AssistRequestViewModel,
    private val state: State<AssistRequestUiState>,
    private val plateConfirmed: MutableState<Boolean>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        SpecRow(
            "Plaka",
            TowD.plateH
        ) {
            val plate = state.value.plate
            val onPlateChange = remember(viewModel) {
                object : Function1<String, Unit> {
                    override fun invoke(text: String) {
                        plateConfirmed.value = false
                        viewModel.onPlate(text)
                    }
                }
            }
            val onPlateDismiss = remember(viewModel) {
                object : Function0<Unit> {
                    override fun invoke() {
                        plateConfirmed.value = false
                        viewModel.onPlate("")
                    }
                }
            }
            val onFieldFocus = remember {
                object : Function0<Unit> {
                    override fun invoke() {
                        plateConfirmed.value = false
                    }
                }
            }
            val onFieldDone = remember(state) {
                object : Function0<Unit> {
                    override fun invoke() {
                        // The plate counts as confirmed only with at least five letters or digits.
                        val count = state.value.plate.count { it.isLetterOrDigit() }
                        if (count >= 5) plateConfirmed.value = true
                    }
                }
            }
            PlateField(
                plate,
                onPlateChange,
                onPlateDismiss,
                onFieldFocus,
                onFieldDone
            )
        }
    }
}

package com.solnera.customer.ui.assist

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Notes field, price estimate and error message shown inside the animated section of the tow call screen.
internal class TowCallScreenTowCallScreenClosure13x1x5x2x1x1x6(
    private val viewModel: AssistRequestViewModel,
    private val state: State<AssistRequestUiState>,
) : @Composable AnimatedVisibilityScope.() -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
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
                    state.value.notes,
                    remember(viewModel) { TowCallScreenTowCallScreenClosure13x1x5x2x1x1x6x1x1x2x1(viewModel) },
                )
            }
            PriceCard(
                state.value.estimatedPriceTry?.let { formatTry(it) },
                if (state.value.hasRoutePreview) "5 dk içinde" else null,
            )
            if (state.value.error != null) {
                Text(
                    text = state.value.error!!,
                    color = Color(0xFFD92D20),
                    style = TowT.label,
                )
            }
        }
    }
}

/*
 * Draws a 15 dp filled warning icon whose tint comes from chipTint, given whether the state's
 * vehicle condition is Crashed.
 */
package com.solnera.customer.ui.assist

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class CrashedConditionIcon(
    private val state: AssistRequestUiState,
) {
    @Composable
    operator fun invoke() {
        // Only Crashed gives the selected tint. Any other value, including Broken, gives the
        // unselected one.
        Icon(
            imageVector = Icons.Filled.Warning,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = chipTint(state.vehicleCondition == VehicleConditionOption.Crashed),
        )
    }
}

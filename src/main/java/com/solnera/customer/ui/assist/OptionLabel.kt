/*
 * Draws an option label at 15 sp. It is bold and dark orange when selected, and medium weight in
 * the ink color otherwise.
 */
package com.solnera.customer.ui.assist

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.solnera.core.brand.BrandColors.Ink
import com.solnera.core.ui.SolneraColors

internal class OptionLabel(
    private val selected: Boolean,
    private val label: String,
) {
    @Composable
    operator fun invoke() {
        Text(
            label,
            color = if (selected) SolneraColors.OrangeDark else Ink,
            fontSize = 15.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        )
    }
}

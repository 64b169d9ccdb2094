package com.solnera.customer.ui.home

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp

class HomeSideMenuLambda3(
    val expanded: Boolean,
    val width: Dp,
    val height: Dp,
    val isDark: Boolean,
    val title: String,
    val onAction1: () -> Unit,
    val onAction2: () -> Unit,
    val onAction3: () -> Unit,
    val onAction4: () -> Unit,
    val onAction5: () -> Unit,
    val onAction6: () -> Unit,
    val onAction7: () -> Unit,
    val onAction8: () -> Unit,
    val onAction9: () -> Unit,
    val onAction10: () -> Unit,
    val onAction11: () -> Unit,
    val changed: Int,
    val default: Int,
) : Function2<Composer, Int, Unit> {
  public override fun invoke(composer: Composer, force: Int) {
    HomeSideMenu(
        expanded = expanded,
        width = width,
        height = height,
        isDark = isDark,
        title = title,
        onAction1 = onAction1,
        onAction2 = onAction2,
        onAction3 = onAction3,
        onAction4 = onAction4,
        onAction5 = onAction5,
        onAction6 = onAction6,
        onAction7 = onAction7,
        onAction8 = onAction8,
        onAction9 = onAction9,
        onAction10 = onAction10,
        onAction11 = onAction11,
        composer,
        changed,
        default,
    )
  }
}

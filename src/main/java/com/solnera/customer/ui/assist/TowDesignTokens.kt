package com.solnera.customer.ui.assist

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.solnera.core.ui.solneraFont
import com.solnera.customer.R

/** Семейство Inter из ресурсов модуля. */
val TowInter = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
    Font(R.font.inter_bold, FontWeight.Bold),
    Font(R.font.inter_extrabold, FontWeight.ExtraBold),
)

/** Общий шрифт приложения, используемый стилями эвакуатора. */
val TowFont: FontFamily = solneraFont

package com.solnera.core.ui

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.solnera.core.R

/** Familia tipográfica Solnera (yf_*). */
val solneraFont: FontFamily = FontFamily(
    Font(R.font.yf_regular, FontWeight.Normal),
    Font(R.font.yf_medium, FontWeight.Medium),
    Font(R.font.yf_semibold, FontWeight.SemiBold),
    Font(R.font.yf_bold, FontWeight.Bold),
    Font(R.font.yf_extrabold, FontWeight.ExtraBold),
)

package com.solnera.core.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Escala tipográfica.
 *
 *  - [pageTitle]    22sp Bold
 *  - [sectionTitle] 17sp SemiBold
 *  - [cardTitle]    15sp SemiBold
 *  - [body]         14.5sp Normal
 *  - [bodyMedium]   14.5sp Medium
 *  - [meta]         12.5sp Medium
 *  - [caption]      11.5sp Normal
 *  - [label]        11sp SemiBold
 *  - [button]       15sp SemiBold
 *  - [price]        17sp Bold
 */
object YfText {
    val pageTitle: TextStyle      = base(22f, FontWeight.Bold,      28f, (-0.3f))
    val sectionTitle: TextStyle   = base(17f, FontWeight.SemiBold,  22f, (-0.2f))
    val cardTitle: TextStyle      = base(15f, FontWeight.SemiBold,  20f, (-0.1f))
    val body: TextStyle           = base(14.5f, FontWeight.Normal,  20f)
    val bodyMedium: TextStyle     = base(14.5f, FontWeight.Medium,  20f)
    val meta: TextStyle           = base(12.5f, FontWeight.Medium,  16f)
    val caption: TextStyle        = base(11.5f, FontWeight.Normal,  15f)
    val label: TextStyle          = base(11f, FontWeight.SemiBold,  14f, 0.1f)
    val button: TextStyle         = base(15f, FontWeight.SemiBold,  20f)
    val price: TextStyle          = base(17f, FontWeight.Bold,      22f, (-0.2f))

    /**
     * Sizes, line heights and letter spacing are all in sp, so they scale with the user's font
     * size. Letter spacing defaults to 0. Negative values tighten titles: pageTitle is 22sp text
     * on a 28sp line with -0.3sp spacing.
     */
    private fun base(
        size: Float,
        weight: FontWeight,
        line: Float,
        ls: Float = 0f,
    ) = TextStyle(
        fontSize = size.sp,
        fontWeight = weight,
        fontFamily = solneraFont,
        letterSpacing = ls.sp,
        lineHeight = line.sp,
    )
}

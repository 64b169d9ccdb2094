package com.solnera.customer.ui.home

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

/** Kampanya kartı modeli. */
internal data class HomeCampaignItem(
    val id: String,
    val title: String,
    val cta: String,
    @DrawableRes val imageRes: Int,
    val ctaStyle: CampaignCtaStyle,
    val scrim: List<Color>,
)

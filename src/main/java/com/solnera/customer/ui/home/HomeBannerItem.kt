package com.solnera.customer.ui.home

import androidx.annotation.DrawableRes

/**
 * Ana sayfa yardım banner kart modeli.
 */
data class HomeBannerItem(
    val id: String,
    /** Yerel drawable görseli. */
    @DrawableRes val imageRes: Int? = null,
    /** Uzak banner görselinin adresi. */
    val imageUrl: String? = null,
    val badge: String = "",
    val titleLine1: String = "YOLDA",
    val titleLine2: String = "KALDIĞINDA",
    val titleLine3: String = "ROTAPLUS YANINDA!",
    val bullets: List<String> = listOf("En yakın çekici", "Hızlı müdahale", "Güvenilir işletmeler"),
    val buttonText: String = "Yardım Çağır",
    val imageOffsetXDp: Int = 0,
    val targetRoute: String,
    val sortOrder: Int = 0,
    val isActive: Boolean = true,
)

/*
 * Builds a fixed, in-code banner list for the home screen, then filters and orders it. Two of the
 * three entries keep HomeBannerItem's default title, bullet and button texts.
 */
package com.solnera.customer.ui.home

import com.solnera.customer.R

/**
 * Geçici demo banner listesi; yalnızca aktif olanlar sıralı döner.
 */
object HomeBannerDemoSource {
    /**
     * A new list is built on each call. sortedBy is stable, so entries with equal sortOrder keep
     * their listed order. All three entries leave isActive at true, so the result is tow,
     * motor_transfer, ev.
     */
    fun activeBanners(): List<HomeBannerItem> = listOf(
        HomeBannerItem(
            id = "tow",
            imageRes = R.drawable.yf_banner_tow,
            targetRoute = "assist/0",
            sortOrder = 0,
        ),
        HomeBannerItem(
            id = "motor_transfer",
            imageRes = R.drawable.yf_banner_motor_transfer,
            titleLine1 = "MOTOSİKLETİNİZ",
            titleLine2 = "GÜVENLE",
            titleLine3 = "ROTAPLUS İLE YOLA ÇIKSIN!",
            bullets = listOf(
                "Kapalı araç ile güvenli taşıma",
                "Türkiye geneline transfer",
                "Profesyonel ekip ve ekipman",
            ),
            buttonText = "Transfer Talep Et",
            imageOffsetXDp = 0,
            targetRoute = "motor_transfer",
            sortOrder = 1,
        ),
        HomeBannerItem(
            id = "ev",
            imageRes = R.drawable.yf_banner_ev,
            targetRoute = "assist/0",
            sortOrder = 2,
        ),
    )
        .filter { it.isActive }
        .sortedBy { it.sortOrder }
}

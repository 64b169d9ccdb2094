package com.solnera.customer.ui.assist

import androidx.compose.ui.graphics.Color

// ─── Demo data model ─────────
data class DemoShop(
    val id: String, val name: String, val lat: Double, val lng: Double,
    val cat: Int, val catLabel: String, val address: String, val about: String,
    val baseRating: Double, val baseCount: Int, val distribution: List<Int>,
    val services: List<DemoProduct>, val products: List<ShopProduct>,
    val reviews: List<ShopReview>, val areas: List<String>,
    val since: String, val responseTime: String, val payment: String,
    val tags: List<String>, val accent: Color, val accent2: Color,
)

package com.solnera.customer.ui.market

/** İkinci el parça ilanı (MarketStore'daki sıra ile). */
data class PartListing(
    val id: String,
    val title: String,
    val price: Int,
    val condition: String,
    val cat: PartCat,
    val fits: String,
    val fitsMyCar: Boolean,
    val district: String,
    val distanceKm: Double,
    val seller: String,
    val sellerRating: Double,
    val sellerCount: Int,
    val baseViews: Int,
    val description: String,
    val delivery: String,
    val partNo: String? = null,
)

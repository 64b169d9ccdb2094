/*
 * Bundles a listing's optional address and phone with its photo and review lists.
 */
package com.solnera.customer.ui.assist

internal data class ListingDetail(
    val address: String?,
    val phone: String?,
    val photos: List<String>,
    val reviews: List<ListingReview>,
)

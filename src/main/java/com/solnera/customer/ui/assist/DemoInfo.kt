/*
 * Bundles a rating, review count, reviews, products, photo count and a DemoKind.
 */
package com.solnera.customer.ui.assist

data class DemoInfo(val rating: Double, val reviews: Int, val reviewList: List<DemoReview>, val products: List<DemoProduct>, val photoCount: Int, val kind: DemoKind)

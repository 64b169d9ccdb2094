/*
 * Holds one review's author, whole-number rating, optional comment and optional ago text.
 */
package com.solnera.customer.ui.assist

internal data class ListingReview(val author: String, val rating: Int, val comment: String?, val ago: String? = null)

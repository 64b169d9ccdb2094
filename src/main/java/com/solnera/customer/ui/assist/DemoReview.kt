/*
 * One review: author, integer rating, comment text and an ago string.
 */
package com.solnera.customer.ui.assist

data class DemoReview(val author: String, val rating: Int, val comment: String, val ago: String)

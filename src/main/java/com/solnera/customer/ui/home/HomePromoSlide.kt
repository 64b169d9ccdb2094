/*
 * One home promo slide: an id, a drawable image and a target route string.
 */
package com.solnera.customer.ui.home

import androidx.annotation.DrawableRes

data class HomePromoSlide(
    val id: String,
    @DrawableRes val imageRes: Int,
    val targetRoute: String,
)

/*
 * Maps a service id string to the drawable resource shown for it.
 */
package com.solnera.customer.ui.home

import androidx.annotation.DrawableRes
import com.solnera.customer.R

object AssistServiceDrawables {
    /**
     * Matching is exact and case-sensitive, and any id not listed falls back to the tow drawable,
     * so every call returns a drawable.
     */
    @DrawableRes
    fun forServiceId(id: String): Int = when (id) {
        "tow" -> R.drawable.yf_assist_tow
        "mechanic" -> R.drawable.yf_assist_mechanic
        "tire" -> R.drawable.yf_assist_tire
        "basket" -> R.drawable.yf_assist_basket_crane
        "electric" -> R.drawable.yf_assist_car_electric
        "crane" -> R.drawable.yf_assist_crane
        "forklift" -> R.drawable.yf_assist_forklift
        "key" -> R.drawable.yf_assist_car_key
        else -> R.drawable.yf_assist_tow
    }
}

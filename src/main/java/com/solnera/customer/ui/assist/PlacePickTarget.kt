package com.solnera.customer.ui.assist

/** Hangi adres alanı için seçim yapılıyor. */
enum class PlacePickTarget {
    Pickup,
    Dropoff,
}

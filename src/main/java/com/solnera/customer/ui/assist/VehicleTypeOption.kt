/*
 * Pairs an integer id with a text label as one immutable value.
 */
package com.solnera.customer.ui.assist

data class VehicleTypeOption(
    val id: Int,
    val label: String,
)

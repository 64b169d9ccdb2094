/*
 * Holds the side menu header text; the subtitle and initial may be absent.
 */
package com.solnera.customer.ui.home

internal data class SideMenuProfileUi(
    val greeting: String,
    val subtitle: String?,
    val initial: String?,
)

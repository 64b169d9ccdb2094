package com.solnera.customer.ui.home

private data class SideMenuProfileUi(
    val greeting: String,
    val subtitle: String?,
    val initial: String?,
)

package com.solnera.customer.ui.home

import androidx.annotation.DrawableRes

private data class HomeCategoryTile(
    val id: String,
    val label: String,
    @DrawableRes val imageRes: Int,
    val action: HomeCategoryAction,
)

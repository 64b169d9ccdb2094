/*
 * Pairs a home category's id, label and drawable image with the action it holds.
 */
package com.solnera.customer.ui.home

import androidx.annotation.DrawableRes

internal data class HomeCategoryTile(
    val id: String,
    val label: String,
    @DrawableRes val imageRes: Int,
    val action: HomeCategoryAction,
)

/*
 * Defines the closed set of actions a home category tile can hold, so an exhaustive when over it
 * must cover all four variants.
 */
package com.solnera.customer.ui.home

import com.solnera.core.model.HomeServiceItem
import com.solnera.core.model.MotorHomeAction

internal sealed class HomeCategoryAction {
    data class Motor(val action: MotorHomeAction) : HomeCategoryAction()
    data class Assist(val item: HomeServiceItem) : HomeCategoryAction()
    data class Soon(val message: String) : HomeCategoryAction()
    /**
     * A singleton with no payload, so every reference is equal.
     */
    data object AllServices : HomeCategoryAction()
}

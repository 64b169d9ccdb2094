/*
 * Maps vehicle condition choices to API values and labels. None maps to empty strings.
 */
package com.solnera.customer.ui.assist

enum class VehicleConditionOption(val apiValue: String, val label: String) {
    None("", ""),
    Broken("arizali", "Arızalı"),
    Crashed("kazali", "Kazalı"),
}

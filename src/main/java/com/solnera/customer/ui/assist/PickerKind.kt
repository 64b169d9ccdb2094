package com.solnera.customer.ui.assist

/** Araç tipi / şehir / ilçe seçici türü. */
private enum class PickerKind {
    VehicleType,
    City,
    District,
}

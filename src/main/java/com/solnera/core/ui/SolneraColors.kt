package com.solnera.core.ui

import androidx.compose.ui.graphics.Color

/** Paleta base Solnera. */
object SolneraColors {
    /** Naranja Solnera (#FF6B00). */
    val Orange: Color = Color(0xFFFF6B00)
    /** Naranja oscuro (#E85D00). */
    val OrangeDark: Color = Color(0xFFE85D00)
    /** Naranja claro (#FFF4EB). */
    val OrangeLight: Color = Color(0xFFFFF4EB)
    /** Gris muy claro (#FFF8F3). */
    val Gray50: Color = Color(0xFFFFF8F3)
    /** Gris claro (#FDE8D8). */
    val Gray100: Color = Color(0xFFFDE8D8)
    /** Gris medio (#8E8E93). */
    val Gray400: Color = Color(0xFF8E8E93)
    /** Gris oscuro (#636366). */
    val Gray600: Color = Color(0xFF636366)
    /** Negro (#111111). */
    val Black: Color = Color(0xFF111111)
    /** Blanco puro. */
    val White: Color = Color(0xFFFFFFFF)
}

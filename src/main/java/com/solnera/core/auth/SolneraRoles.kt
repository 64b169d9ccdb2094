/*
 * Defines the role name strings and groups them into two sets that RoleAccess matches against.
 */
package com.solnera.core.auth

object SolneraRoles {
    const val SuperAdmin = "SuperAdmin"
    const val Operasyon = "Operasyon"
    const val CekiciFirma = "CekiciFirma"
    const val CekiciPersoneli = "CekiciPersoneli"
    const val Musteri = "Musteri"

    /**
     * Holding either role makes isTowProvider true.
     */
    val TowTruckRoles = setOf(CekiciFirma, CekiciPersoneli)
    val OptsPanelRoles = setOf(SuperAdmin, Operasyon)
}

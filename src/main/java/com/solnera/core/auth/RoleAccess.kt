/*
 * Checks a user's role names against the role sets in SolneraRoles, and each check is a simple
 * membership test.
 */
package com.solnera.core.auth

object RoleAccess {
    fun hasAny(roles: Collection<String>, allowed: Set<String>): Boolean = roles.any { it in allowed }

    fun isTowProvider(roles: Collection<String>): Boolean = hasAny(roles, SolneraRoles.TowTruckRoles)

    fun isOptsPanel(roles: Collection<String>): Boolean = hasAny(roles, SolneraRoles.OptsPanelRoles)

    /**
     * True only when Musteri is present and no tow or panel role is also held, so an empty
     * collection gives false.
     */
    fun isCustomerOnly(roles: Collection<String>): Boolean =
        SolneraRoles.Musteri in roles && !isTowProvider(roles) && !isOptsPanel(roles)
}

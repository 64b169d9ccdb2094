/*
 * Storage contract for a single session snapshot: read it, replace it, or clear it.
 */
package com.solnera.core.session

internal interface SessionVault {
    fun read(): SessionSnapshot?
    fun write(snapshot: SessionSnapshot)
    fun clear()
}

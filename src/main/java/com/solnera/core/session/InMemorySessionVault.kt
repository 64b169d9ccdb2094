/*
 * Holds the session only in process memory. @Volatile makes a write on one thread visible to reads
 * on others.
 */
package com.solnera.core.session

internal class InMemorySessionVault : SessionVault {
    @Volatile
    private var snapshot: SessionSnapshot? = null

    override fun read(): SessionSnapshot? = snapshot

    override fun write(snapshot: SessionSnapshot) {
        this.snapshot = snapshot
    }

    override fun clear() {
        snapshot = null
    }
}

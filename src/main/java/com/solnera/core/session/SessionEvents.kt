/*
 * Broadcasts session-invalidated signals to whoever is collecting at that moment. With no replay,
 * later subscribers miss earlier signals.
 */
package com.solnera.core.session

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Global auth/session signals (e.g. refresh-token rejected).
 */
class SessionEvents {
    private val _sessionInvalidated = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val sessionInvalidated: SharedFlow<Unit> = _sessionInvalidated.asSharedFlow()

    fun notifySessionInvalidated() {
        // tryEmit never suspends. The one-slot buffer absorbs a lagging collector, and signals
        // beyond that are dropped.
        _sessionInvalidated.tryEmit(Unit)
    }
}

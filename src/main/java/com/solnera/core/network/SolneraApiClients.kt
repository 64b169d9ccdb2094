package com.solnera.core.network

import com.solnera.core.session.SessionEvents

/** API istemcileri + session events. */
data class SolneraApiClients(
    val authApi: AuthApi,
    val requestsApi: RequestsApi,
    val assistGeoApi: AssistGeoApi,
    val sessionEvents: SessionEvents,
)

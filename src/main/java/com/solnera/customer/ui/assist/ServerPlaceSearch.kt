/*
 * Packages a place search as a suspend function value, so the query and reference point are fixed
 * now and the search runs when invoked.
 */
package com.solnera.customer.ui.assist

import kotlinx.coroutines.CoroutineScope

/**
 * Server arama çağrısı.
 */
internal class ServerPlaceSearch(
    private val q: String,
    private val refLat: Double?,
    private val refLng: Double?,
) : suspend (CoroutineScope) -> Results {
    /**
     * The scope argument is unused; the query and possibly null coordinates go to fetchNereyeAra
     * unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): Results =
        fetchNereyeAra(q, refLat, refLng)
}

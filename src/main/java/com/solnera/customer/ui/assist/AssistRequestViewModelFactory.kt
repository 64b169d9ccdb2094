/*
 * Supplies AssistRequestViewModel to ViewModelProvider, using the service type and both APIs
 * captured at construction.
 */
package com.solnera.customer.ui.assist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solnera.core.network.AssistGeoApi
import com.solnera.core.network.RequestsApi

class AssistRequestViewModelFactory internal constructor(
    private val serviceType: Int,
    private val requestsApi: RequestsApi,
    private val assistGeoApi: AssistGeoApi
) : ViewModelProvider.Factory {
    /**
     * Returns a new AssistRequestViewModel whatever modelClass is; the unchecked cast holds only
     * when that class is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AssistRequestViewModel(serviceType, requestsApi, assistGeoApi) as T
    }
}

/*
 * Fetches one device location in the caller's scope and hands it to the view model as the labelled
 * pickup point. When no location is available it only clears the loading flag.
 */
package com.solnera.customer.ui.assist

import android.content.Context
import com.solnera.core.location.DeviceLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Cihaz konumunu alış noktası yapar; adres VM'de ters geocode ile doldurulur. */
fun applyLocation(scope: CoroutineScope, viewModel: AssistRequestViewModel, context: Context) {
    // Set before the launch so the location button disables at once.
    viewModel.setLocationLoading(true)
    scope.launch {
        val fix = DeviceLocation.current(context)
        if (fix == null) {
            // Only the null case clears the flag here.
            viewModel.setLocationLoading(false)
        } else {
            viewModel.setLocation(fix.latitude, fix.longitude, "Konumum")
        }
    }
}

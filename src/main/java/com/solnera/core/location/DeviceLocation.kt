/*
 * Supplies a one-shot device location for screens that need a pickup point. current first checks
 * that fine or coarse access is granted. It then returns the newest last-known location among
 * enabled providers. Only when none exists does it ask one provider for a fresh location, waiting
 * at most 15 seconds. Each failure path (no permission, no LocationManager, no enabled provider,
 * timeout, SecurityException) yields null instead of throwing. permissionIds feeds both the
 * permission check and a caller's permission request.
 */
package com.solnera.core.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/** Cihaz konumu: izinler + platform LocationManager'dan tek seferlik konum. */
object DeviceLocation {
    /**
     * Asked for together so the user may grant either precision; the same array drives
     * hasPermission.
     */
    val permissionIds: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    /**
     * True when at least one entry is granted, so coarse-only access is enough for current to
     * proceed.
     */
    fun hasPermission(context: Context): Boolean = permissionIds.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Son bilinen konum; yoksa tek bir güncelleme beklenir (en fazla 15 sn). İzin yoksa null. */
    @SuppressLint("MissingPermission")
    suspend fun current(context: Context): Location? {
        // Checked before any LocationManager call, which is what the MissingPermission suppression
        // relies on.
        if (!hasPermission(context)) return null
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // true limits the list to enabled providers; an empty list makes the fresh-request step
        // below return null too.
        val providers = lm.getProviders(true)
        // A provider whose read throws is skipped and the largest time wins. For example, GPS at
        // 1_000 and network at 2_000 returns the network location with no new request.
        providers.mapNotNull { runCatching { lm.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time }
            ?.let { return it }
        // GPS is preferred, then network, then whichever enabled provider is listed first.
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { it in providers } ?: providers.firstOrNull() ?: return null
        // On timeout the block is cancelled and null comes back.
        return withTimeoutOrNull(15_000) {
            suspendCancellableCoroutine { cont ->
                val signal = CancellationSignal()
                // Cancelling the coroutine, including by the timeout, cancels the platform request
                // through this signal.
                cont.invokeOnCancellation { signal.cancel() }
                try {
                    // The callback runs on the main executor and may deliver null. The isActive
                    // check avoids resuming a coroutine that was already cancelled.
                    LocationManagerCompat.getCurrentLocation(
                        lm, provider, signal, ContextCompat.getMainExecutor(context),
                    ) { loc -> if (cont.isActive) cont.resume(loc) }
                } catch (_: SecurityException) {
                    // Permission can be revoked between the check and this call; that case yields
                    // null.
                    cont.resume(null)
                }
            }
        }
    }
}

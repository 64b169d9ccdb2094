/*
 * Tests RouteMapNative on a real MapLibre MapView. showMap composes the map along an east-west
 * route from Ahmetli, finds the MapView in the view tree, gets the MapLibreMap and waits until pin
 * features are rendered. The tests then read pin properties, send touch events at a pin, move the
 * camera after listings are turned off, check the camera fit against the padding, and test
 * routeBoundsOrNull directly.
 */
package com.solnera.customer.ui.assist

import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.solnera.testing.SolneraTestRunner
import java.util.Locale
import kotlin.math.ln
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView

/**
 * A depth-first search of the view tree that returns the first MapView found, or null if there is
 * none.
 */
internal fun mapViewIn(v: View): MapView? = v as? MapView
    ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { mapViewIn(g.getChildAt(it)) } }

@RunWith(SolneraTestRunner::class)
class RouteMapNativeTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    // Ahmetli → east, [lat, lng]: the demo shops lie on it, the Salihli shops ~5 km south-east of its end.
    private val route = listOf(listOf(38.52, 27.935), listOf(38.52, 28.01), listOf(38.52, 28.09))
    /**
     * Set by onListingClick, so a test can read which listing a tap reported.
     */
    private var tapped: MapListingTap? = null

    /**
     * showListings is passed as State and read inside setContent, so a test can change it after
     * composition and the map recomposes.
     */
    private fun showMap(showDestination: Boolean = true, showListings: State<Boolean> = mutableStateOf(true)): Pair<MapView, MapLibreMap> {
        compose.setContent {
            RouteMapNative(
                38.52, 27.935, 38.52, 28.09, route, Modifier.fillMaxSize(),
                padTopPx = 60, padBottomPx = 120, showDestination = showDestination,
                showListings = showListings.value, onListingClick = { tapped = it },
            )
        }
        compose.waitForIdle()
        val view = mapViewIn(compose.activity.window.decorView)!!
        lateinit var map: MapLibreMap
        // map is assigned in the async callback. The wait below then lasts until at least one pin
        // is rendered.
        view.getMapAsync { map = it }
        compose.waitUntil(10_000) { pins(view, map).isNotEmpty() }
        return view to map
    }

    /**
     * Returns the rendered features anywhere in the view that belong to the layers yf-list-pill
     * and yf-list-dot.
     */
    private fun pins(view: MapView, map: MapLibreMap) = map.queryRenderedFeatures(
        RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()), "yf-list-pill", "yf-list-dot",
    )

    @Test
    fun listingsOfTheBoxBecomePinsWithTheirFlags() {
        val (view, map) = showMap()
        val byId = pins(view, map).associateBy { it.getStringProperty("id") }
        val demo = demoShopFor(NOYAN_ID)!!
        val shop = byId.getValue(NOYAN_ID)
        assertTrue(shop.getBooleanProperty("onRoute"))
        assertTrue(shop.getBooleanProperty("featured"))
        // The icon name holds the id and the rating formatted with Locale.US, so the decimal
        // separator is always a dot.
        val r = String.format(Locale.US, "%.1f", demo.rating())
        assertEquals("yf-shop-$NOYAN_ID-$r-false", shop.getStringProperty("icon"))
        // Worked sort for the far shop: -(1000 + 47·ln 89) ≈ -(1000 + 210.97) = -1210.97. The
        // on-route demo shop gets 5000 more, so it sorts ahead.
        assertEquals(-(5000 + 1000 + demo.rating() * 10 * ln(demo.reviewCount() + 1.0)), shop.getNumberProperty("sort").toDouble(), 1e-6)
        // Salihli Lastik Dünyası: featured, 4.7 from 88 reviews, off the route.
        val far = byId.getValue("lst-sal-lastik")
        assertFalse(far.getBooleanProperty("onRoute"))
        assertTrue(far.getBooleanProperty("featured"))
        assertEquals("yf-pill-4.7-true", far.getStringProperty("icon"))
        assertEquals(-(1000 + 4.7 * 10 * ln(89.0)), far.getNumberProperty("sort").toDouble(), 1e-6)
    }

    @Test
    fun tapOnAPinReportsThatListing() {
        val (view, map) = showMap()
        val demo = demoShopFor(NOYAN_ID)!!
        // Projects the shop's coordinates to a screen point and sends a down and an up 40 ms apart
        // at that point, on the UI thread.
        val p = map.projection.toScreenLocation(LatLng(demo.lat, demo.lng))
        compose.runOnUiThread {
            val t = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, p.x, p.y, 0))
        }
        assertEquals(NOYAN_ID, tapped?.id)
        assertEquals(demo.name, tapped?.name)
    }

    @Test
    fun listingsSwitchedOffAreNotReloadedWhenTheCameraSettles() {
        val show = mutableStateOf(true)
        val (view, map) = showMap(showDestination = false, showListings = show)
        // Listings are turned off before the camera moves. The 2 s wait is expected to time out,
        // and runCatching turns the timeout into false.
        show.value = false
        compose.waitForIdle()
        // A Salihli listing, away from the pins loaded around Ahmetli.
        compose.runOnUiThread { map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(38.488, 28.13), 14.0)) }
        val reloaded = runCatching { compose.waitUntil(2_000) { pins(view, map).isNotEmpty() } }.isSuccess
        assertFalse(reloaded)
    }

    @Test
    fun fitCameraKeepsTheRouteInsideThePaddedView() {
        val (view, map) = showMap()
        // fitCamera pads 64 left, 104 right, 24 more than asked at top and bottom.
        val pts = route.map { map.projection.toScreenLocation(LatLng(it[0], it[1])) }
        // Worked bounds: the top is 60+24 = 84 and the bottom 120+24 = 144, with 1 px of slack on
        // each side. The padded width is width − 168, which is 64 + 104.
        for (s in pts) assertTrue("$s", s.x in 63f..view.width - 103f && s.y in 83f..view.height - 143f)
        // The flat route fills the padded width: the fit zooms in, not only centres.
        assertTrue("${pts.first()} ${pts.last()}", pts.last().x - pts.first().x > 0.9f * (view.width - 168))
    }

    @Test
    fun routeBoundsOrNullSkipsShortAndWideRoutes() {
        // A single point gives null, and so does a span of 2.7° of longitude. Worked bounds for
        // the route: 0.05° is added on each side, so latitudes 38.52 ± 0.05 and longitudes 27.935
        // − 0.05 = 27.885 and 28.09 + 0.05 = 28.14.
        assertNull(routeBoundsOrNull(listOf(listOf(38.5, 27.9))))
        assertNull(routeBoundsOrNull(listOf(listOf(38.0, 27.0), listOf(38.5, 29.7))))
        val b = routeBoundsOrNull(route)!!
        assertEquals(38.57, b.latitudeNorth, 1e-9)
        assertEquals(38.47, b.latitudeSouth, 1e-9)
        assertEquals(28.14, b.longitudeEast, 1e-9)
        assertEquals(27.885, b.longitudeWest, 1e-9)
    }
}

/*
 * Launches MainActivity under Robolectric with location permission granted and a fixed last-known
 * GPS fix, then prints every text on the first screen and saves a PNG of the window. The init
 * block runs when JUnit constructs the class, before the compose rule launches the activity. The
 * test waits for idle and collects texts from the unmerged semantics tree. It then draws the decor
 * view into a bitmap on the UI thread.
 */
package com.solnera.start

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.solnera.customer.MainActivity
import com.solnera.customer.SolneraApp
import com.solnera.testing.SolneraTestRunner
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host, Robolectric (`mvn test -Dtest=AppLauncher`, see README): the runner starts
 * the backend stand-in and points the app at it and registers the key-store stand-in; this sets a device
 * location, launches MainActivity, prints the texts of the first screen and writes target/solnera-start.png.
 */
@RunWith(SolneraTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {
    /**
     * Runs at construction, before the rule starts the activity, so the permission and the
     * last-known fix already exist when MainActivity first reads them.
     */
    init {
        val app = ApplicationProvider.getApplicationContext<SolneraApp>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The time is set to now, so the fix carries a current timestamp instead of zero.
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 38.4905; longitude = 27.7070; time = System.currentTimeMillis(); accuracy = 8f
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        // useUnmergedTree keeps each Text node separate; one node may hold several text entries,
        // so flatMap turns them into one list in tree order.
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("Solnera — backend stand-in at ${SolneraTestRunner.backend.baseUrl}\nFirst screen:")
        texts.forEach { println("  $it") }
        val view = compose.activity.window.decorView
        // The bitmap takes the decor view's laid-out size under the w411dp-h891dp-xxhdpi
        // qualifiers.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Drawing runs on the UI thread; native graphics mode makes the canvas render real pixels.
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        // The relative path resolves against the working directory, and the target directory must
        // already exist or outputStream throws.
        val png = File("target/solnera-start.png")
        // PNG is lossless, so the quality argument of 100 has no effect; use closes the stream
        // even if compress throws.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }
}

/*
 * Robolectric tests that start MainActivity and drive it through the Compose UI: opening the tow
 * screen and backing out, logging in by SMS code and out again, listing trips after an
 * access-token refresh, and a tow call that asks for login before it reaches the waiting and
 * tracking screens. Screen text is the only handle the tests use, and the backend is the one
 * exposed by SolneraTestRunner.backend. Before each check, waitFor idles the main looper so
 * view-model coroutines can move on. otpLogin reads the SMS code from the log, so it must run
 * right after the login layer opens.
 */
package com.solnera.customer

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.solnera.testing.SolneraTestRunner
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(SolneraTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Compose's waitUntil does not run the main looper, where viewModelScope resumes. */
    private fun waitFor(text: String, present: Boolean = true) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() == present
    }

    @Test
    fun towTileOpensTheTowScreenAndBackReturnsHome() {
        compose.onNodeWithText("Çekici\nYol Yardım").performClick()
        compose.onNodeWithText("Gidilecek yeri seç").assertExists()
        // The back press must go through the dispatcher on the UI thread. The test then taps
        // "Vazgeç" and expects the home list, so backing out of this screen takes that extra tap.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Vazgeç").performClick()
        compose.onNodeWithText("Sana En Yakın İşletmeler").assertExists()
    }

    private fun otpLogin(phone: String) {
        compose.onNodeWithText("Cep telefonu").performTextInput(phone)
        compose.onNodeWithText("Kod gönder").performClick()
        waitFor("SMS kodu")
        // Takes the six characters after "otp=" in the newest log line under tag SolneraOtp. This
        // expects the code just sent to be the last message logged and to be six characters long.
        val code = ShadowLog.getLogsForTag("SolneraOtp").last().msg.substringAfter("otp=").take(6)
        compose.onNodeWithText("SMS kodu").performTextInput(code)
        // The home screen stays under the login layer: wait for the layer itself to close.
        waitFor("SMS kodu", present = false)
    }

    @Test
    fun bellOpensLoginAndAfterOtpLoginTheMenuGreetsUntilLogout() {
        compose.onNodeWithContentDescription("Bildirim").performClick()
        // The number is typed without a leading zero, and the menu is expected to show it
        // formatted as 0532 111 00 03.
        otpLogin("5321110003")

        compose.onNodeWithContentDescription("Menü").performClick()
        compose.onNodeWithText("0532 111 00 03").assertExists()
        compose.onNodeWithText("Çıkış yap").performScrollTo().performClick()
        // Logout clears the token asynchronously. Reopening the menu before currentToken() returns
        // null could still show the logged-in greeting.
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            (compose.activity.application as SolneraApp).tokenStore.currentToken() == null
        }
        compose.onNodeWithContentDescription("Menü").performClick()
        waitFor("Hesabına giriş yap")
    }

    @Test
    fun tripsPageListsRequestsAfterTheAccessTokenIsRefreshedAndProfileIsSoon() {
        // The tokens issued during this login live for 1 s, and the 1.5 s sleep lets them expire.
        // The lifetime is set back to 900 first, so the trips call must refresh and the refreshed
        // token then stays valid.
        SolneraTestRunner.backend.accessTokenLifetimeSeconds = 1
        compose.onNodeWithText("Yolculuk").performClick()
        otpLogin("5321110004")
        SolneraTestRunner.backend.accessTokenLifetimeSeconds = 900
        Thread.sleep(1_500)
        compose.onNodeWithText("Yolculuk").performClick()
        waitFor("Henüz talebin yok")
        compose.onNodeWithText("Profil").performClick()
        waitFor("Profil — yakında")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun towRequestAsksForLoginFirstThenReachesWaitingAndTracking() {
        val app = compose.activity.application as SolneraApp
        // Grants fine location, enables GPS and feeds a fix near Ahmetli, so the tow screen can
        // resolve the pickup place the test waits for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 38.5193; longitude = 27.9396; time = System.currentTimeMillis()
        })
        compose.onNodeWithText("Çekici\nYol Yardım").performClick()
        waitFor("Ahmetli")
        compose.onNodeWithText("Gidilecek yeri seç").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Merkez Oto")
        waitFor("Merkez Oto Servis")
        // Several nodes carry this name, and the last one is clicked.
        compose.onAllNodesWithText("Merkez Oto Servis").onLast().performClick()
        compose.onNodeWithContentDescription("Kapat").performClick()
        compose.onNodeWithText("Otomobil").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("45ABC123")
        compose.onNode(hasSetTextAction()).performImeAction()
        compose.onNodeWithText("Arızalı").performClick()
        compose.onNodeWithText("Çekici çağır").performScrollTo().performClick()

        // The first "Çekici çağır" tap is made while logged out and only opens the login layer.
        // After the e-mail login the layer is gone once "Şifre" disappears, and the second tap
        // creates the request, whose number starts with "SLN-".
        compose.onNodeWithText("E-posta").performClick()
        compose.onNode(hasSetTextAction() and hasText("E-posta")).performTextInput("demo@solnera.test")
        compose.onNode(hasSetTextAction() and hasText("Şifre")).performTextInput("demo1234")
        compose.onAllNodesWithText("Giriş yap").onLast().performClick()
        waitFor("Şifre", present = false)
        compose.onNodeWithText("Çekici çağır").performScrollTo().performClick()
        waitFor("SLN-")
        compose.onNodeWithText("Araç durumunu izle").performClick()
        waitFor("Plaka: 45ABC123")
    }
}

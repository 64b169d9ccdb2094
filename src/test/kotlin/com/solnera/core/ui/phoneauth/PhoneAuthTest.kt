/*
 * Drives PhoneAuthViewModel against the app's real API client and token store, first through the
 * view model alone and then through PhoneAuthScreen. Results arrive asynchronously, so waitUntil
 * alternates between idling the main looper and sleeping until a state condition holds. The test
 * never receives the OTP directly and reads it back from the SolneraOtp log tag.
 */
package com.solnera.core.ui.phoneauth

import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.solnera.core.auth.SolneraRoles
import com.solnera.customer.SolneraApp
import com.solnera.testing.SolneraTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(SolneraTestRunner::class)
class PhoneAuthTest {
    @get:Rule
    val compose = createComposeRule()

    private val app = ApplicationProvider.getApplicationContext<SolneraApp>()
    /**
     * The view model shares the application's token store, so a successful login shows up in
     * app.tokenStore.
     */
    private val vm = PhoneAuthViewModel(app.api.authApi, app.tokenStore)

    /**
     * Polls for up to ten seconds and idles the main looper between checks; on timeout the failure
     * message includes the current state.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: ${vm.state.value}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The code the backend sent; the view model logs it in debug builds. */
    private fun sentCode() = ShadowLog.getLogsForTag("SolneraOtp").last().msg.substringAfter("otp=").take(6)

    private fun requestCode(phone: String) {
        vm.onPhone(phone)
        vm.sendCode()
        waitUntil { vm.state.value.step == PhoneAuthStep.Code }
    }

    @Test
    fun badNumberIsRefusedWithoutSending() {
        vm.onPhone("4321234567")
        vm.sendCode()
        assertEquals("5XX ile başlayan 10 haneli numara girin.", vm.state.value.error)
        assertEquals(PhoneAuthStep.Phone, vm.state.value.step)
        // A number that does not start with 5 fails the local check, so nothing is sent and
        // nothing is logged under the tag.
        assertTrue(ShadowLog.getLogsForTag("SolneraOtp").isEmpty())
    }

    @Test
    fun rightCodeLogsInAndSavesTheSession_wrongCodeStaysOnTheCodeStep() {
        requestCode("5321110001")
        // Adding one modulo 1,000,000 and padding to six digits always gives a different code; for
        // example, 999999 becomes 000000.
        vm.onCode(((sentCode().toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        waitUntil { vm.state.value.error != null }
        assertEquals("Kod hatalı.", vm.state.value.error)
        assertEquals(PhoneAuthStep.Code, vm.state.value.step)
        // A wrong code saves nothing to the store.
        assertNull(app.tokenStore.currentToken())

        vm.onCode(sentCode())
        waitUntil { vm.state.value.loggedIn }
        // A phone login is stored with the customer role alone.
        assertEquals(listOf(SolneraRoles.Musteri), app.tokenStore.currentRoles())
        assertFalse(app.tokenStore.currentToken().isNullOrBlank())
    }

    @Test
    fun emailLoginChecksInputThenShowsTheServersError() {
        vm.setChannel(AuthChannel.Email)
        vm.onEmail("musteri.solnera.test")
        vm.onPassword("x")
        vm.loginWithEmail()
        // The local checks run first: a missing @ and then an empty password are rejected with no
        // request.
        assertEquals("Geçerli bir e-posta girin.", vm.state.value.error)
        vm.onEmail("musteri@solnera.test")
        vm.onPassword("")
        vm.loginWithEmail()
        assertEquals("Şifrenizi girin.", vm.state.value.error)
        vm.onPassword("yanlis")
        vm.loginWithEmail()
        // Only the wrong password reaches the server, so the test waits for the server's error.
        waitUntil { vm.state.value.error != null }
        assertEquals("E-posta veya şifre hatalı.", vm.state.value.error)
        vm.onPassword("Solnera123")
        vm.loginWithEmail()
        waitUntil { vm.state.value.loggedIn }
    }

    @Test
    fun screenGoesFromNumberToLoggedIn() {
        var loggedIn = false
        compose.setContent { PhoneAuthScreen(vm, onLoggedIn = { loggedIn = true }, onBack = {}) }
        compose.onNodeWithText("Cep telefonu").performTextInput("5321110002")
        compose.onNodeWithText("Kod gönder").performClick()
        waitUntil { vm.state.value.step == PhoneAuthStep.Code }
        // substring = true because the resend label is matched only in part.
        compose.onNodeWithText("Tekrar gönder", substring = true).assertExists()
        compose.onNodeWithText("SMS kodu").performTextInput(sentCode())
        // The condition idles the main looper before each read, so posted results can reach
        // onLoggedIn.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); loggedIn }
    }
}

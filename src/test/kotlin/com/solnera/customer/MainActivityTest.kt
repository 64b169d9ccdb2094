package com.solnera.customer

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.solnera.testing.SolneraTestRunner
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(SolneraTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Compose's waitUntil does not run the main looper, where viewModelScope resumes. */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun towTileOpensTheTowScreenAndBackReturnsHome() {
        compose.onNodeWithText("Çekici\nYol Yardım").performClick()
        compose.onNodeWithText("Gidilecek yeri seç").assertExists()
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Vazgeç").performClick()
        compose.onNodeWithText("Sana En Yakın İşletmeler").assertExists()
    }

    @Test
    fun bellOpensLoginAndAfterOtpLoginTheMenuGreetsUntilLogout() {
        compose.onNodeWithContentDescription("Bildirim").performClick()
        compose.onNodeWithText("Cep telefonu").performTextInput("5321110003")
        compose.onNodeWithText("Kod gönder").performClick()
        waitFor("SMS kodu")
        val code = ShadowLog.getLogsForTag("SolneraOtp").last().msg.substringAfter("otp=").take(6)
        compose.onNodeWithText("SMS kodu").performTextInput(code)
        waitFor("Sana En Yakın İşletmeler")

        compose.onNodeWithContentDescription("Menü").performClick()
        compose.onNodeWithText("0532 111 00 03").assertExists()
        compose.onNodeWithText("Çıkış yap").performScrollTo().performClick()
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            (compose.activity.application as SolneraApp).tokenStore.currentToken() == null
        }
        compose.onNodeWithContentDescription("Menü").performClick()
        waitFor("Hesabına giriş yap")
    }
}

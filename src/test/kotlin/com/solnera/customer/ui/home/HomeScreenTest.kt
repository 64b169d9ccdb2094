/*
 * Robolectric Compose tests of HomeScreen. The first test clicks the tow tile and checks that the
 * HomeServiceItem handed to onService has assistType 0. It then clicks the "Sigorta" tile and
 * checks that a "yakında" message appears. The second test opens the side menu and feeds three
 * phone-number forms through snapshot state. It closes the menu and then flips the bottom-bar
 * tabs. Every lookup matches literal UI text or content descriptions, so these strings must change
 * together with the screen.
 */
package com.solnera.customer.ui.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solnera.core.model.HomeServiceItem
import com.solnera.testing.SolneraTestRunner
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The qualifiers fix the emulated screen at 411 by 891 dp, so the laid-out nodes the lookups
 * search are the same on every run.
 */
@RunWith(SolneraTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeScreenTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun towTileStartsServiceAndSoonTileShowsMessage() {
        // Holds the last item passed to onService; if no tile calls it, it stays null and the
        // assertion on assistType fails.
        var service: HomeServiceItem? = null
        rule.setContent { HomeScreen(onService = { service = it }, onTab = {}, onCenterFab = {}, onOpenNotifOrLogin = {}) }
        // The tile's text includes a newline, and onNodeWithText matches it exactly, so the label
        // must keep both lines.
        rule.onNodeWithText("Çekici\nYol Yardım").performClick()
        assertEquals(0, service?.assistType)
        rule.onNodeWithText("Sigorta").performClick()
        rule.onNodeWithText("Sigorta — yakında").assertIsDisplayed()
    }

    @Test
    fun sideMenuGreetsPhoneUserAndBottomBarSwitchesTabs() {
        // Because name is snapshot state, each reassignment below recomposes HomeScreen with a new
        // userDisplayName without another setContent.
        var name by mutableStateOf("+90 532 123 45 67")
        rule.setContent {
            HomeScreen(isLoggedIn = true, userDisplayName = name, onService = {}, onTab = {}, onCenterFab = {}, onOpenNotifOrLogin = {})
        }
        rule.onNodeWithContentDescription("Menü").performClick()
        // An international form, a 0-prefixed form with different spacing, and bare ten digits
        // must all render as "0532 123 45 67".
        for (raw in listOf("+90 532 123 45 67", "0532 123 4567", "5321234567")) {
            name = raw
            rule.onNodeWithText("0532 123 45 67").assertIsDisplayed()
        }
        rule.onNodeWithContentDescription("Kapat").performClick()
        // "Taleplerim" is expected only while the menu is open, so its absence shows "Kapat"
        // closed it.
        rule.onNodeWithText("Taleplerim").assertDoesNotExist()

        rule.onNodeWithText("Market").performClick()
        // onTab is a no-op here, so HomeScreen must switch tabs itself; the section header
        // disappears on Market and returns on Ana Sayfa.
        rule.onNodeWithText("Sana En Yakın İşletmeler").assertDoesNotExist()
        rule.onNodeWithText("Ana Sayfa").performClick()
        rule.onNodeWithText("Sana En Yakın İşletmeler").assertIsDisplayed()
    }
}

/*
 * Tests the demo shop data and DemoShopHost for the shop with NOYAN_ID: canned seller replies, how
 * a user's own review changes rating and count, and asking a product's price in chat. The tests
 * share DemoUi's global state, which is cleared after each one.
 */
package com.solnera.customer.ui.assist

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.solnera.testing.SolneraTestRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SolneraTestRunner::class)
class DemoShopTest {
    @get:Rule val compose = createComposeRule()

    private val shop = demoShopFor(NOYAN_ID)!!
    private val tire = shop.products.first { it.id == "n2" }

    /**
     * DemoUi is shared mutable state. Without this reset, reviews, threads or an open chat would
     * carry over into the next test.
     */
    @After fun reset() {
        DemoUi.profile = null; DemoUi.product = null; DemoUi.chat = null
        DemoUi.userReviews.clear(); DemoUi.threads.clear(); DemoUi.typing.clear()
    }

    @Test fun sellerReplyFitsTheQuestion() {
        val onTire = ChatTarget(shop, tire)
        val general = ChatTarget(shop, null)
        // An offer of 25 ₺ on the tire is answered with thanks and a price of 30 ₺. The general
        // chat, which has no product, signs its answer with the shop name.
        assertTrue(sellerReply(onTire, "Teklifim: 25 ₺", "25 ₺").startsWith("Teklifiniz için teşekkürler 🙏 30 ₺"))
        assertTrue(sellerReply(onTire, "son fiyat ne?", null).startsWith("Son fiyat 30 ₺"))
        assertEquals("Evet, 195/65 R15 kış lastiği stokta, 6 adet mevcut.", sellerReply(onTire, "Stokta var mı?", null))
        assertTrue(sellerReply(general, "Adresiniz nerede?", null).startsWith("Ahmetli merkez, Manisa adresindeyiz"))
        assertEquals("Rica ederiz, iyi yolculuklar 🚗", sellerReply(general, "Çok teşekkürler", null))
        assertTrue(sellerReply(general, "son fiyat ne?", null).endsWith("— Merkez Oto Servis"))
    }

    @Test fun userReviewMovesRatingAndCount() {
        DemoUi.userReviews[shop.id] = listOf(ShopReview("Siz", 1, "Geç geldiler", "Az önce"))
        assertEquals(38, shop.reviewCount())
        // Worked example: the shop's 37 reviews average 4.8. Adding one 1-star review gives a
        // count of 38 and a rating of (4.8·37+1)/38 ≈ 4.70. The user's review is listed first.
        assertEquals((4.8 * 37 + 1) / 38, shop.rating(), 1e-9)
        assertEquals("Siz", shop.allReviews().first().author)
    }

    @Test fun askPriceOfAProductInChat() {
        DemoUi.profile = shop
        compose.setContent { DemoShopHost() }
        // Scrolls the lazy list until the product row is composed. Several nodes share the text,
        // and the last one is clicked.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("195/65 R15 · Sıfır"))
        compose.onAllNodesWithText("195/65 R15 · Sıfır").onLast().performClick()
        compose.onAllNodesWithText("Mesaj gönder").onLast().performClick()
        compose.onNode(hasSetTextAction()).performTextInput("son fiyat ne?")
        compose.onNodeWithContentDescription("Gönder").performClick()
        // The seller's reply arrives after a delay, so the test waits up to 5 s for it instead of
        // asserting at once.
        compose.waitUntil(5_000) {
            compose.onAllNodesWithText("Son fiyat 30 ₺", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
    }
}

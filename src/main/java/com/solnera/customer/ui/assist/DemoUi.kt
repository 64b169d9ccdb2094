/*
 * Holds app-wide Compose snapshot state for the demo sheets, so any write recomposes whatever
 * reads it. The nullable fields pick which shop profile, product card, chat thread or drop-off
 * confirmation is open, and null means closed. The keyed maps keep per-shop or per-item extras.
 * openProduct counts a view before opening the product card.
 */
package com.solnera.customer.ui.assist

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap

// Demo-only sheet state for the shop profile, product card, single-shop chat
// thread, and the drop-off confirm sheet.
object DemoUi {
    var profile by mutableStateOf<DemoShop?>(null)
    var product by mutableStateOf<Pair<DemoShop, ShopProduct>?>(null)
    var chat by mutableStateOf<ChatTarget?>(null)
    var pendingDropoff by mutableStateOf<DemoShop?>(null)

    val userReviews: SnapshotStateMap<String, List<ShopReview>> = mutableStateMapOf()
    val extraViews: SnapshotStateMap<String, Int> = mutableStateMapOf()
    val saved: SnapshotStateMap<String, Boolean> = mutableStateMapOf()
    val favs: SnapshotStateMap<String, Boolean> = mutableStateMapOf()
    val threads: SnapshotStateMap<String, List<ChatMsg>> = mutableStateMapOf()
    val typing: SnapshotStateMap<String, Boolean> = mutableStateMapOf()
    val helpful: SnapshotStateMap<String, Boolean> = mutableStateMapOf()

    fun openProduct(shop: DemoShop, p: ShopProduct) {
        // The key joins the shop id and product id with a slash. A missing entry counts as 0, so
        // the first open of "s1/p2" stores 1 and the next stores 2.
        extraViews["${shop.id}/${p.id}"] = (extraViews["${shop.id}/${p.id}"] ?: 0) + 1
        product = shop to p
    }
}

package com.solnera.customer.ui.assist

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class ListingCardLambda1(val `$tap`: MapListingTap, val `$lat`: Double?, val `$lng`: Double?, val `$weight`: Float, val `$onClick`: Function0<Unit>, val `$content`: Function2<Composer, Int, Unit>, val `$modifier`: Modifier, val `$index`: Int, val `$count`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int): Unit {
        return listingCardLambda(`$tap`, `$lat`, `$lng`, `$weight`, `$onClick`, `$content`, `$modifier`, `$index`, `$count`, p1, p2)
    }
}

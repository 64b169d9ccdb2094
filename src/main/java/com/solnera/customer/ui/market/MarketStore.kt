/*
 * Keeps session-wide marketplace state in a singleton: the user's car summary, the listing set,
 * favourite flags and extra view counts, all in Compose snapshot state so observing screens
 * recompose on change. Listings start from a fixed set of eight PartListing entries. A listing's
 * shown view total is its own baseViews plus the views counted this session in extraViews, which
 * MarketUi.openDetail increments each time a detail opens.
 */
package com.solnera.customer.ui.market

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Oturum-içi durum: ilan kümesi + araç özeti. İlanlar PartListing destekli. */
object MarketStore {
    /**
     * Display text for the user's vehicle; assigning a new string recomposes any screen that reads
     * it.
     */
    var myCar by mutableStateOf("Fiat Egea 1.3 Multijet · 2019")

    /**
     * Views added this session, keyed by listing id; a missing key counts as zero in views().
     */
    val extraViews = mutableStateMapOf<String, Int>()
    /**
     * Favourite flags keyed by listing id; a missing key reads as null rather than false, so
     * callers must handle both.
     */
    val favs = mutableStateMapOf<String, Boolean>()

    /**
     * Ids p1 to p8 are the keys that extraViews, favs and ChatThread.listingId use, and lookups by
     * id take the first match, so new entries need distinct ids.
     */
    val listings = mutableStateListOf(
        PartListing("p1", "Fiat Egea sağ ön far — orijinal", 2450, "Çıkma", PartCat.Aydinlatma,
            "Fiat Egea 2015–2022", true, "Yunusemre", 3.1, "Mehmet K.", 4.9, 23, 1248,
            "Tırnakları sağlam, camında çizik yok. Araçtan sökülme, çalışır durumda.", "Elden · Kargo", "52012345"),
        PartListing("p2", "Ön fren balata seti", 890, "Sıfır", PartCat.Motor, "Fiat Egea / Tipo", true,
            "Şehzadeler", 5.4, "Oto Parça Merkezi", 4.8, 312, 864,
            "Kutusunda, faturalı. Ön aks takımı.", "Elden · Kargo"),
        PartListing("p3", "205/55 R16 jant + lastik (4 adet)", 9800, "İkinci el", PartCat.Lastik, "4x98 bijon — Fiat / Alfa", true,
            "Turgutlu", 28.0, "Serkan G.", 4.6, 9, 2031,
            "Lastikler %70 diş, jantlarda eğiklik yok. Takım satılır.", "Elden"),
        PartListing("p4", "60 Ah akü, 6 ay garantili", 1950, "İkinci el", PartCat.Aku, "Çoğu binek araç", true,
            "Ahmetli", 34.0, "Noyan Lastik", 4.8, 37, 615,
            "Test edildi, 6 ay işçilik garantili. Montaj ücretsiz.", "Elden · Montaj"),
        PartListing("p5", "Egea arka tampon (beyaz)", 3200, "Çıkma", PartCat.Kaporta, "Fiat Egea Sedan 2016–2021", true,
            "Salihli", 49.0, "Kaya Oto Çıkma", 4.5, 128, 942,
            "Boyasız, çatlak yok. Park sensörü delikli.", "Elden · Kargo"),
        PartListing("p6", "Marş motoru", 2750, "Yenilenmiş", PartCat.Elektrik, "Fiat 1.3 Multijet", true, "Yunusemre",
            4.2, "Elektrik Usta Ali", 4.7, 56, 433, "Revizyonlu, 1 yıl garantili.", "Elden · Kargo"),
        PartListing("p7", "Honda CBR 250 ön fren diski", 1150, "Sıfır", PartCat.Motosiklet, "Honda CBR 250R 2011–2014",
            false, "Şehzadeler", 6.0, "Motor Market", 4.9, 201, 377, "Orijinal muadil, kutusunda.", "Kargo"),
        PartListing("p8", "Koltuk kılıfı seti (deri görünümlü)", 1400, "Sıfır", PartCat.IcAksam, "Evrensel", false,
            "Turgutlu", 27.0, "Oto Aksesuar", 4.4, 87, 512, "5 koltuk tam set, siyah-turuncu dikiş.", "Kargo"),
    )

    /**
     * Example: a listing with baseViews 100 that has been opened twice gives 102; one never opened
     * adds 0.
     */
    fun views(l: PartListing) = l.baseViews + (extraViews[l.id] ?: 0)
}

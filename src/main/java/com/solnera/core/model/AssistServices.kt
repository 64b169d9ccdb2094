/*
 * Maps backend assist type codes to Turkish display labels and holds the home screen service
 * tiles. labelOf checks a fixed table first and falls back to homeGrid only for codes the table
 * lacks.
 */
package com.solnera.core.model

/** Backend assistType kodları. */
object AssistServices {
    /** Bilinmeyen kodlarda etiket ana sayfa ızgarasında aranır. */
    fun labelOf(type: Int): String = when (type) {
        0 -> "Çekici"
        2 -> "Lastikçi"
        3 -> "Yakıt desteği"
        5 -> "Oto anahtarcı"
        6 -> "Oto elektrik"
        7 -> "Oto tamirci"
        8 -> "Şarj takviye"
        // Codes 4, 1 and 8 have a label but no tile. Every assistType set in homeGrid already has
        // a branch here, so a code such as 9 finds no tile in the fallback and gets the default
        // label.
        4 -> "Oto kurtarma"
        1 -> "Akü"
        else -> homeGrid.firstOrNull { it.assistType == type }?.label ?: "Yol yardımı"
    }

    /** Ana sayfa servis ızgarası. */
    val homeGrid: List<HomeServiceItem> = listOf(
        HomeServiceItem("tow", "Çekici", "Anında talep oluştur", 0),
        HomeServiceItem("tire", "Lastikçi", "Bölgede hizmet veriliyor", 2),
        HomeServiceItem("electric", "Oto elektrik", "Bölgede hizmet veriliyor", 6),
        HomeServiceItem("mechanic", "Oto tamirci", "Bölgede hizmet veriliyor", 7),
        HomeServiceItem("key", "Oto anahtarcı", "Anında talep oluştur", 5),
        HomeServiceItem("crane", "Vinç", "Anında teklif al"),
        HomeServiceItem("basket", "Sepetli vinç", "Anında teklif al"),
        HomeServiceItem("forklift", "Forklift", "Anında teklif al"),
    )
}

/*
 * Holds a fixed catalog of Turkish provinces and their districts, with approximate province-centre
 * coordinates, all keyed by a numeric city id. The city list, the district map keys and the
 * coordinate cases cover the same sixteen ids. Any city taken from cities therefore gets a real
 * district list and a non-null coordinate. District ids are built as cityId times 100 plus the
 * district's position in its city's list. Ids outside the catalog get one generated district and
 * no coordinate.
 */
package com.solnera.customer.ui.assist

/** Türkiye il / ilçe için statik katalog. */
object TurkeyGeoCatalog {
    /**
     * id is the shared key for districtsByCity and approxCoord.
     */
    data class City(val id: Int, val name: String)

    /**
     * cityId points back to City.id. id stays unique across the catalog only while a city has
     * fewer than 100 districts.
     */
    data class District(val id: Int, val cityId: Int, val name: String)

    /**
     * Listed in ascending id order.
     */
    val cities: List<City> = listOf(
        City(6, "Ankara"),
        City(7, "Antalya"),
        City(9, "Aydın"),
        City(10, "Balıkesir"),
        City(16, "Bursa"),
        City(20, "Denizli"),
        City(26, "Eskişehir"),
        City(31, "Hatay"),
        City(34, "İstanbul"),
        City(35, "İzmir"),
        City(41, "Kocaeli"),
        City(42, "Konya"),
        City(45, "Manisa"),
        City(48, "Muğla"),
        City(55, "Samsun"),
        City(59, "Tekirdağ"),
    )

    /**
     * mapIndexed numbers each list from zero. For example, İzmir's Konak at index 2 becomes id
     * 3502. The insertion order here differs from cities, but lookups go by key only.
     */
    private val districtsByCity: Map<Int, List<District>> = mapOf(
        6 to listOf("Çankaya", "Keçiören", "Yenimahalle", "Etimesgut", "Mamak")
            .mapIndexed { i, n -> District(600 + i, 6, n) },
        34 to listOf("Kadıköy", "Beşiktaş", "Üsküdar", "Şişli", "Bakırköy", "Ataşehir")
            .mapIndexed { i, n -> District(3400 + i, 34, n) },
        35 to listOf("Bornova", "Karşıyaka", "Konak", "Buca", "Bayraklı")
            .mapIndexed { i, n -> District(3500 + i, 35, n) },
        45 to listOf("Yunusemre", "Şehzadeler", "Turgutlu", "Akhisar", "Salihli")
            .mapIndexed { i, n -> District(4500 + i, 45, n) },
        16 to listOf("Nilüfer", "Osmangazi", "Yıldırım", "Mudanya")
            .mapIndexed { i, n -> District(1600 + i, 16, n) },
        7 to listOf("Muratpaşa", "Kepez", "Konyaaltı", "Alanya")
            .mapIndexed { i, n -> District(700 + i, 7, n) },
        41 to listOf("İzmit", "Gebze", "Darıca", "Gölcük")
            .mapIndexed { i, n -> District(4100 + i, 41, n) },
        42 to listOf("Selçuklu", "Meram", "Karatay")
            .mapIndexed { i, n -> District(4200 + i, 42, n) },
        26 to listOf("Odunpazarı", "Tepebaşı")
            .mapIndexed { i, n -> District(2600 + i, 26, n) },
        20 to listOf("Merkezefendi", "Pamukkale", "Çivril")
            .mapIndexed { i, n -> District(2000 + i, 20, n) },
        9 to listOf("Efeler", "Nazilli", "Kuşadası", "Didim")
            .mapIndexed { i, n -> District(900 + i, 9, n) },
        48 to listOf("Menteşe", "Bodrum", "Fethiye", "Marmaris")
            .mapIndexed { i, n -> District(4800 + i, 48, n) },
        10 to listOf("Karesi", "Altıeylül", "Bandırma", "Edremit")
            .mapIndexed { i, n -> District(1000 + i, 10, n) },
        31 to listOf("Antakya", "İskenderun", "Defne")
            .mapIndexed { i, n -> District(3100 + i, 31, n) },
        55 to listOf("İlkadım", "Atakum", "Canik")
            .mapIndexed { i, n -> District(5500 + i, 55, n) },
        59 to listOf("Süleymanpaşa", "Çorlu", "Çerkezköy")
            .mapIndexed { i, n -> District(5900 + i, 59, n) },
    )

    /**
     * Unknown ids never yield an empty list. City 1 returns a single "Merkez" district with id
     * 100, which has the same form as an index-0 id.
     */
    fun districtsFor(cityId: Int): List<District> =
        districtsByCity[cityId] ?: listOf(District(cityId * 100, cityId, "Merkez"))

    /** İl merkezi için yaklaşık enlem/boylam. */
    fun approxCoord(cityId: Int?): Pair<Double, Double>? = when (cityId) {
        // A null or unlisted id falls through to else and returns null, so callers must handle a
        // missing coordinate. Each pair is latitude first, then longitude.
        6 -> 39.9334 to 32.8597
        7 -> 36.8969 to 30.7133
        9 -> 37.8444 to 27.8458
        10 -> 39.6484 to 27.8826
        16 -> 40.1885 to 29.0610
        20 -> 37.7765 to 29.0864
        26 -> 39.7767 to 30.5206
        31 -> 36.2023 to 36.1613
        34 -> 41.0082 to 28.9784
        35 -> 38.4237 to 27.1428
        41 -> 40.7654 to 29.9408
        42 -> 37.8746 to 32.4932
        45 -> 38.6191 to 27.4289
        48 -> 37.2153 to 28.3636
        55 -> 41.2867 to 36.3300
        59 -> 40.9781 to 27.5110
        else -> null
    }
}

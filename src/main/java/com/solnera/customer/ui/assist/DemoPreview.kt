/*
 * Builds repeatable demo content for a partner from its name, category label and coordinates. A
 * seed made from the name and rounded coordinates drives a java.util.Random, so the same partner
 * always gets the same rating, review count, reviews and photo count. Keyword matching picks a
 * DemoKind, and that kind selects the review pool, the price list and the placeholder photo
 * colours and icon.
 */
package com.solnera.customer.ui.assist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import java.util.Locale
import java.util.Random
import kotlin.math.abs

/**
 * DEMO — partnerler için isim ve konuma göre sabit demo içerik (puan, yorumlar, fiyatlar,
 * fotoğraflar) üretir.
 */
internal const val DEMO_PREVIEW = true

/**
 * Author names for the demo reviews; demoInfo picks them by seed-based index, so reordering the
 * list changes which names partners show.
 */
private val AUTHORS = listOf(
    "Mehmet K.", "Ayşe D.", "Hüseyin T.", "Elif S.", "Murat Y.", "Zeynep A.",
    "Emre B.", "Fatma Ö.", "Serkan G.", "Gökhan E.", "Merve Ç.", "Ali R.",
)
/**
 * Relative-time labels; each review takes the label at its own position or the next one.
 */
private val AGO = listOf("2 gün önce", "1 hafta önce", "3 hafta önce", "1 ay önce", "2 ay önce")

/**
 * Review pool per kind as star-and-text pairs. Every list has at least three entries, so take(3)
 * in demoInfo always yields three reviews.
 */
private fun DemoKind.comments(): List<Pair<Int, String>> = when (this) {
    DemoKind.Tire -> listOf(
        5 to "Lastiği 15 dakikada değiştirdiler, balansı da yaptılar. Fiyat makul.",
        4 to "İşçilik iyi, biraz bekledik ama sonuç temiz.",
        5 to "Gece yolda kaldım, hemen yardımcı oldular. Teşekkürler.",
        3 to "Hizmet iyi fakat fiyat bir tık yüksek geldi.",
    )
    DemoKind.Battery -> listOf(
        5 to "Akü takviyesi için 20 dakikada geldiler, çok hızlı.",
        4 to "Aküyü test edip doğru ürünü önerdiler.",
        4 to "Garantili akü taktılar, fiyat uygundu.",
    )
    DemoKind.Tow -> listOf(
        5 to "Otoyolda kaldım, söyledikleri sürede geldiler. Aracı özenle taşıdılar.",
        4 to "Şoför bey çok kibardı, fiyat baştan net söylendi.",
        5 to "Gece 2'de bile telefonu açtılar, çok memnun kaldım.",
        3 to "Biraz geç geldiler ama aracı sorunsuz teslim ettiler.",
    )
    DemoKind.Ev -> listOf(
        4 to "Şarj hızı iyi, yanında kafe olması güzel.",
        5 to "Soketler çalışıyor, uygulamadan kolayca başlattım.",
        3 to "Bir ünite arızalıydı, diğeriyle şarj ettim.",
    )
    DemoKind.Fuel -> listOf(
        4 to "Temiz istasyon, market ve tuvalet iyi.",
        5 to "Lastik havası ve cam suyu ücretsiz, personel ilgili.",
        3 to "Yoğun saatte biraz bekledik.",
    )
    DemoKind.Inspection -> listOf(
        4 to "Randevu saatinde alındık, işlem 30 dakika sürdü.",
        3 to "Sıra biraz uzundu ama personel yardımcı oldu.",
        4 to "Düzenli ve hızlı, otopark yeterli.",
        5 to "Online randevu ile hiç beklemedim.",
    )
    DemoKind.Repair -> listOf(
        5 to "Arızayı hemen buldular, gereksiz parça değiştirmediler.",
        4 to "Usta işini biliyor, bakım sonrası araç çok iyi.",
        5 to "Fiyatı baştan söylediler, sürpriz çıkmadı.",
        3 to "İş güzel ama söz verilen saatten geç teslim edildi.",
    )
}

/**
 * Fixed price list per kind, returned whole and unshuffled; prices are ready-made display strings.
 */
private fun DemoKind.products(): List<DemoProduct> = when (this) {
    DemoKind.Tire -> listOf(
        DemoProduct("Lastik değişimi (4 adet)", "600 ₺"),
        DemoProduct("Balans ayarı", "400 ₺"),
        DemoProduct("Rot ayarı", "750 ₺"),
        DemoProduct("Patlak lastik tamiri", "250 ₺"),
    )
    DemoKind.Battery -> listOf(
        DemoProduct("Akü takviyesi (yerinde)", "750 ₺"),
        DemoProduct("60 Ah akü + montaj", "3.450 ₺"),
        DemoProduct("72 Ah akü + montaj", "4.100 ₺"),
        DemoProduct("Akü ve şarj testi", "Ücretsiz"),
    )
    DemoKind.Tow -> listOf(
        DemoProduct("Şehir içi çekme", "1.800 ₺"),
        DemoProduct("Şehir dışı (km başı)", "45 ₺"),
        DemoProduct("Gece hizmeti (22:00–06:00)", "+%25"),
        DemoProduct("Motosiklet taşıma", "1.200 ₺"),
    )
    DemoKind.Ev -> listOf(
        DemoProduct("AC şarj", "9,90 ₺/kWh"),
        DemoProduct("DC hızlı şarj", "13,90 ₺/kWh"),
        DemoProduct("Park (şarj sırasında)", "Ücretsiz"),
    )
    DemoKind.Fuel -> listOf(
        DemoProduct("Lastik hava kontrolü", "Ücretsiz"),
        DemoProduct("İç–dış yıkama", "350 ₺"),
        DemoProduct("Motor yağı (4 L)", "1.450 ₺"),
    )
    DemoKind.Inspection -> listOf(
        DemoProduct("Otomobil muayenesi", "2.000 ₺"),
        DemoProduct("Egzoz emisyon ölçümü", "450 ₺"),
        DemoProduct("Tekrar muayene", "500 ₺"),
    )
    DemoKind.Repair -> listOf(
        DemoProduct("Periyodik bakım (yağ + filtre)", "2.800 ₺"),
        DemoProduct("Fren balatası (ön)", "1.900 ₺"),
        DemoProduct("Arıza tespiti (bilgisayar)", "500 ₺"),
        DemoProduct("Triger seti + işçilik", "7.500 ₺"),
    )
}

/**
 * Name and category are joined and lowercased with the Turkish locale, and the checks run top to
 * bottom with the first hit winning. So "Lastik Muayene" becomes Inspection, not Tire. The extra
 * trailing space lets a final "ev" match "ev ". Text with no keyword falls back to Repair.
 */
private fun kindOf(name: String, cat: String?): DemoKind {
    val s = "$name ${cat ?: ""}".lowercase(Locale("tr"))
    return when {
        "tüvtürk" in s || "tuvturk" in s || "muayene" in s -> DemoKind.Inspection
        "lastik" in s || "tire" in s -> DemoKind.Tire
        "akü" in s || "aku" in s || "battery" in s -> DemoKind.Battery
        "çekici" in s || "cekici" in s || "kurtar" in s || "tow" in s -> DemoKind.Tow
        "şarj" in s || "sarj" in s || "charging" in s || "$s ".contains("ev ") -> DemoKind.Ev
        "akaryakıt" in s || "benzin" in s || "petrol" in s || "opet" in s ||
            "shell" in s || "fuel" in s -> DemoKind.Fuel
        else -> DemoKind.Repair
    }
}

/**
 * Coordinates are formatted to three decimals with Locale.US, so the separator is a dot whatever
 * the device locale. Positions that round alike share a seed, and trimming plus lowercasing the
 * name keeps case and edge spaces from changing it.
 */
private fun seedOf(name: String, lat: Double, lng: Double): Int =
    (name.trim().lowercase(Locale("tr")) +
        String.format(Locale.US, "%.3f,%.3f", lat, lng)).hashCode()

internal fun demoInfo(name: String, catLabel: String?, lat: Double, lng: Double): DemoInfo {
    val seed = seedOf(name, lat, lng)
    // The order of the r calls below fixes every result, so adding, removing or reordering a call
    // changes all later values for every partner.
    val r = Random(seed.toLong())
    val kind = kindOf(name, catLabel)
    // Muayene merkezleri sabit 3,9 alır, diğerleri 3,6–4,9 arası.
    val n = name.lowercase(Locale("tr"))
    // For TüvTürk names the rating draw is skipped, which shifts every later draw from r.
    // Otherwise nextInt(14) gives 0..13, and 7 becomes (7+36)/10 = 4.3.
    val rating = if ("tüvtürk" in n || "tuvturk" in n) 3.9
    else ((r.nextInt(14) + 36) / 10.0) // 3,6 .. 4,9
    // The review count ranges from 12 to 251.
    val reviews = r.nextInt(240) + 12
    // Three reviews are drawn from the shuffled pool. Authors are at (abs(seed) + i*5) % 12, so
    // seed 7 gives indices 7, 0 and 5: Fatma Ö., Mehmet K. and Zeynep A.
    val comments = kind.comments().shuffled(r).take(3).mapIndexed { i, (st, text) ->
        DemoReview(
            AUTHORS[(abs(seed) + i * 5) % AUTHORS.size],
            st, text, AGO[(i + r.nextInt(2)) % AGO.size],
        )
    }
    // The photo count comes from the last draw and ranges from 3 to 5.
    return DemoInfo(rating, reviews, comments, kind.products(), r.nextInt(3) + 3, kind)
}

/**
 * Draws a placeholder photo. The index picks the gradient type (mod 3) and the icon alignment (mod
 * 2). Index 0 gets a centred, smaller, near-opaque icon. Index 3 gives a linear gradient with a
 * bottom-end icon at 0.6 of the height and 55% alpha.
 */
@Composable
internal fun DemoPhoto(kind: DemoKind, index: Int, width: Dp, height: Dp, shape: Shape) {
    val g = when (index % 3) {
        0 -> Brush.linearGradient(listOf(kind.c1, kind.c2))
        1 -> Brush.verticalGradient(listOf(kind.c2, kind.c1))
        else -> Brush.radialGradient(listOf(kind.c2, kind.c1))
    }
    Box(Modifier.size(width, height).clip(shape).background(g),
        contentAlignment = if (index % 2 == 0) Alignment.Center else Alignment.BottomEnd) {
        Icon(kind.icon, null, Modifier.size(if (index == 0) height * 0.42f else height * 0.6f),
            tint = Color.White.copy(alpha = if (index == 0) 0.95f else 0.55f))
    }
}

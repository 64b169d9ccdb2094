/*
 * Holds a fixed catalog of two demo shops and the helpers built on it. The helpers look a shop up
 * by id or search text, merge its built-in ratings, reviews and product views with per-shop
 * additions read from DemoUi, format counts and times, and choose a scripted seller reply from
 * keywords in a chat message. The drawing half paints a tire on a Compose Canvas: TireImage adds
 * an optional background and calls drawTire, which draws shadow, tread, sidewall text, rim, spokes
 * and hub from back to front. ShopCover reuses drawTire through translateTire to place a tire
 * inside a banner beside the shop name.
 */
package com.solnera.customer.ui.assist

import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * demoShopFor accepts this id either exactly or as the part after a colon in a longer key.
 */
const val NOYAN_ID = "demo-merkez-oto-servis"
/**
 * Every lowercase and format call below uses this Turkish locale, so case mapping follows Turkish
 * rules, e.g. "I" lowercases to "ı" rather than "i".
 */
private val TR = Locale("tr")

/** İşletme kataloğu — sahte ama işletme sahibi gibi yaşayan. */
private val NOYAN = DemoShop(
    NOYAN_ID,
    "Merkez Oto Servis",
    38.5196, 27.9386,
    2,
    "Lastikçi",
    "Ahmetli merkez, Manisa",
    "Ahmetli'de 7/24 lastik ve yol yardım. Sıfır ve ikinci el lastik satışı, " +
        "yerinde lastik değişimi, balans ve patlak tamiri. Ahmetli, Salihli ve " +
        "Turgutlu hattında mobil servis.",
    4.8, 37,
    listOf(84, 11, 3, 1, 1),
    listOf(
        DemoProduct("Yol yardım · Ahmetli – Salihli", "1.500 ₺"),
        DemoProduct("Servis · Ahmetli – Turgutlu", "1.700 ₺"),
    ),
    listOf(
        ShopProduct("n1", "Yaz Lastiği", "205/55 R16", "Yaz", "Sıfır", "30 ₺", 30, "2026", null,
            8, listOf(
                "Islak zeminde kısa fren mesafesi",
                "Düşük yuvarlanma direnci, yakıt tasarrufu",
                "Montaj + balans dahil", "2 yıl üretici garantisi",
            ), 0, 1248, 34),
        ShopProduct("n2", "Kış Lastiği", "195/65 R15", "Kış", "Sıfır", "30 ₺", 30, "2026", null,
            6, listOf(
                "3PMSF kar sertifikalı", "Karda ve buzda yüksek tutuş",
                "Montaj + balans dahil", "2 yıl üretici garantisi",
            ), 1, 986, 21),
        ShopProduct("n3", "4 Mevsim Lastik", "225/45 R17", "4 Mevsim", "Sıfır", "30 ₺", 30, "2025", null,
            4, listOf(
                "Yaz ve kış tek lastik", "Sessiz ve konforlu sürüş",
                "Montaj dahil", "2 yıl üretici garantisi",
            ), 2, 742, 18),
        ShopProduct("n4", "Yaz Lastiği", "205/55 R16", "Yaz", "İkinci el", "20 ₺", 20, "2023", "5,5 mm (%70)",
            4, listOf(
                "Yamasız, düzgün aşınma", "Kontrol edildi, balanslı teslim",
                "1 ay işçilik garantisi",
            ), 3, 1532, 47),
        ShopProduct("n5", "Kış Lastiği", "185/65 R15", "Kış", "İkinci el", "10 ₺", 10, "2022", "4,5 mm (%60)",
            2, listOf(
                "Bir sezon kullanıldı", "Takım (4 adet) alımında indirim",
                "Montaj ücretsiz",
            ), 4, 615, 12),
        ShopProduct("n6", "Hafif Ticari Lastik", "215/65 R16C", "Yaz", "İkinci el", "20 ₺", 20, "2023", "6 mm (%75)",
            4, listOf(
                "Kamyonet / panelvan uyumlu", "Yük endeksi 109/107",
                "1 ay işçilik garantisi",
            ), 5, 438, 9),
    ),
    listOf(
        ShopReview("Hakan Yıldız", 5, "Gece 2'de yolda lastiğim patladı, 20 dakikada geldiler. Yerinde değiştirdiler, çok teşekkürler.", "3 gün önce", reply = "Geçmiş olsun Hakan Bey, her zaman buradayız.", helpful = 12),
        ShopReview("Seda Kaya", 5, "İkinci el lastik aldım, gerçekten temiz ve balanslı taktılar. Fiyatı da uygun.", "1 hafta önce", helpful = 8),
        ShopReview("Osman Tekin", 4, "Salihli'ye kadar geldiler, fiyat baştan net söylendi. Biraz trafik vardı ama sorun yok.", "2 hafta önce", helpful = 3),
        ShopReview("Burak Aydın", 5, "Kış lastiklerini 15 dakikada değiştirdiler, ilgili esnaf. Tavsiye ederim.", "1 ay önce", helpful = 6),
        ShopReview("Gül Erdem", 4, "Ahmetli'de en hızlı lastikçi. Hafta sonu biraz sıra vardı.", "1 ay önce", reply = "Yorumunuz için teşekkürler, hafta sonu ekibimizi büyüttük.", helpful = 2),
    ),
    listOf("Ahmetli", "Salihli", "Turgutlu", "Gölmarmara"),
    "2016",
    "Genellikle 5 dk içinde yanıt verir",
    "Nakit · Kredi kartı · Havale",
    listOf("7/24 açık", "Yerinde değişim", "Sıfır & ikinci el", "Balans"),
    Color(0xFFFF5A0A),
    Color(0xFF7C2D12),
)

/** XXX Lastik Yol Yardım — ana yol üzerinde 7/24 yol yardım işletmesi. */
private val XXX = DemoShop(
    "demo-xxx-lastik-yol-yardim",
    "XXX Lastik Yol Yardım",
    38.5238, 27.9318,
    1,
    "Lastik · Yol yardım",
    "İzmir–Uşak yolu üzeri, Ahmetli / Manisa",
    "Ana yol üzerinde 7/24 lastik yol yardım ve çekici hizmeti. " +
        "Patlak lastik, akü takviyesi, yakıt bitmesi ve araç çekme. Ahmetli " +
        "merkezli, Salihli–Turgutlu–Manisa hattında hızlı müdahale.",
    4.6, 58,
    listOf(74, 15, 6, 3, 2),
    listOf(
        DemoProduct("Yol yardım · Ahmetli içi", "750 ₺"),
        DemoProduct("Yol yardım · Ahmetli – Salihli", "1.500 ₺"),
        DemoProduct("Servis · Ahmetli – Turgutlu", "1.700 ₺"),
        DemoProduct("Çekici · şehir dışı (km başı)", "45 ₺"),
    ),
    listOf(
        ShopProduct("x1", "Yaz Lastiği", "195/55 R15", "Yaz", "Sıfır", "30 ₺", 30, "2026", null,
            10, listOf(
                "Şehir içi kullanım için ideal",
                "Montaj + balans dahil", "2 yıl üretici garantisi",
            ), 2, 864, 19),
        ShopProduct("x2", "Stepne (yedek lastik)", "175/65 R14", "Yaz", "İkinci el", "10 ₺", 10, "2022", "6 mm (%75)",
            5, listOf(
                "Jantlı stepne", "Yol yardımda yerinde takılır", "Acil durum için",
            ), 4, 1102, 27),
        ShopProduct("x3", "4 Mevsim Lastik", "205/60 R16", "4 Mevsim", "İkinci el", "20 ₺", 20, "2024", "6,5 mm (%80)",
            4, listOf(
                "Az kullanılmış", "Kontrol edildi, balanslı teslim",
                "1 ay işçilik garantisi",
            ), 1, 693, 15),
        ShopProduct("x4", "Kış Lastiği", "215/55 R17", "Kış", "Sıfır", "30 ₺", 30, "2026", null,
            4, listOf(
                "3PMSF kar sertifikalı", "SUV ve sedan uyumlu",
                "Montaj + balans dahil",
            ), 0, 521, 11),
    ),
    listOf(
        ShopReview("Mert Şahin", 5, "Otoyolda kaldım, 25 dakikada geldiler. Lastiği değiştirip yola devam ettirdiler.", "5 gün önce", reply = "Geçmiş olsun, iyi yolculuklar dileriz.", helpful = 9),
        ShopReview("Ayşe Demir", 4, "Akü takviyesi yaptılar, fiyat uygundu. Biraz geç geldiler.", "2 hafta önce", helpful = 4),
        ShopReview("Kemal Arslan", 5, "Aracımı Turgutlu'ya kadar çektiler, çok özenliydiler.", "3 hafta önce", helpful = 7),
        ShopReview("Elif Koç", 4, "Gece hizmeti için teşekkürler, ekip çok kibardı.", "1 ay önce", helpful = 1),
    ),
    listOf("Ahmetli", "Salihli", "Turgutlu", "Manisa merkez"),
    "2019",
    "Genellikle 10 dk içinde yanıt verir",
    "Nakit · Kredi kartı",
    listOf("7/24 yol yardım", "Çekici", "Akü takviyesi", "Stepne"),
    Color(0xFF1D4ED8),
    Color(0xFF0F172A),
)

/** Jant renk paletleri (parlak, orta, koyu); görsel stiline göre seçilir. */
private val RIMS: List<Triple<Color, Color, Color>> = listOf(
    Triple(Color(0xFFF1F3F5), Color(0xFFA7AFB8), Color(0xFF59616B)),
    Triple(Color(0xFF8A939D), Color(0xFF4A525B), Color(0xFF22272D)),
    Triple(Color(0xFFFFFFFF), Color(0xFFC3C9D0), Color(0xFF6B737C)),
    Triple(Color(0xFFD4D9DE), Color(0xFF8C949D), Color(0xFF3E454D)),
    Triple(Color(0xFF5B636C), Color(0xFF2A3036), Color(0xFF111418)),
    Triple(Color(0xFFE6EAEE), Color(0xFF98A2AD), Color(0xFF4B5560)),
)

/**
 * A getter, so each read builds a new two-element list; its order sets both the result order of
 * demoShopsMatching and which shop firstOrNull checks first.
 */
val DEMO_SHOPS: List<DemoShop> get() = listOf(NOYAN, XXX)

/**
 * A null id gives null. Otherwise a key matches a shop if it equals the shop id or ends with ":"
 * plus that id, e.g. "x:demo-xxx-lastik-yol-yardim" resolves to the second shop, while a key that
 * only contains the id elsewhere does not.
 */
fun demoShopFor(id: String?): DemoShop? =
    id?.let { key -> DEMO_SHOPS.firstOrNull { key == it.id || key.endsWith(":${it.id}") } }

fun demoShopsMatching(q: String): List<DemoShop> {
    // Trims and lowercases the query with the Turkish locale so it compares against names
    // lowercased the same way.
    val s = q.trim().lowercase(TR)
    // Queries under two characters after trimming match nothing, e.g. " l " becomes "l" and
    // returns an empty list.
    if (s.length < 2) return emptyList()
    return DEMO_SHOPS.filter { shop ->
        val n = shop.name.lowercase(TR)
        // A shop matches when its whole name or any space-separated word starts with the query. A
        // query of four or more characters that is a prefix of "lastik", such as "last", matches
        // every shop whatever its name; "la" only matches names that contain a word starting with
        // it.
        n.startsWith(s) || n.split(' ').any { it.startsWith(s) } ||
            (s.length >= 4 && "lastik".startsWith(s))
    }
}

/**
 * True for any id demoShopFor resolves, so it holds for both demo shops, not just the first.
 */
fun isNoyan(id: String?): Boolean = demoShopFor(id) != null

/**
 * User reviews are listed before the built-in ones, with the stored list reversed so its last
 * entry appears first.
 */
fun DemoShop.allReviews(): List<ShopReview> =
    DemoUi.userReviews[id].orEmpty().reversed() + reviews

fun DemoShop.rating(): Double {
    // Reviews added at runtime for this shop id; an absent entry counts as none.
    val user = DemoUi.userReviews[id].orEmpty()
    // baseRating times baseCount recovers the sum of the built-in ratings, and the user ratings
    // are added to it.
    val total = baseRating * baseCount + user.sumOf { it.rating }
    // Weighted mean over all reviews, e.g. 4.8 × 37 = 177.6, plus one user 5 gives 182.6 / 38 ≈
    // 4.805. With a zero base count and no user reviews the Double division yields NaN.
    return total / (baseCount + user.size)
}

/**
 * Counts the same reviews that rating() averages, so the shown count and the average stay in step.
 */
fun DemoShop.reviewCount(): Int = baseCount + DemoUi.userReviews[id].orEmpty().size

/**
 * Extra views are keyed "shopId/productId"; a missing key adds 0, so an untouched product shows
 * its base views.
 */
fun DemoShop.views(p: ShopProduct): Int =
    p.baseViews + (DemoUi.extraViews["${id}/${p.id}"] ?: 0)

/**
 * One chat thread per shop and product; chats without a product share the "genel" bucket, e.g.
 * "demo-xxx-lastik-yol-yardim/x2" versus "demo-xxx-lastik-yol-yardim/genel".
 */
fun threadKey(t: ChatTarget): String = "${t.shop.id}/${t.product?.id ?: "genel"}"

/**
 * Current device time in 24-hour "HH:mm", with a new formatter on each call.
 */
fun nowTime(): String = SimpleDateFormat("HH:mm", TR).format(Date())

/**
 * Numbers under 1000 print plainly; larger ones are grouped, and any comma separator becomes a
 * dot, so 1248 shows as "1.248".
 */
fun fmtCount(n: Int): String =
    if (n >= 1000) String.format(TR, "%,d", n).replace(',', '.') else n.toString()

/** Script'e göre işletme yanıtı — müşterinin teklifine/soruna uygun. */
fun sellerReply(t: ChatTarget, msg: String, offer: String?): String {
    // Without a product the price and stock branches below are skipped, and their keywords fall
    // through to later branches.
    val p = t.product
    // Keywords are matched as substrings of the lowercased message, so "gel" also hits longer
    // words that contain it.
    val m = msg.lowercase(TR)
    // The first true branch wins. An offer beats any text, and a message such as "son fiyat,
    // montaj dahil mi" with a product gets the price reply, not the montaj one.
    return when {
        offer != null ->
            if (p != null)
                "Teklifiniz için teşekkürler 🙏 ${p.price} zaten kampanyalı fiyat ama " +
                    "montajı ücretsiz yapabiliriz. Ne zaman gelirsiniz?"
            else "Teklifiniz için teşekkürler, ekibimiz hemen dönüş yapacak."

        ("fiyat" in m || "son" in m || "indirim" in m || "pazarlık" in m) && p != null ->
            "Son fiyat ${p.price}, montaj ve balans dahil. " +
                "Bugün gelirseniz sibop değişimini de ücretsiz yaparız 🙂"

        ("satılık" in m || "duruyor" in m || "mevcut" in m || "stok" in m || "var mı" in m) && p != null ->
            "Evet, ${p.size} ${p.name.lowercase(TR)} stokta, ${p.qty} adet mevcut."

        "montaj" in m || "balans" in m ->
            "Montaj ve balans fiyata dahil, işlem 15–20 dakika sürüyor."

        "gel" in m || "adres" in m || "konum" in m || "nerede" in m || "nerde" in m ->
            "${t.shop.address} adresindeyiz, 7/24 açığız. İsterseniz yol yardım " +
                "ekibimiz yanınıza gelir."

        "yol" in m || "yardım" in m || "çekici" in m || "patla" in m || "kaldım" in m ->
            "Hemen yönlendiriyoruz. " +
                t.shop.services.joinToString(" · ") { "${it.name}: ${it.price}" }

        "teşekkür" in m || "sağol" in m || "sağ ol" in m || "tamam" in m ->
            "Rica ederiz, iyi yolculuklar 🚗"

        else -> "Merhaba, mesajınız için teşekkürler. Size hemen yardımcı olalım — ${t.shop.name}"
    }
}

/** Çizimle üretilen lastik görseli; style jant modelini ve rengini seçer. */
@Composable
fun TireImage(
    style: Int,
    modifier: Modifier = Modifier,
    used: Boolean = false,
    size: String? = null,
    season: String? = null,
    transparent: Boolean = false,
) {
    // With transparent set, the caller's modifier is used unchanged, with no gradient.
    val bg = if (transparent) modifier else modifier.background(
        Brush.verticalGradient(listOf(Color(0xFFFAFAFB), Color(0xFFE8EAED)))
    )
    // The canvas takes its size from the modifier, and drawTire scales every shape to that size.
    Canvas(bg) {
        drawTire(style, used, size, season)
    }
}

private fun DrawScope.drawTire(style: Int, used: Boolean, sizeText: String?, season: String?) {
    // Centre sits at 47% of the height, a little above the middle, leaving room below for the
    // ground shadow.
    val c = Offset(size.width / 2f, size.height * 0.47f)
    // Radius is 41% of the shorter side, e.g. 41 px in a 100×100 canvas; all later sizes are
    // fractions of it.
    val r = size.minDimension * 0.41f

    // Zemin gölgesi
    drawOval(
        brush = Brush.radialGradient(
            listOf(Color(0x40000000), Color(0x00000000)),
            center = Offset(c.x, c.y + r * 1.02f),
            radius = r * 0.95f,
        ),
        topLeft = Offset(c.x - r * 1f, c.y + r * 0.9f),
        size = Size(r * 2f, r * 0.26f),
    )

    // Lastik gövdesi
    drawCircle(
        brush = Brush.radialGradient(listOf(Color(0xFF30343A), Color(0xFF16181C)), center = c, radius = r),
        radius = r,
        center = c,
    )

    // Diş blokları; kullanılmış lastikte daha sığ
    val n = 36
    // Tread blocks reach inward to 89% of the radius on a new tire and only to 92.5% on a used
    // one, so used tread looks shallower.
    val depth = if (used) 0.075f else 0.11f
    // 36 blocks, one every 10 degrees around the tire.
    for (i in 0 until n) {
        // Odd styles turn every block by 0.04 rad, so neighbouring styles differ in tread phase.
        val a = (i * 2 * PI / n).toFloat() + style % 2 * 0.04f
        // Half-width in radians of a block's inner edge; the outer edge uses 70% of it, 0.049 rad.
        val w = 0.07f
        // Trapezoid from the inner edge at the depth radius to a narrower outer edge just inside
        // the rim of the tire body.
        val path = Path().apply {
            moveTo(c.x + cos(a - w) * r * (1f - depth), c.y + sin(a - w) * r * (1f - depth))
            lineTo(c.x + cos(a - w * 0.7f) * r * 0.995f, c.y + sin(a - w * 0.7f) * r * 0.995f)
            lineTo(c.x + cos(a + w * 0.7f) * r * 0.995f, c.y + sin(a + w * 0.7f) * r * 0.995f)
            lineTo(c.x + cos(a + w) * r * (1f - depth), c.y + sin(a + w) * r * (1f - depth))
            close()
        }
        drawPath(path, Color(0xFF3A3F46))
    }

    // Yanak
    val side = r * 0.86f
    // The sidewall disk, 86% of the radius, lies just inside the tread blocks' inner edge, which
    // is at least 89%.
    drawCircle(
        brush = Brush.radialGradient(
            listOf(Color(0xFF26292E), Color(0xFF15171A), Color(0xFF1E2125)),
            center = c,
            radius = side,
        ),
        radius = side,
        center = c,
    )
    // Thin outline at the sidewall edge, followed by an inner ring at 64% that stays outside the
    // 60% rim.
    drawCircle(Color(0xFF34383E), radius = side, center = c, style = Stroke(width = r * 0.012f))
    drawCircle(Color(0xFF2C3036), radius = r * 0.64f, center = c, style = Stroke(width = r * 0.02f))

    // Yanak yazıları
    drawIntoCanvas { canvas ->
        val nc = canvas.nativeCanvas
        // Centre alignment makes drawTextOnPath centre the text along the arc's length.
        val txt = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color(0xFFB9BEC5).toArgb()
            textSize = r * 0.105f
            typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
            letterSpacing = 0.06f
            textAlign = Paint.Align.CENTER
        }
        // With no size given, a default size label is drawn.
        val top = sizeText ?: "205/55 R16"
        val rr = r * 0.725f
        // Arc from 195° sweeping 150° clockwise across the top, so the size text runs left to
        // right along the upper sidewall.
        val topPath = android.graphics.Path().apply {
            addArc(RectF(c.x - rr, c.y - rr, c.x + rr, c.y + rr), 195f, 150f)
        }
        nc.drawTextOnPath(top, topPath, 0f, 0f, txt)

        // Copies the first paint, keeping typeface, letter spacing and alignment, then makes the
        // text smaller and dimmer.
        val small = Paint(txt).apply {
            textSize = r * 0.075f
            color = Color(0xFF8E949C).toArgb()
        }
        val rb = r * 0.79f
        val bottomPath = android.graphics.Path().apply {
            // Starts at 155° and sweeps −130° through the bottom, so the text runs left to right
            // and stays upright instead of upside down.
            addArc(RectF(c.x - rb, c.y - rb, c.x + rb, c.y + rb), 155f, -130f)
        }
        // Season is compared as an exact string; null or any other value gets the generic marking.
        val bottom = when (season) {
            "Kış" -> "M+S  ❄  TUBELESS  RADIAL"
            "4 Mevsim" -> "ALL SEASON  TUBELESS"
            else -> "TUBELESS  RADIAL"
        }
        nc.drawTextOnPath(bottom, bottomPath, 0f, 0f, small)
    }

    // Jant
    val (hi, mid, lo) = RIMS[style % RIMS.size]
    // Rim radius is 60% of the tire radius, inside the 64% sidewall ring.
    val rim = r * 0.6f
    // Gradient centre is shifted up and left so the rim looks lit from the top left.
    drawCircle(
        brush = Brush.radialGradient(
            listOf(hi, mid, lo),
            center = Offset(c.x - rim * 0.2f, c.y - rim * 0.25f),
            radius = rim * 1.3f,
        ),
        radius = rim,
        center = c,
    )
    drawCircle(lo, radius = rim, center = c, style = Stroke(width = rim * 0.07f))
    drawCircle(hi.copy(alpha = 0.6f), radius = rim * 0.93f, center = c, style = Stroke(width = rim * 0.02f))

    // Kol araları
    val spokes = 5 + style % 3
    for (i in 0 until spokes) {
        // Spoke angles start at the top (−π/2) and are evenly spaced.
        val a = (i * 2 * PI / spokes - PI / 2).toFloat()
        // Each gap spans 55% of a half sector on each side of its centre, so solid spokes remain
        // between gaps.
        val half = (PI / spokes).toFloat() * 0.55f
        val gap = Path().apply {
            val r1 = rim * 0.36f
            val r2 = rim * 0.86f
            // Gap centre is half a sector past spoke i, midway between two spokes.
            val m = a + (PI / spokes).toFloat()
            // Narrow inner end at 36% of the rim, widening outward to 86%, with a pointed tip at
            // 1.03 times that.
            moveTo(c.x + cos(m - half * 0.6f) * r1, c.y + sin(m - half * 0.6f) * r1)
            lineTo(c.x + cos(m - half) * r2, c.y + sin(m - half) * r2)
            lineTo(c.x + cos(m) * r2 * 1.03f, c.y + sin(m) * r2 * 1.03f)
            lineTo(c.x + cos(m + half) * r2, c.y + sin(m + half) * r2)
            lineTo(c.x + cos(m + half * 0.6f) * r1, c.y + sin(m + half * 0.6f) * r1)
            close()
        }
        // Dark fill, then a faint outline to soften the edge.
        drawPath(gap, Color(0xFF14171A))
        drawPath(gap, Color(0xFF3B4047).copy(alpha = 0.35f), style = Stroke(width = rim * 0.015f))
    }

    // Göbek ve bijonlar
    drawCircle(
        brush = Brush.radialGradient(listOf(hi, mid), center = c, radius = rim * 0.3f),
        radius = rim * 0.3f,
        center = c,
    )
    // Five lug nuts on a circle of 20% of the rim radius, the first at the top.
    for (i in 0 until 5) {
        val a = (i * 2 * PI / 5 - PI / 2).toFloat()
        drawCircle(
            lo,
            radius = rim * 0.045f,
            center = Offset(c.x + cos(a) * rim * 0.2f, c.y + sin(a) * rim * 0.2f),
        )
    }
    // Centre cap drawn last, on top of the hub and lug nuts.
    drawCircle(TowC.orange, radius = rim * 0.075f, center = c)

    // Parlama
    drawArc(
        color = Color(0x26FFFFFF),
        startAngle = 205f,
        sweepAngle = 65f,
        useCenter = false,
        topLeft = Offset(c.x - r * 0.95f, c.y - r * 0.95f),
        size = Size(r * 1.9f, r * 1.9f),
        style = Stroke(width = r * 0.045f, cap = StrokeCap.Round),
    )
}

/** İşletme kapağı: vurgu renginde zemin, çizgiler, lastik ve işletme adı. */
@Composable
fun ShopCover(shop: DemoShop, modifier: Modifier = Modifier) {
    // linearGradient without explicit offsets runs diagonally from accent to accent2 across the
    // banner.
    Canvas(
        modifier.background(Brush.linearGradient(listOf(shop.accent, shop.accent2)))
    ) {
        val w = size.width
        val h = size.height
        // Six translucent stripes start at 10%, 30% … 110% of the width and each rises to the
        // right by 0.6 of the height.
        for (i in 0 until 6) {
            val x = w * (0.1f + i * 0.2f)
            drawLine(Color(0x22FFFFFF), Offset(x, h), Offset(x + h * 0.6f, 0f), strokeWidth = h * 0.05f)
        }
        // The tire box is 5% taller than the banner.
        val tireSize = h * 1.05f
        // The box's right edge lands at w + 0.08 × tireSize, past the banner's right side, e.g.
        // 8.4 px when h is 100.
        val cx = w - tireSize * 0.42f
        val cy = h * 0.55f
        // The tire is drawn before the text so the name paints over it.
        translateTire(cx, cy, tireSize)
        drawIntoCanvas { cv ->
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = android.graphics.Color.WHITE
                textSize = h * 0.16f
                typeface = Typeface.create("sans-serif", Typeface.BOLD)
            }
            val sub = Paint(p).apply {
                textSize = h * 0.085f
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                // Long literal turned into an ARGB int: white with alpha 0xDD.
                color = 0xDDFFFFFF.toInt()
            }
            // Names of up to two words stay on one line; longer ones break after the second word,
            // e.g. "Merkez Oto Servis" becomes "Merkez Oto" and "Servis".
            val words = shop.name.split(" ")
            val lines = if (words.size <= 2) listOf(shop.name)
            else listOf(words.take(2).joinToString(" "), words.drop(2).joinToString(" "))
            // The first baseline is at 42% of the height, and each extra line moves down 18%.
            var y = h * 0.42f
            lines.forEach {
                cv.nativeCanvas.drawText(it, w * 0.06f, y, p)
                y += h * 0.18f
            }
            // The subtitle goes just below the last name line and lists at most the first three
            // service areas.
            cv.nativeCanvas.drawText(
                "7/24 · " + shop.areas.take(3).joinToString(" · "),
                w * 0.06f,
                y + h * 0.02f,
                sub,
            )
        }
    }
}

/** Lastiği (cx, cy) merkezli s×s kutuya çizer. */
private fun DrawScope.translateTire(cx: Float, cy: Float, s: Float) {
    // Top-left corner of an s×s box centred on (cx, cy).
    val dx = cx - s / 2f
    val dy = cy - s / 2f
    drawContext.transform.translate(dx, dy)
    // drawTire reads size for its centre and radius, so the context size is set to the box and the
    // old size is kept for restoring.
    val saved = drawContext.size
    drawContext.size = Size(s, s)
    // Style 0, unused tire, default size and season labels.
    drawTire(0, false, null, null)
    // Size and translation are restored in reverse order, so later draws in the same scope use the
    // banner's own coordinates again.
    drawContext.size = saved
    drawContext.transform.translate(-dx, -dy)
}

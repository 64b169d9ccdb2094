/*
 * Renders the demo business layer as a set of bottom sheets driven by DemoUi fields and two local
 * values: a shop profile, a product, a chat thread, a review form and a drop-off confirmation.
 * DemoShopHost shows each sheet while its state is non-null. The sheets open and close one another
 * by assigning DemoUi.profile, product or chat, or the host's writing and confirm values. Chat
 * sends go through sendToShop, which appends the user's message at once and a scripted seller
 * reply after a delay, counting pending replies per thread key to drive the typing row. Confirming
 * a drop-off closes the open sheets, records DemoUi.pendingDropoff and hands shop, product,
 * quantity and note to onSubmitGreen.
 */
package com.solnera.customer.ui.assist

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Turkish locale used when formatting the average rating, so a value like 4.5 prints with a comma
 * as 4,5.
 */
private val TR = Locale("tr")
/**
 * Fill colour of the buttons that start the drop-off and tow request path.
 */
private val Green = Color(0xFF16A34A)
/**
 * Tint of filled stars; unfilled stars use TowC.line.
 */
private val StarC = Color(0xFFFFB400)

/**
 * Demo işletme katmanı: profil, ürün kartı, sohbet, yorum yazma ve "aracımı buraya götür" onayı.
 * Yeşil gönder: [onSubmitGreen] (işletme, ürün, adet, not) — işletme çekici akışına varış noktası olur.
 */
@Composable
fun DemoShopHost(onSubmitGreen: (DemoShop, ShopProduct?, Int, String) -> Unit = { _, _, _, _ -> }) {
    // Scope tied to this host's composition; reply coroutines launched by sendToShop run in it and
    // are cancelled when the host leaves composition.
    val scope = rememberCoroutineScope()
    // Shop whose review form is open; kept locally in the host rather than in DemoUi.
    var writing by remember { mutableStateOf<DemoShop?>(null) }
    // Pending drop-off confirmation: the shop plus the product it came from, or a null product
    // when it was opened from the profile.
    var confirm by remember { mutableStateOf<Pair<DemoShop, ShopProduct?>?>(null) }
    // Profile sheet; its review link opens the review form, and its green button asks for drop-off
    // confirmation with no product.
    DemoUi.profile?.let { s -> ProfileSheet(s, onReview = { writing = s }, onGo = { confirm = s to null }) }
    // The product sheet's green button asks for confirmation with that product attached.
    DemoUi.product?.let { (s, p) -> ProductSheet(s, p) { confirm = s to p } }
    // Sends use the host scope, so a reply still arrives if the chat sheet is closed in the
    // meantime, as long as the host stays composed.
    DemoUi.chat?.let { t -> ChatSheet(t) { text, offer -> scope.sendToShop(t, text, offer) } }
    // The review sheet closes itself by clearing writing, both on dismiss and after submit.
    writing?.let { s -> ReviewSheet(s) { writing = null } }
    // Confirmation sheet; dismissing only clears confirm, while confirming runs the steps below.
    confirm?.let { (s, p) ->
        DropoffSheet(s, p, onClose = { confirm = null }) { qty, note ->
            confirm = null
            // Chat and product sheets are closed and the chosen shop is recorded before the
            // hand-off, so pendingDropoff is already set when onSubmitGreen runs.
            DemoUi.chat = null
            DemoUi.product = null
            DemoUi.pendingDropoff = s
            onSubmitGreen(s, p, qty, note)
            // The profile sheet is closed only after the callback returns.
            DemoUi.profile = null
        }
    }
}

/** Yanıtı henüz gelmemiş mesaj sayısı (sohbet anahtarına göre); sonuncusu gelince "yazıyor…" kalkar. */
private val pendingReplies = mutableMapOf<String, Int>()

/** Kendi mesajı hemen, kısa bir "yazıyor…" aralığından sonra işletmenin senaryo yanıtı. */
private fun CoroutineScope.sendToShop(t: ChatTarget, text: String, offer: String?) {
    // The same key indexes threads, typing and pendingReplies, so all three stay in step for one
    // chat.
    val k = threadKey(t)
    // The user's own message (mine = true) is appended at once; the list is replaced rather than
    // mutated, and a missing thread starts empty.
    DemoUi.threads[k] = DemoUi.threads[k].orEmpty() + ChatMsg(true, text, nowTime(), offer)
    DemoUi.typing[k] = true
    // Count of replies still owed on this thread; each send adds one, and each finished or
    // cancelled reply coroutine removes one.
    pendingReplies[k] = (pendingReplies[k] ?: 0) + 1
    launch {
        try {
            // Fixed 1.2 s typing pause before the scripted reply from sellerReply is appended as a
            // seller message.
            delay(1200)
            DemoUi.threads[k] = DemoUi.threads[k].orEmpty() + ChatMsg(false, sellerReply(t, text, offer), nowTime())
        } finally {
            // Runs even when the coroutine is cancelled during the delay, so the count never stays
            // raised; in that case no reply is appended.
            pendingReplies[k] = pendingReplies.getValue(k) - 1
            // Typing clears only when the last owed reply is done: two sends 300 ms apart raise
            // the count to 2, the first reply drops it to 1 with the row still shown, and the
            // second drops it to 0.
            if (pendingReplies[k] == 0) DemoUi.typing[k] = false
        }
    }
}

/**
 * Shared sheet frame: a dimmed full-screen scrim with the sheet anchored at its bottom, where
 * tapping the scrim or pressing back calls onClose. With tall the sheet takes 92% of the height so
 * content can use weight(1f); without it the sheet wraps its content.
 */
@Composable
private fun DemoSheet(onClose: () -> Unit, tall: Boolean = true, content: @Composable ColumnScope.() -> Unit) {
    // A back press is routed to onClose while this sheet is composed.
    BackHandler(onBack = onClose)
    // The scrim click has no ripple or interaction tracking.
    Box(
        Modifier.fillMaxSize().background(Color(0x66000000))
            .clickable(interactionSource = null, indication = null, onClick = onClose),
    ) {
        // The empty clickable on the sheet consumes taps inside it so they never reach the scrim
        // and close the sheet; the inset padding keeps the bottom buttons above the navigation bar
        // and the keyboard.
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                .then(if (tall) Modifier.fillMaxHeight(0.92f) else Modifier)
                .clip(RoundedCornerShape(topStart = TowD.sheetRadius, topEnd = TowD.sheetRadius))
                .background(TowC.white)
                .clickable(interactionSource = null, indication = null) {}
                .navigationBarsPadding().imePadding(),
        ) {
            // Drag handle, purely visual; nothing here reacts to dragging it.
            Box(
                Modifier.padding(top = 8.dp).size(40.dp, 4.dp).clip(CircleShape).background(TowC.handle)
                    .align(Alignment.CenterHorizontally),
            )
            // Content runs in ColumnScope, so a sheet can give its list weight(1f) and keep a
            // fixed action row below it.
            content()
        }
    }
}

/**
 * Profile sheet: a scrolling list of cover, header, ratings, services, products, reviews and
 * details, with a fixed action row under it. Closing clears DemoUi.profile.
 */
@Composable
private fun ProfileSheet(shop: DemoShop, onReview: () -> Unit, onGo: () -> Unit) = DemoSheet({ DemoUi.profile = null }) {
    // weight(1f) lets the list fill the space left over after the bottom action row.
    LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(TowD.padX, 12.dp)) {
        item { ShopCover(shop, Modifier.fillMaxWidth().height(150.dp).clip(RoundedCornerShape(TowD.rCard))) }
        item {
            Row(Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(shop.name, style = TowT.labelBold.copy(fontSize = 20.sp))
                    Text("${shop.catLabel} · ${shop.address}", style = TowT.addrSub)
                }
                // Favourite flag per shop id; a missing entry counts as not favourite, and the
                // button flips it.
                val fav = DemoUi.favs[shop.id] == true
                IconButton({ DemoUi.favs[shop.id] = !fav }) {
                    Icon(
                        if (fav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        if (fav) "Favorilerden çıkar" else "Favorilere ekle", tint = TowC.orange,
                    )
                }
            }
        }
        item { RatingBlock(shop) }
        item {
            Section("Hakkında")
            Text(shop.about, style = TowT.labelHint)
            Section("Hizmetler")
        }
        items(shop.services) { s ->
            Row(Modifier.padding(vertical = 4.dp)) {
                Text(s.name, style = TowT.label, modifier = Modifier.weight(1f))
                Text(s.price, style = TowT.addrTitle.copy(color = TowC.orange))
            }
        }
        item { Section("Ürünler") }
        // Products are laid out two per row, so 5 products give rows of 2, 2 and 1.
        items(shop.products.chunked(2)) { row ->
            Row(Modifier.padding(bottom = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { ProductTile(shop, it, Modifier.weight(1f)) }
                // A lone last tile gets a spacer of equal weight, so it keeps half the width
                // instead of stretching across the row.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Review count and list come from the shop's own methods; the link opens the
                // review form through onReview.
                Section("Yorumlar (${shop.reviewCount()})", Modifier.weight(1f))
                Text("Yorum yaz", style = TowT.chipSel, modifier = Modifier.clickable(onClick = onReview))
            }
        }
        items(shop.allReviews()) { r -> ReviewRow(shop, r) }
        item {
            Section("Bilgiler")
            Info("Hizmet bölgeleri", shop.areas.joinToString(" · "))
            Info("Kuruluş", shop.since)
            Info("Yanıt süresi", shop.responseTime)
            Info("Ödeme", shop.payment)
            // Tags scroll horizontally instead of wrapping.
            Row(Modifier.padding(top = 10.dp).horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                shop.tags.forEach {
                    Text(
                        it, style = TowT.chipSel.copy(fontSize = 12.5.sp),
                        modifier = Modifier.clip(RoundedCornerShape(TowD.rChip)).background(TowC.orangeSoft)
                            .padding(horizontal = 10.dp, vertical = 5.dp),
                    )
                }
            }
        }
    }
    Row(Modifier.padding(TowD.padX, 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Opens a general chat with the shop, with no product attached.
        DemoButton("Mesaj gönder", TowC.orangeSoft, TowC.orange, Modifier.weight(1f)) { DemoUi.chat = ChatTarget(shop, null) }
        // Wider than the message button, by weights of 1.4 to 1.
        DemoButton("Aracımı buraya götür", Green, TowC.white, Modifier.weight(1.4f), onClick = onGo)
    }
}

/**
 * Rating summary: the average on the left and one bar per star level on the right.
 */
@Composable
private fun RatingBlock(shop: DemoShop) = Row(Modifier.padding(top = 14.dp), verticalAlignment = Alignment.CenterVertically) {
    val r = shop.rating()
    Column(Modifier.width(104.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(String.format(TR, "%.1f", r), style = TowT.priceValue.copy(fontSize = 30.sp, color = TowC.textDark))
        // Stars draws whole stars only; roundToInt turns 4.4 into 4 and 4.5 into 5.
        Stars(r.roundToInt(), 14.dp)
        Text("${shop.reviewCount()} değerlendirme", style = TowT.statusSub)
    }
    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
        // The sum is clamped to at least 1, so an all-zero distribution draws empty bars instead
        // of dividing by zero.
        val total = shop.distribution.sum().coerceAtLeast(1).toFloat()
        // Index 0 is the 5-star row, hence the label 5 - i; with counts 6, 2, 1, 0, 1 the total is
        // 10 and the top bar fills 0.6 of its track.
        shop.distribution.forEachIndexed { i, n ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${5 - i}", style = TowT.statusSub, modifier = Modifier.width(14.dp))
                Box(Modifier.weight(1f).height(6.dp).clip(CircleShape).background(TowC.line)) {
                    Box(Modifier.fillMaxWidth(n / total).fillMaxHeight().background(TowC.orange))
                }
            }
        }
    }
}

/**
 * Product card in the profile grid; tapping it calls DemoUi.openProduct, and TireImage gets used =
 * true whenever the product has a tread value.
 */
@Composable
private fun ProductTile(shop: DemoShop, p: ShopProduct, modifier: Modifier) = Column(
    modifier.clip(RoundedCornerShape(TowD.rCard)).border(1.dp, TowC.line, RoundedCornerShape(TowD.rCard))
        .clickable { DemoUi.openProduct(shop, p) },
) {
    TireImage(p.style, Modifier.fillMaxWidth().aspectRatio(1f), used = p.tread != null, size = p.size, season = p.season)
    Column(Modifier.padding(8.dp)) {
        Text(p.name, style = TowT.addrTitle, maxLines = 1)
        Text("${p.size} · ${p.condition}", style = TowT.addrSub)
        Text(p.price, style = TowT.addrTitle.copy(color = TowC.orange))
    }
}

/**
 * One review with its optional shop reply and a helpful counter the user can toggle.
 */
@Composable
private fun ReviewRow(shop: DemoShop, r: ShopReview) = Column(Modifier.padding(vertical = 8.dp)) {
    // The helpful flag is keyed by shop id, author and text, so two reviews with the same author
    // and text share one flag.
    val key = "${shop.id}/${r.author}/${r.text}"
    val mine = DemoUi.helpful[key] == true
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(r.author, style = TowT.addrTitle, modifier = Modifier.weight(1f))
        Text(r.ago, style = TowT.statusSub)
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Stars(r.rating, 12.dp)
        Text("  ${r.tag}", style = TowT.statusSub)
    }
    Text(r.text, style = TowT.labelHint, modifier = Modifier.padding(top = 4.dp))
    r.reply?.let {
        Text(
            "İşletme yanıtı: $it", style = TowT.addrSub,
            modifier = Modifier.padding(top = 6.dp).fillMaxWidth().clip(RoundedCornerShape(TowD.rField))
                .background(TowC.fieldFill).padding(8.dp),
        )
    }
    Row(
        Modifier.padding(top = 4.dp).clip(CircleShape).clickable { DemoUi.helpful[key] = !mine }.padding(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.ThumbUp, null, Modifier.size(14.dp), tint = if (mine) TowC.orange else TowC.hint)
        // The shown count is the stored helpful number plus one while the user has it marked.
        Text(" Faydalı (${r.helpful + if (mine) 1 else 0})", style = if (mine) TowT.chipSel.copy(fontSize = 12.sp) else TowT.statusSub)
    }
}

/**
 * Product detail sheet with a save toggle, stats and details, plus buttons for chat, an offer chat
 * and drop-off. Closing clears DemoUi.product.
 */
@Composable
private fun ProductSheet(shop: DemoShop, p: ShopProduct, onGo: () -> Unit) = DemoSheet({ DemoUi.product = null }) {
    // The saved key combines shop id and product id, so the same product id under different shops
    // is saved separately.
    val key = "${shop.id}/${p.id}"
    val saved = DemoUi.saved[key] == true
    Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = TowD.padX)) {
        TireImage(
            p.style, Modifier.padding(top = 12.dp).fillMaxWidth().height(220.dp).clip(RoundedCornerShape(TowD.rCard)),
            used = p.tread != null, size = p.size, season = p.season,
        )
        Row(Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(p.name, style = TowT.labelBold.copy(fontSize = 20.sp))
                Text("${p.size} · ${p.season} · ${p.condition} · ${p.year}", style = TowT.addrSub)
            }
            IconButton({ DemoUi.saved[key] = !saved }) {
                Icon(
                    if (saved) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
                    if (saved) "Kaydedildi" else "Kaydet", tint = TowC.orange,
                )
            }
        }
        Text(p.price, style = TowT.priceValue, modifier = Modifier.padding(top = 6.dp))
        // Like the helpful count, the saved count adds one for the user's own save on top of
        // p.favs.
        Text(
            "${fmtCount(shop.views(p))} görüntülenme · ${p.favs + if (saved) 1 else 0} kişi kaydetti",
            style = TowT.statusSub, modifier = Modifier.padding(top = 4.dp),
        )
        Section("Ürün bilgileri")
        Info("Stok", "${p.qty} adet")
        // Tread depth row appears only for products with a tread value, the same test that marks
        // the image as used.
        p.tread?.let { Info("Diş derinliği", it) }
        Info("Satıcı", shop.name)
        Section("Detaylar")
        p.details.forEach { Text("• $it", style = TowT.labelHint, modifier = Modifier.padding(vertical = 2.dp)) }
    }
    Column(Modifier.padding(TowD.padX, 10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            DemoButton("Mesaj gönder", TowC.orangeSoft, TowC.orange, Modifier.weight(1f)) { DemoUi.chat = ChatTarget(shop, p) }
            // Same chat target as the message button, but it opens in offer mode.
            DemoButton("Teklif ver", TowC.orange, TowC.white, Modifier.weight(1f)) { DemoUi.chat = ChatTarget(shop, p, startOffer = true) }
        }
        DemoButton("Aracımı buraya götür", Green, TowC.white, Modifier.fillMaxWidth(), onClick = onGo)
    }
}

/**
 * Chat sheet for one thread: a header, an optional product strip, the message list with a typing
 * row, and an input that switches between free text and a digits-only offer.
 */
@Composable
private fun ChatSheet(t: ChatTarget, send: (String, String?) -> Unit) = DemoSheet({ DemoUi.chat = null }) {
    val k = threadKey(t)
    // remember(k) resets the draft and the offer mode whenever the sheet is shown for a different
    // thread key.
    var text by remember(k) { mutableStateOf("") }
    // Offer mode starts on when the target was opened with startOffer.
    var offerMode by remember(k) { mutableStateOf(t.startOffer) }
    val msgs = DemoUi.threads[k].orEmpty()
    val typing = DemoUi.typing[k] == true
    val list = rememberLazyListState()
    // Scrolls to the last row after each new message or typing change. With 3 messages and typing
    // on, index 3 is the typing row; with typing off, index 2 is the last message. maxOf keeps an
    // empty thread at index 0.
    LaunchedEffect(msgs.size, typing) { list.scrollToItem(maxOf(0, msgs.size - if (typing) 0 else 1)) }
    Column(Modifier.padding(TowD.padX, 10.dp)) {
        Text(t.shop.name, style = TowT.labelBold)
        Text(t.shop.responseTime, style = TowT.statusSub)
        t.product?.let { p ->
            Row(
                Modifier.padding(top = 8.dp).fillMaxWidth().clip(RoundedCornerShape(TowD.rField)).background(TowC.fieldFill).padding(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TireImage(p.style, Modifier.size(44.dp), used = p.tread != null, transparent = true)
                Text("${p.name} ${p.size}", style = TowT.addrTitle, modifier = Modifier.padding(start = 8.dp).weight(1f))
                Text(p.price, style = TowT.addrTitle.copy(color = TowC.orange))
            }
        }
    }
    LazyColumn(
        Modifier.weight(1f).fillMaxWidth(), state = list,
        contentPadding = PaddingValues(TowD.padX, 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        items(msgs) { Bubble(it) }
        // The typing row sits after the messages, which is why the scroll index above uses
        // msgs.size while typing.
        if (typing) item { Text("${t.shop.name} yazıyor…", style = TowT.statusSub) }
    }
    Row(Modifier.padding(TowD.padX, 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Toggling offer mode clears the draft, so text typed in one mode never carries into the
        // other.
        Text(
            "Teklif", style = if (offerMode) TowT.chipSel else TowT.chip,
            modifier = Modifier.padding(end = 8.dp).clip(RoundedCornerShape(TowD.rChip))
                .background(if (offerMode) TowC.orangeSoft else TowC.fieldFill)
                .clickable { offerMode = !offerMode; text = "" }.padding(horizontal = 12.dp, vertical = 9.dp),
        )
        // In offer mode any non-digit input is dropped and the number keyboard is requested.
        DemoField(
            text, { text = if (offerMode) it.filter(Char::isDigit) else it },
            if (offerMode) "Teklifiniz (₺)" else "Mesaj yazın…", Modifier.weight(1f), number = offerMode,
        )
        IconButton({
            // Blank drafts are ignored.
            if (text.isNotBlank()) {
                // A draft of 1500 in offer mode becomes the offer "1500 ₺" and the message
                // "Teklifim: 1500 ₺"; plain messages are trimmed and carry no offer.
                val offer = if (offerMode) "$text ₺" else null
                send(offer?.let { "Teklifim: $it" } ?: text.trim(), offer)
                text = ""
                // After sending, the input falls back to plain text mode.
                offerMode = false
            }
        }) { Icon(Icons.AutoMirrored.Filled.Send, "Gönder", tint = TowC.orange) }
    }
}

/**
 * Message bubble: user messages align right in orange, seller messages align left on the field
 * colour, and both are capped at 280 dp wide. Offer messages use the bold style.
 */
@Composable
private fun Bubble(m: ChatMsg) = Box(Modifier.fillMaxWidth(), contentAlignment = if (m.mine) Alignment.CenterEnd else Alignment.CenterStart) {
    val fg = if (m.mine) TowC.white else TowC.textDark
    Column(
        Modifier.widthIn(max = 280.dp).clip(RoundedCornerShape(14.dp))
            .background(if (m.mine) TowC.orange else TowC.fieldFill).padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Text(m.text, style = (if (m.offer != null) TowT.labelBold else TowT.input).copy(color = fg))
        Text(m.time, style = TowT.statusSub.copy(color = fg.copy(alpha = 0.7f)), modifier = Modifier.align(Alignment.End))
    }
}

/**
 * Short review form; submit is enabled only with at least one star and non-blank text.
 */
@Composable
private fun ReviewSheet(shop: DemoShop, onClose: () -> Unit) = DemoSheet(onClose, tall = false) {
    // State lives inside the sheet, so each time the form opens it starts at 0 stars and empty
    // text.
    var stars by remember { mutableIntStateOf(0) }
    var text by remember { mutableStateOf("") }
    Column(Modifier.padding(TowD.padX, 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Yorum yaz · ${shop.name}", style = TowT.labelBold)
        Stars(stars, 34.dp) { stars = it }
        DemoField(text, { text = it }, "Deneyiminizi yazın", Modifier.fillMaxWidth().heightIn(min = 96.dp))
        DemoButton("Yorumu gönder", TowC.cta, TowC.white, Modifier.fillMaxWidth(), enabled = stars > 0 && text.isNotBlank()) {
            // Appends the review under the shop id with author Siz and time Az önce; the list is
            // replaced, and it starts empty for a shop's first review.
            DemoUi.userReviews[shop.id] = DemoUi.userReviews[shop.id].orEmpty() + ShopReview("Siz", stars, text.trim(), "Az önce")
            onClose()
        }
    }
}

/** Teslim noktası onayı: işletme çekici talebinde varış noktası olur. */
@Composable
private fun DropoffSheet(shop: DemoShop, p: ShopProduct?, onClose: () -> Unit, onConfirm: (Int, String) -> Unit) = DemoSheet(onClose, tall = false) {
    // Quantity starts at 0 when no product is attached, and at 1 for a product.
    var qty by remember { mutableIntStateOf(if (p == null) 0 else 1) }
    var note by remember { mutableStateOf("") }
    Column(Modifier.padding(TowD.padX, 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Aracımı buraya götür", style = TowT.labelBold)
        Row(
            Modifier.fillMaxWidth().border(1.dp, TowC.line, RoundedCornerShape(TowD.rCard)).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.LocationOn, null, tint = TowC.orange)
            Column(Modifier.padding(start = 10.dp)) {
                Text("Varış: ${shop.name}", style = TowT.addrTitle)
                Text(shop.address, style = TowT.addrSub)
            }
        }
        // Quantity controls appear only when a product is attached.
        p?.let {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${it.name} ${it.size} · ${it.price}", style = TowT.label, modifier = Modifier.weight(1f))
                // Minus stops at 1 and plus stops at the product's stock qty, so with stock 3 the
                // count steps 1, 2, 3 and stays there.
                Text("−", style = TowT.labelBold, modifier = Modifier.clickable { qty = maxOf(1, qty - 1) }.padding(10.dp))
                Text("$qty adet", style = TowT.label)
                Text("+", style = TowT.labelBold, modifier = Modifier.clickable { qty = minOf(it.qty, qty + 1) }.padding(10.dp))
            }
        }
        DemoField(note, { note = it }, "İşletmeye not (isteğe bağlı)", Modifier.fillMaxWidth())
        Text("Çekici talebinde varış noktası ${shop.name} olarak seçilir.", style = TowT.statusSub)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            DemoButton("Vazgeç", TowC.fieldFill, TowC.textDark, Modifier.weight(1f), onClick = onClose)
            // Passes the current quantity and the trimmed note; closing the sheets and clearing
            // confirm is left to the caller.
            DemoButton("Çekici çağır", Green, TowC.white, Modifier.weight(1.4f)) { onConfirm(qty, note.trim()) }
        }
    }
}

/**
 * Five star icons filled up to n, so n = 0 shows all of them empty. With onPick each star is
 * clickable, reports its 1-based number and gets a spoken label; without it the stars are
 * decorative.
 */
@Composable
private fun Stars(n: Int, size: Dp, onPick: ((Int) -> Unit)? = null) = Row {
    for (i in 1..5) {
        Icon(
            Icons.Filled.Star, if (onPick != null) "$i yıldız" else null,
            Modifier.size(size).then(if (onPick != null) Modifier.clickable { onPick(i) } else Modifier),
            tint = if (i <= n) StarC else TowC.line,
        )
    }
}

/**
 * Section heading; its padding is applied after the caller's modifier.
 */
@Composable
private fun Section(title: String, modifier: Modifier = Modifier) =
    Text(title, style = TowT.labelBold, modifier = modifier.padding(top = 18.dp, bottom = 8.dp))

/**
 * The label column is fixed at 116 dp, so values in consecutive rows line up.
 */
@Composable
private fun Info(label: String, value: String) = Row(Modifier.padding(vertical = 3.dp)) {
    Text(label, style = TowT.addrSub, modifier = Modifier.width(116.dp))
    Text(value, style = TowT.addrTitle)
}

/**
 * Text field with a rounded fill; the hint is drawn under the input only while the value is empty.
 * number only switches the keyboard type, and any filtering is done by the caller's onChange.
 */
@Composable
private fun DemoField(value: String, onChange: (String) -> Unit, hint: String, modifier: Modifier, number: Boolean = false) =
    BasicTextField(
        value, onChange,
        modifier.clip(RoundedCornerShape(TowD.rField)).background(TowC.fieldFill).padding(horizontal = 12.dp, vertical = 11.dp),
        textStyle = TowT.input,
        keyboardOptions = KeyboardOptions(keyboardType = if (number) KeyboardType.Number else KeyboardType.Text),
        decorationBox = { inner -> Box { if (value.isEmpty()) Text(hint, style = TowT.hint); inner() } },
    )

/**
 * Fixed-height rounded button; when disabled it turns grey, shows hint-coloured text and ignores
 * clicks.
 */
@Composable
private fun DemoButton(text: String, bg: Color, fg: Color, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) = Box(
    modifier.height(48.dp).clip(RoundedCornerShape(TowD.rCta)).background(if (enabled) bg else TowC.line)
        .clickable(enabled = enabled, onClick = onClick),
    contentAlignment = Alignment.Center,
) {
    Text(text, style = TowT.labelBold.copy(color = if (enabled) fg else TowC.hint), maxLines = 1)
}

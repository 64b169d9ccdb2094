/*
 * Builds the parts market tab, the messages tab and the full-screen layers opened from them:
 * listing detail, chat, offer sheet, new-listing form and a toast. Screens never hold navigation
 * state themselves. They write to MarketUi fields, and MarketHost reads those fields to decide
 * which layers to draw and what Back closes. Listings, favourites and chat threads live in
 * MarketStore and MessageStore, which the screens read and mutate directly. MarketHost also owns
 * the send function, which appends the user's message and then a simulated seller reply after a
 * short typing delay.
 */
package com.solnera.customer.ui.market

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnera.core.ui.SolneraColors
import com.solnera.core.ui.solneraFont
import com.solnera.customer.ui.assist.formatTry
import com.solnera.customer.ui.assist.nowTime
import com.solnera.customer.ui.home.HomeBizOrange
import com.solnera.customer.ui.home.HomeBizTextDark
import com.solnera.customer.ui.home.HomeBizTextGray
import com.solnera.customer.ui.home.HomeBizTitleColor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Satıcı avatar renkleri (yeni sohbetlerde satıcı adına göre seçilir). */
val AVATARS = listOf(
    Color(0xFF1E88E5), Color(0xFF0F766E), Color(0xFFFF5A0A), Color(0xFF7C3AED),
    Color(0xFF15803D), Color(0xFFC2410C), Color(0xFFDB2777), Color(0xFF374151),
)

/** 2450 → "2.450 ₺" */
fun Int.priceText(): String = formatTry(this)

/** Alt bardaki Mesajlar rozeti. */
fun unreadMessages(): Int = MessageStore.totalUnread

/**
 * Every text style shares the app font and zero letter spacing, with explicit line heights so rows
 * keep a fixed rhythm.
 */
private fun style(size: Float, weight: FontWeight, color: Color, line: Float) = TextStyle(
    color = color, fontSize = size.sp, fontWeight = weight, fontFamily = solneraFont,
    letterSpacing = 0.sp, lineHeight = line.sp,
)

private val PageStyle = style(22f, FontWeight.Bold, HomeBizTitleColor, 28f)
private val TitleStyle = style(17f, FontWeight.SemiBold, Color(0xFF000000), 22f)
private val NameStyle = style(14.5f, FontWeight.SemiBold, Color(0xFF000000), 19f)
private val BodyStyle = style(14f, FontWeight.Normal, HomeBizTextDark, 20f)
private val MetaStyle = style(12f, FontWeight.Medium, Color(0xFF374151), 15f)
private val TagStyle = style(11f, FontWeight.Medium, Color(0xFF1F2937), 14f)
private val PriceStyle = style(16f, FontWeight.Bold, HomeBizOrange, 20f)
private val CardBorder = Color(0xFFE8E8EC)
private val FitGreen = Color(0xFF15803D)
private val FavRed = Color(0xFFE11D48)

/**
 * Whole distances drop the decimal and others use a comma separator. For example, 3.0 gives "3 km"
 * and 2.5 gives "2,5 km".
 */
private fun km(d: Double) = (if (d % 1.0 == 0.0) "${d.toInt()}" else "$d".replace('.', ',')) + " km"

/** Parça pazarı sekmesi: aracım, kategoriler, ilan ızgarası. */
@Composable
fun MarketScreen(innerTop: Dp, bottomPad: Dp, modifier: Modifier = Modifier) {
    // null means the "Tümü" chip is active and no category filter applies.
    var cat by remember { mutableStateOf<PartCat?>(null) }
    LazyVerticalGrid(
        GridCells.Fixed(2),
        modifier.fillMaxSize().background(SolneraColors.White),
        contentPadding = PaddingValues(16.dp, innerTop + 12.dp, 16.dp, bottomPad + 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The header spans both grid columns by taking maxLineSpan, so it reads as one block above
        // the two-column listings.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Parça Pazarı", style = PageStyle, modifier = Modifier.weight(1f))
                    // Only raises the MarketUi flag; MarketHost sees it and draws the NewListing
                    // layer.
                    Row(
                        Modifier.clip(CircleShape).background(SolneraColors.Orange)
                            .clickable { MarketUi.newListing = true }.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Filled.Add, null, Modifier.size(16.dp), tint = SolneraColors.White)
                        Text("İlan ver", style = TagStyle.copy(color = SolneraColors.White, fontWeight = FontWeight.SemiBold))
                    }
                }
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(SolneraColors.OrangeLight).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.DirectionsCar, null, Modifier.size(22.dp), tint = SolneraColors.Orange)
                    Spacer(Modifier.width(10.dp))
                    Column {
                        Text("Aracım", style = TagStyle.copy(color = HomeBizTextGray))
                        Text(MarketStore.myCar, style = NameStyle)
                    }
                }
                ChipRow {
                    Chip("Tümü", cat == null) { cat = null }
                    // Tapping a category chip selects that category. It does not toggle, so only
                    // "Tümü" clears the filter.
                    PartCat.entries.forEach { c -> Chip(c.label, cat == c, c.icon) { cat = c } }
                }
            }
        }
        // The filter runs on every recomposition. Listing ids must be unique because they are the
        // lazy keys, and the ids created in NewListing rely on the current time for this.
        items(MarketStore.listings.filter { cat == null || it.cat == cat }, key = { it.id }) { ListingCard(it) }
    }
}

@Composable
private fun ListingCard(l: PartListing) {
    // Absent entries count as not favourited.
    val fav = MarketStore.favs[l.id] == true
    Column(
        Modifier.clip(RoundedCornerShape(14.dp)).border(1.dp, CardBorder, RoundedCornerShape(14.dp))
            .background(SolneraColors.White).clickable { MarketUi.openDetail(l) },
    ) {
        Box {
            CatBox(l.cat, Modifier.fillMaxWidth().height(96.dp), 40.dp)
            // The heart has its own clickable, which flips the stored favourite flag for this
            // listing.
            Icon(
                if (fav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, "Favori",
                Modifier.align(Alignment.TopEnd).padding(6.dp).size(30.dp).clip(CircleShape).background(SolneraColors.White)
                    .clickable { MarketStore.favs[l.id] = !fav }.padding(6.dp),
                tint = if (fav) FavRed else SolneraColors.Gray600,
            )
            if (l.fitsMyCar) Tag("Aracına uygun", FitGreen, Modifier.align(Alignment.BottomStart).padding(6.dp), solid = true)
        }
        Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(l.title, style = NameStyle, maxLines = 2, minLines = 2, overflow = TextOverflow.Ellipsis)
            Text(l.price.priceText(), style = PriceStyle)
            // Condition, district and formatted distance share one line and are cut with an
            // ellipsis when too long.
            Text("${l.condition} · ${l.district} · ${km(l.distanceKm)}", style = MetaStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** Mesajlar sekmesi: iş parçacıkları, türe göre filtre. */
@Composable
fun MessagesScreen(innerTop: Dp, bottomPad: Dp, modifier: Modifier = Modifier) {
    // null shows all thread types.
    var type by remember { mutableStateOf<ThreadType?>(null) }
    LazyColumn(
        modifier.fillMaxSize().background(SolneraColors.White),
        contentPadding = PaddingValues(top = innerTop + 12.dp, bottom = bottomPad + 16.dp),
    ) {
        item {
            Column(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Mesajlar", style = PageStyle)
                ChipRow {
                    Chip("Tümü", type == null) { type = null }
                    ThreadType.entries.forEach { t -> Chip(t.label, type == t) { type = t } }
                }
            }
        }
        // The threads are filtered by type and keyed by id, so thread ids must be unique.
        items(MessageStore.threads.filter { type == null || it.type == type }, key = { it.id }) { t ->
            val last = t.messages.lastOrNull()
            Row(
                Modifier.fillMaxWidth().clickable { MarketUi.openChat(t) }.padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Avatar(t.name, t.avatarColor, 48.dp)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f, false) lets the name shrink and ellipsize without filling the
                        // row. The Spacer with weight(1f) then pushes the time to the right edge.
                        Text(t.name, style = NameStyle, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f, false))
                        Tag(t.type.label, SolneraColors.Gray600, Modifier.padding(start = 6.dp))
                        Spacer(Modifier.weight(1f))
                        Text(last?.time.orEmpty(), style = TagStyle.copy(color = SolneraColors.Gray400))
                    }
                    // Topic and price are joined only if present. A thread with just a topic shows
                    // it without the separator.
                    Text(listOfNotNull(t.topic, t.topicPrice).joinToString(" · "), style = MetaStyle.copy(color = HomeBizOrange), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The typing indicator takes priority over the last message, and "Sohbeti
                        // başlat" shows only for a thread with no messages.
                        Text(
                            if (t.typing) "yazıyor…" else last?.text ?: "Sohbeti başlat", style = MetaStyle.copy(color = HomeBizTextGray),
                            maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f),
                        )
                        // The unread badge appears only when the count is positive.
                        if (t.unread > 0) Text(
                            "${t.unread}", style = TagStyle.copy(color = SolneraColors.White, fontWeight = FontWeight.Bold),
                            modifier = Modifier.padding(start = 8.dp).clip(CircleShape).background(SolneraColors.Orange).padding(horizontal = 7.dp, vertical = 2.dp),
                        )
                    }
                }
            }
        }
    }
}

/** Üst katman: ilan detayı, sohbet, teklif, yeni ilan ve bildirim. */
@Composable
fun MarketHost() {
    // The scope is tied to MarketHost, so pending simulated replies are cancelled if MarketHost
    // leaves composition.
    val scope = rememberCoroutineScope()
    // The user's message is appended at once. A coroutine then sets typing, waits 1.5 seconds and
    // appends the canned reply. The reply text depends on whether the message carried an offer.
    val send: (ChatThread, String, String?) -> Unit = { t, text, offer ->
        t.messages.add(ChatMessage(true, text, nowTime(), offer))
        scope.launch {
            t.typing = true
            delay(1500)
            t.typing = false
            t.messages.add(ChatMessage(false, if (offer != null) "Teklifin için teşekkürler, $offer üzerinden değerlendirip dönüyorum." else "Mesajın için teşekkürler, en kısa sürede dönüş yapacağım.", nowTime()))
            // Unread rises only when this thread is not the open chat. The identity check compares
            // the same thread object.
            if (MarketUi.chat !== t) t.unread++
        }
    }
    // Back is intercepted only while some layer is open. Otherwise it passes on to the rest of the
    // app.
    BackHandler(MarketUi.offerFor != null || MarketUi.chat != null || MarketUi.newListing || MarketUi.detail != null) {
        // Layers close one at a time in reverse drawing order, so offer closes first, then chat,
        // new listing and detail. A chat opened from a detail returns to that detail.
        when {
            MarketUi.offerFor != null -> MarketUi.offerFor = null
            MarketUi.chat != null -> MarketUi.chat = null
            MarketUi.newListing -> MarketUi.newListing = false
            else -> MarketUi.detail = null
        }
    }
    // Later children draw on top: detail, then new listing, chat, offer sheet and finally the
    // toast. This matches the Back order above.
    Box(Modifier.fillMaxSize()) {
        MarketUi.detail?.let { Detail(it) }
        if (MarketUi.newListing) NewListing()
        MarketUi.chat?.let { Chat(it, send) }
        MarketUi.offerFor?.let { (t, l) -> OfferSheet(t, l, send) }
        // The toast clears itself 2.2 seconds after a new message is set.
        MarketUi.toast?.let { msg ->
            LaunchedEffect(msg) { delay(2200); MarketUi.toast = null }
            Text(
                msg, style = NameStyle.copy(color = SolneraColors.White),
                modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 96.dp)
                    .clip(CircleShape).background(HomeBizTitleColor).padding(horizontal = 18.dp, vertical = 10.dp),
            )
        }
    }
}

@Composable
private fun Detail(l: PartListing) = Layer {
    // Back from the top bar clears only the detail. Any layer drawn above it closes first through
    // its own controls.
    TopBar(l.title) { MarketUi.detail = null }
    Column(
        Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        CatBox(l.cat, Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(14.dp)), 72.dp)
        Text(l.title, style = TitleStyle)
        Text(l.price.priceText(), style = PriceStyle.copy(fontSize = 22.sp, lineHeight = 28.sp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Tag(l.condition, SolneraColors.Gray600)
            Tag(l.cat.label, l.cat.tint)
            if (l.fitsMyCar) Tag("Aracına uygun", FitGreen)
        }
        Text("Uyumlu: ${l.fits}", style = BodyStyle)
        l.partNo?.let { Text("Parça no: $it", style = MetaStyle) }
        Text("${l.district} · ${km(l.distanceKm)} · ${MarketStore.views(l)} görüntülenme", style = MetaStyle)
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).border(1.dp, CardBorder, RoundedCornerShape(14.dp)).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // mod keeps the index non-negative even when hashCode is negative, unlike %, so the
            // same seller name always gets the same colour.
            Avatar(l.seller, AVATARS[l.seller.hashCode().mod(AVATARS.size)], 40.dp)
            Spacer(Modifier.width(10.dp))
            Column {
                Text(l.seller, style = NameStyle)
                // A seller with zero reviews shows "Yeni satıcı". Otherwise the rating uses a
                // decimal comma, so 4.5 shows as "4,5".
                Text(
                    if (l.sellerCount == 0) "Yeni satıcı" else "★ ${"${l.sellerRating}".replace('.', ',')} · ${l.sellerCount} değerlendirme",
                    style = MetaStyle.copy(color = HomeBizTextGray),
                )
            }
        }
        Text(l.description, style = BodyStyle)
        Text("Teslimat: ${l.delivery}", style = MetaStyle)
    }
    Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Both buttons open the seller thread from MessageStore.threadFor. The offer variant
        // passes offer = true so the chat opens the offer sheet.
        ActionBtn("Teklif ver", Modifier.weight(1f), filled = false) { MarketUi.openChat(MessageStore.threadFor(l), offer = true) }
        ActionBtn("Mesaj gönder", Modifier.weight(1f)) { MarketUi.openChat(MessageStore.threadFor(l)) }
    }
}

@Composable
private fun Chat(t: ChatThread, send: (ChatThread, String, String?) -> Unit) = Layer {
    // null if the thread's listing is no longer in the store, which hides the offer tag in the
    // input row.
    val listing = MarketStore.listings.firstOrNull { it.id == t.listingId }
    // When startOffer is set, it is cleared first so the sheet opens once, then the offer sheet is
    // opened for this thread.
    LaunchedEffect(t, MarketUi.startOffer) {
        if (MarketUi.startOffer) { MarketUi.startOffer = false; MarketUi.offerFor = t to listing }
    }
    TopBar(t.name, listOfNotNull(t.topic, t.topicPrice).joinToString(" · "), { Avatar(t.name, t.avatarColor, 36.dp) }) { MarketUi.chat = null }
    val list = rememberLazyListState()
    // The list holds the notice at index 0, then the messages, then an optional typing row. Its
    // last index is therefore messages.size, plus 1 while typing. For example, 3 messages while
    // typing gives index 4.
    LaunchedEffect(t.messages.size, t.typing) { list.animateScrollToItem(t.messages.size + if (t.typing) 1 else 0) }
    LazyColumn(
        Modifier.weight(1f).fillMaxWidth().background(SolneraColors.Gray50), list,
        PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The secure-messaging notice is always the first list item.
        item(content = SecureNotice)
        items(t.messages) { m ->
            Column(Modifier.fillMaxWidth(), horizontalAlignment = if (m.mine) Alignment.End else Alignment.Start) {
                val fg = if (m.mine) SolneraColors.White else HomeBizTextDark
                Column(
                    Modifier.widthIn(max = 280.dp).clip(RoundedCornerShape(14.dp))
                        .background(if (m.mine) SolneraColors.Orange else SolneraColors.White).padding(horizontal = 12.dp, vertical = 8.dp),
                ) {
                    m.offer?.let { Text("Teklif · $it", style = TagStyle.copy(color = fg, fontWeight = FontWeight.Bold)) }
                    Text(m.text, style = BodyStyle.copy(color = fg))
                    Text(m.time, style = TagStyle.copy(color = fg.copy(alpha = 0.7f)), modifier = Modifier.align(Alignment.End))
                }
            }
        }
        if (t.typing) item { Text("${t.name} yazıyor…", style = MetaStyle.copy(color = SolneraColors.Gray400)) }
    }
    // Keyed on the thread, so switching to another chat starts with an empty draft.
    var text by remember(t) { mutableStateOf("") }
    Row(
        Modifier.fillMaxWidth().imePadding().padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically,
    ) {
        // The offer shortcut appears only when the listing still exists. It opens the sheet
        // directly for this thread.
        if (listing != null) Tag("Teklif ver", SolneraColors.OrangeDark, Modifier.clickable { MarketUi.offerFor = t to listing })
        OutlinedTextField(
            text, { text = it }, Modifier.weight(1f), textStyle = BodyStyle, maxLines = 4, shape = RoundedCornerShape(24.dp),
            placeholder = { Text("Mesaj yaz…", style = BodyStyle.copy(color = SolneraColors.Gray400)) },
        )
        // Blank drafts are ignored. Otherwise the trimmed text is sent as a plain message with no
        // offer, and the field is cleared.
        IconButton(onClick = { if (text.isNotBlank()) { send(t, text.trim(), null); text = "" } }) {
            Icon(Icons.AutoMirrored.Filled.Send, "Gönder", tint = SolneraColors.Orange)
        }
    }
}

// Centered notice that chats stay inside the app and the phone number is not shared.
private val SecureNotice: @Composable LazyItemScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center
    ) {
        Row(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0xFFFFF7E6))
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Filled.Lock,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = Color(0xFFB45309)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "Velora güvenli mesajlaşma: telefon numaran paylaşılmaz.",
                color = Color(0xFF7C4A03),
                fontSize = 12.sp
            )
        }
    }
}

@Composable
private fun OfferSheet(t: ChatThread, l: PartListing?, send: (ChatThread, String, String?) -> Unit) {
    // Holds raw digits only. The input filter below strips everything else.
    var amount by remember { mutableStateOf("") }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // Tapping the dimmed backdrop closes the sheet without sending.
        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)).pointerInput(Unit) { detectTapGestures { MarketUi.offerFor = null } })
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)).background(SolneraColors.White)
                .pointerInput(Unit) {}.navigationBarsPadding().imePadding().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("Teklif ver", style = TitleStyle)
            Text(l?.let { "${it.title} · ilan fiyatı ${it.price.priceText()}" } ?: t.topic, style = MetaStyle)
            // Non-digits are dropped and the amount is capped at 7 digits, so the largest offer is
            // 9999999 and it always fits in an Int.
            OutlinedTextField(
                amount, { v -> amount = v.filter(Char::isDigit).take(7) }, Modifier.fillMaxWidth(), textStyle = BodyStyle,
                label = { Text("Teklifin (₺)") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            ActionBtn("Teklifi gönder", Modifier.fillMaxWidth()) {
                // An empty amount parses to null and the tap does nothing.
                val p = amount.toIntOrNull() ?: return@ActionBtn
                // The formatted price is passed as the offer. That makes the chat bubble show the
                // offer header and picks the offer reply text.
                send(t, "Bu ilan için teklifim: ${p.priceText()}", p.priceText())
                MarketUi.offerFor = null
                MarketUi.toast = "Teklifin gönderildi"
            }
        }
    }
}

@Composable
private fun NewListing() = Layer {
    var title by remember { mutableStateOf("") }
    var price by remember { mutableStateOf("") }
    var desc by remember { mutableStateOf("") }
    // Defaults are the Motor category and the "İkinci el" condition.
    var cat by remember { mutableStateOf(PartCat.Motor) }
    var cond by remember { mutableStateOf("İkinci el") }
    TopBar("Yeni ilan") { MarketUi.newListing = false }
    Column(
        Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        OutlinedTextField(title, { title = it }, Modifier.fillMaxWidth(), textStyle = BodyStyle, label = { Text("Başlık") }, singleLine = true)
        OutlinedTextField(
            price, { v -> price = v.filter(Char::isDigit).take(7) }, Modifier.fillMaxWidth(), textStyle = BodyStyle,
            label = { Text("Fiyat (₺)") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        Text("Kategori", style = NameStyle)
        ChipRow { PartCat.entries.forEach { c -> Chip(c.label, cat == c, c.icon) { cat = c } } }
        Text("Durum", style = NameStyle)
        ChipRow { listOf("Sıfır", "İkinci el", "Çıkma", "Yenilenmiş").forEach { c -> Chip(c, cond == c) { cond = c } } }
        OutlinedTextField(desc, { desc = it }, Modifier.fillMaxWidth(), textStyle = BodyStyle, label = { Text("Açıklama") }, minLines = 3)
    }
    // Recomputed on every recomposition from the digit-only price text.
    val p = price.toIntOrNull()
    // The button stays disabled until there is a non-blank title and a parsable price.
    ActionBtn("İlanı yayınla", Modifier.padding(16.dp).fillMaxWidth(), enabled = title.isNotBlank() && p != null) {
        // p!! holds because the button is enabled only when p is not null. The new listing goes to
        // index 0 so it shows first in the grid, with a time-based id, zero distance and zero
        // reviews.
        MarketStore.listings.add(0, PartListing(
            "u${System.currentTimeMillis()}", title.trim(), p!!, cond, cat, "Belirtilmedi", false,
            "Konumun", 0.0, "Sen", 0.0, 0, 0, desc.trim(), "Elden",
        ))
        MarketUi.newListing = false
        MarketUi.toast = "İlanın yayında"
    }
}

/** Tam ekran katman: arkadaki ekranın dokunuşlarını keser. */
@Composable
private fun Layer(content: @Composable ColumnScope.() -> Unit) = Column(
    Modifier.fillMaxSize().background(SolneraColors.White).pointerInput(Unit) {}.statusBarsPadding().navigationBarsPadding(),
    content = content,
)

/**
 * The lead slot sits between the back arrow and the title. The chat uses it for the avatar.
 */
@Composable
private fun TopBar(title: String, sub: String? = null, lead: @Composable () -> Unit = {}, onBack: () -> Unit) = Row(
    Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Geri", tint = HomeBizTextDark) }
    lead()
    Column(Modifier.weight(1f).padding(start = 8.dp, end = 12.dp)) {
        Text(title, style = TitleStyle, maxLines = 1, overflow = TextOverflow.Ellipsis)
        sub?.let { Text(it, style = MetaStyle.copy(color = HomeBizTextGray), maxLines = 1, overflow = TextOverflow.Ellipsis) }
    }
}

/**
 * Chips scroll sideways when they overflow instead of wrapping.
 */
@Composable
private fun ChipRow(content: @Composable () -> Unit) = Row(
    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
) { content() }

/**
 * A selected chip fills orange and turns its icon and text white.
 */
@Composable
private fun Chip(text: String, selected: Boolean, icon: ImageVector? = null, onClick: () -> Unit) = Row(
    Modifier.clip(CircleShape).background(if (selected) SolneraColors.Orange else SolneraColors.White)
        .border(1.dp, if (selected) SolneraColors.Orange else CardBorder, CircleShape)
        .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 7.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    val fg = if (selected) SolneraColors.White else HomeBizTextDark
    icon?.let { Icon(it, null, Modifier.padding(end = 5.dp).size(15.dp), tint = fg) }
    Text(text, style = TagStyle.copy(color = fg, fontWeight = FontWeight.SemiBold))
}

/**
 * A solid tag fills with the given colour and white text. Otherwise it uses the colour for the
 * text over a 10% tint of the same colour.
 */
@Composable
private fun Tag(text: String, color: Color, modifier: Modifier = Modifier, solid: Boolean = false) = Text(
    text, style = TagStyle.copy(color = if (solid) SolneraColors.White else color, fontWeight = FontWeight.SemiBold),
    modifier = modifier.clip(RoundedCornerShape(6.dp)).background(if (solid) color else color.copy(alpha = 0.1f))
        .padding(horizontal = 7.dp, vertical = 3.dp),
)

/**
 * Colours and icon come from the category, so every category needs bg, tint and icon values.
 */
@Composable
private fun CatBox(cat: PartCat, modifier: Modifier, iconSize: Dp) = Box(modifier.background(cat.bg), contentAlignment = Alignment.Center) {
    Icon(cat.icon, cat.label, Modifier.size(iconSize), tint = cat.tint)
}

/**
 * Shows only the first character of the name, and nothing for an empty name.
 */
@Composable
private fun Avatar(name: String, color: Color, size: Dp) = Box(
    Modifier.size(size).clip(CircleShape).background(color), contentAlignment = Alignment.Center,
) { Text(name.take(1), style = NameStyle.copy(color = SolneraColors.White)) }

/**
 * A disabled button turns grey and ignores clicks. Its text is white only when it is both filled
 * and enabled, and OrangeDark otherwise.
 */
@Composable
private fun ActionBtn(text: String, modifier: Modifier = Modifier, filled: Boolean = true, enabled: Boolean = true, onClick: () -> Unit) = Box(
    modifier.height(48.dp).clip(RoundedCornerShape(12.dp))
        .background(if (!enabled) SolneraColors.Gray100 else if (filled) SolneraColors.Orange else SolneraColors.OrangeLight)
        .clickable(enabled, onClick = onClick),
    contentAlignment = Alignment.Center,
) { Text(text, style = NameStyle.copy(color = if (filled && enabled) SolneraColors.White else SolneraColors.OrangeDark)) }

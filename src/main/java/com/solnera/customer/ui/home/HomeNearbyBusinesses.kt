/*
 * Renders the home screen's horizontally scrolling strip of nearby businesses: a header row with a
 * see-all action, then a LazyRow that lists every entry of DEMO_SHOPS followed by the three fixed
 * entries of NearbyBizList. Both card composables share the same width, photo height, body
 * padding, meta row and tag chips. Both also overlay a status chip and a rating chip that straddle
 * the bottom edge of the photo. DemoShopCard writes the tapped shop into DemoUi.profile,
 * NearbyBizCard reacts to no input, and the header action only calls onSeeAll.
 */
package com.solnera.customer.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.solnera.core.ui.SolneraColors
import com.solnera.core.ui.solneraFont
import com.solnera.customer.R
import com.solnera.customer.ui.assist.DEMO_SHOPS
import com.solnera.customer.ui.assist.DemoShop
import com.solnera.customer.ui.assist.DemoUi
import com.solnera.customer.ui.assist.ShopCover
import com.solnera.customer.ui.assist.rating
import java.util.Locale

/**
 * A fixed width keeps every card in the strip the same size whatever its content; names ellipsize
 * rather than widen a card.
 */
private val CardWidth = 172.dp
private val CardRadius = 14.dp
private val CardGap = 12.dp

private val CardBorder = Color(0xFFE8E8EC)
private val OpenGreen = Color(0xFF22C55E)
private val RatingStar = Color(0xFFFF8A00)
private val PinOrange = SolneraColors.Orange
private val ClockRed = Color(0xFFE11D48)

/**
 * All text styles use solneraFont with zero letter spacing and differ only in colour, size, weight
 * and line height.
 */
private val TitleStyle = TextStyle(
    color = Color(0xFF000000),
    fontSize = 17.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = solneraFont,
    letterSpacing = 0.sp,
    lineHeight = 22.sp,
)
private val SeeAllStyle = TextStyle(
    color = HomeBizOrange,
    fontSize = 13.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = solneraFont,
    letterSpacing = 0.sp,
    lineHeight = 16.sp,
)
private val NameStyle = TextStyle(
    color = Color(0xFF000000),
    fontSize = 14.5.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = solneraFont,
    letterSpacing = 0.sp,
    lineHeight = 19.sp,
)
private val MetaStyle = TextStyle(
    color = Color(0xFF374151),
    fontSize = 12.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = solneraFont,
    letterSpacing = 0.sp,
    lineHeight = 15.sp,
)
private val TagStyle = TextStyle(
    color = Color(0xFF1F2937),
    fontSize = 11.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = solneraFont,
    letterSpacing = 0.sp,
    lineHeight = 14.sp,
)
private val BadgeLabelStyle = TextStyle(
    color = Color(0xFF000000),
    fontSize = 10.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = solneraFont,
    letterSpacing = 0.sp,
    lineHeight = 12.sp,
)
private val RatingLabelStyle = TextStyle(
    color = Color(0xFF000000),
    fontSize = 11.sp,
    fontWeight = FontWeight.SemiBold,
    fontFamily = solneraFont,
    letterSpacing = 0.sp,
    lineHeight = 13.sp,
)
private val TagBg = Color(0xFFF3F4F6)

/**
 * Rating, distance and ETA are preformatted strings that the card shows verbatim. Names double as
 * LazyRow keys, so they must stay unique and must not equal any DEMO_SHOPS id.
 */
private val NearbyBizList =
    listOf(
        NearbyBizItem(
            "Manisa Yol Yardım",
            listOf("Çekici", "Yol Yardım"),
            "4.9",
            "0.8 km",
            "15–25 dk",
            "7/24 Açık",
            R.drawable.yf_biz_manisa,
        ),
        NearbyBizItem(
            "Karşıyaka Lastik",
            listOf("Lastik", "Rot Balans"),
            "4.8",
            "1.2 km",
            "10–20 dk",
            "Açık",
            R.drawable.yf_biz_karsiyaka,
        ),
        NearbyBizItem(
            "Yunusemre Oto Servis",
            listOf("Oto Tamir", "Elektrik"),
            "4.7",
            "2.1 km",
            "20–30 dk",
            "Açık",
            R.drawable.yf_biz_yunusemre,
        ),
    )

/**
 * onSeeAll is invoked only from the header action; the cards themselves never call it.
 */
@Composable
fun HomeNearbyBusinesses(onSeeAll: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // weight(1f) with a single ellipsized line lets the title shrink on narrow screens
            // while the see-all action keeps its natural width.
            Text(
                "Sana En Yakın İşletmeler",
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TitleStyle,
            )
            // Clipping before clickable keeps the ripple inside the rounded corners. The padding
            // after clickable enlarges the touch area, and its zero end padding keeps the arrow
            // flush with the right edge.
            Row(
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onSeeAll)
                        .padding(start = 8.dp, top = 6.dp, end = 0.dp, bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Tümünü gör", style = SeeAllStyle)
                Spacer(Modifier.width(4.dp))
                Icon(
                    NearbyBizIcons.arrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = HomeBizOrange,
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // Kaydırma alanı sağ kenardan endPad kadar dışarı taşar
        val endPad = 14.dp
        // The layout modifier measures the row endPad wider than its slot but reports only the
        // slot width, so the extra strip hangs past the right edge. Cards then scroll out under
        // any right-hand padding of the parent. The contentPadding end of the same size lets the
        // last card, when scrolled fully, stop exactly at the slot's right edge.
        LazyRow(
            modifier = Modifier
                .layout { measurable, constraints ->
                    val bleedPx = endPad.roundToPx()
                    // Equal min and max force that exact width. For example, at density 2 with
                    // maxWidth 720px, bleedPx is 28 and the row is measured at 748px.
                    val bleedWidthConstraints = constraints.copy(
                        minWidth = constraints.maxWidth + bleedPx,
                        maxWidth = constraints.maxWidth + bleedPx,
                    )
                    val placeable = measurable.measure(bleedWidthConstraints)
                    // The reported width is 720px in that example, and placing at (0, 0) keeps the
                    // left edge aligned with the header, so only the right side overflows.
                    layout(constraints.maxWidth, placeable.height) { placeable.place(0, 0) }
                },
            contentPadding = PaddingValues(end = endPad),
            horizontalArrangement = Arrangement.spacedBy(CardGap),
        ) {
            // Demo shops come first. Keys must be unique across both groups, because LazyRow
            // rejects duplicate keys.
            items(DEMO_SHOPS, key = { it.id }) { s ->
                DemoShopCard(s)
            }
            items(NearbyBizList, key = { it.name }) { biz ->
                NearbyBizCard(biz)
            }
        }
    }
}

/**
 * The Box stacks the photo and body column first and then the chip row, which is positioned over
 * the photo's lower edge.
 */
@Composable
internal fun NearbyBizCard(biz: NearbyBizItem) {
    val shape = RoundedCornerShape(CardRadius)
    // Only the top corners are rounded, so the photo meets the body with a straight edge inside
    // the card's rounded border.
    val photoShape = RoundedCornerShape(topStart = CardRadius, topEnd = CardRadius)
    Box(
        modifier =
            Modifier
                .width(CardWidth)
                .background(SolneraColors.White, shape)
                .border(1.dp, CardBorder, shape),
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Crop scales the photo to fill the full card width by PhotoHeight, centred, and trims
            // whatever overflows.
            Image(
                painter = painterResource(biz.photoRes),
                contentDescription = biz.name,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(PhotoHeight)
                        .clip(photoShape),
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop,
            )
            Column(
                modifier =
                    Modifier.padding(
                        start = BodyHPad,
                        top = BodyTop,
                        end = BodyHPad,
                        bottom = BodyBottom,
                    ),
            ) {
                Text(
                    biz.name,
                    style = NameStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.height(NameToMeta))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(MetaPairGap),
                ) {
                    // Distance and ETA strings are shown as given; each MetaLine supplies only the
                    // icon and its tint.
                    MetaLine(NearbyBizIcons.pin, biz.distanceKm, PinOrange)
                    MetaLine(NearbyBizIcons.clock, biz.eta, ClockRed)
                }
                Spacer(Modifier.height(MetaToTags))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(TagGap),
                    verticalAlignment = Alignment.Top,
                ) {
                    // At most two category chips are shown. An empty list leaves an empty row, but
                    // the MetaToTags spacer above it still applies.
                    for (tag in biz.categories.take(2)) {
                        Text(
                            tag,
                            modifier =
                                Modifier
                                    .clip(RoundedCornerShape(50))
                                    .background(TagBg)
                                    .padding(horizontal = 10.dp, vertical = 5.dp),
                            maxLines = 1,
                            style = TagStyle,
                        )
                    }
                }
            }
        }
        // Foto alt kenarına yarım yapışan çip satırı (durum, puan)
        Row(
            modifier =
                Modifier
                    .align(Alignment.TopStart)
                    .padding(start = BadgeEdge)
                    .offset(y = PhotoHeight - BadgeHalf)
                    .zIndex(2f),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // openLabel is shown verbatim, and the status dot keeps the same colour whatever the
            // label says.
            StatusBadge(biz.openLabel)
            RatingBadge(biz.rating)
        }
    }
}

/** Demo işletme kartı; dokununca işletme profili açılır. */
@Composable
internal fun DemoShopCard(shop: DemoShop) {
    // The shape is used for clip, background and border alike. Clipping before clickable limits
    // the ripple to the rounded card, and the click only assigns DemoUi.profile.
    val shape = RoundedCornerShape(CardRadius)
    Box(
        modifier =
            Modifier
                .width(CardWidth)
                .clip(shape)
                .background(SolneraColors.White, shape)
                .border(1.dp, CardBorder, shape)
                .clickable { DemoUi.profile = shop },
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // ShopCover gets the same size and top-rounded clip as the photo in NearbyBizCard, so
            // both card kinds line up in the strip.
            ShopCover(
                shop,
                Modifier
                    .fillMaxWidth()
                    .height(PhotoHeight)
                    .clip(RoundedCornerShape(topStart = CardRadius, topEnd = CardRadius)),
            )
            Column(modifier = Modifier.padding(start = BodyHPad, top = BodyTop, end = BodyHPad, bottom = BodyBottom)) {
                Text(shop.name, style = NameStyle, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Spacer(Modifier.height(NameToMeta))
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(MetaPairGap),
                ) {
                    // The first service area stands in for distance, and an empty areas list gives
                    // empty text beside the pin. The clock line is always "7/24".
                    MetaLine(NearbyBizIcons.pin, shop.areas.firstOrNull().orEmpty(), PinOrange)
                    MetaLine(NearbyBizIcons.clock, "7/24", ClockRed)
                }
                Spacer(Modifier.height(MetaToTags))
                Row(horizontalArrangement = Arrangement.spacedBy(TagGap)) {
                    // The category label always comes first, followed by at most the first tag,
                    // giving one or two chips.
                    for (tag in listOf(shop.catLabel) + shop.tags.take(1)) {
                        Text(
                            tag,
                            modifier = Modifier
                                .clip(RoundedCornerShape(50))
                                .background(TagBg)
                                .padding(horizontal = 10.dp, vertical = 5.dp),
                            maxLines = 1,
                            style = TagStyle,
                        )
                    }
                }
            }
        }
        // The offset places the row's top PhotoHeight − BadgeHalf = 118 − 11 = 107dp below the
        // card top, so the chips sit across the photo's bottom edge. zIndex(2f) keeps them drawn
        // above the body column.
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = BadgeEdge)
                .offset(y = PhotoHeight - BadgeHalf)
                .zIndex(2f),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Every demo shop shows the same open label, whatever its data.
            StatusBadge("Açık")
            // Locale.US forces a dot as the decimal separator with one digit, e.g. 4.66 becomes
            // "4.7". A locale such as Turkish would otherwise give "4,7".
            RatingBadge(String.format(Locale.US, "%.1f", shop.rating()))
        }
    }
}

/**
 * A pill-shaped chip whose width follows its label, because padding is the only sizing.
 */
@Composable
private fun StatusBadge(label: String, modifier: Modifier = Modifier) {
    val chipShape = RoundedCornerShape(50)
    Row(
        modifier =
            modifier
                .background(Color.White, chipShape)
                .border(1.dp, Color(0xFFE5E5E5), chipShape)
                .padding(horizontal = 7.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The 6dp dot is always OpenGreen; it does not depend on the label.
        Box(
            modifier =
                Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(OpenGreen),
        )
        Spacer(Modifier.width(4.dp))
        Text(label, maxLines = 1, style = BadgeLabelStyle)
    }
}

/**
 * The rating text is displayed exactly as passed; callers do any number formatting.
 */
@Composable
private fun RatingBadge(rating: String, modifier: Modifier = Modifier) {
    val chipShape = RoundedCornerShape(50)
    Row(
        modifier =
            modifier
                .background(Color.White, chipShape)
                .border(1.dp, Color(0xFFE5E5E5), chipShape)
                .padding(horizontal = 6.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(
            NearbyBizIcons.star,
            contentDescription = null,
            modifier = Modifier.size(10.dp),
            tint = RatingStar,
        )
        Spacer(Modifier.width(3.dp))
        Text(rating, maxLines = 1, style = RatingLabelStyle)
    }
}

/**
 * The icon is 12dp and the text is a single line without an ellipsis, so overly long text is
 * clipped rather than wrapped.
 */
@Composable
private fun MetaLine(
    icon: ImageVector,
    text: String,
    iconTint: Color,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = iconTint,
        )
        Spacer(Modifier.width(MetaIconTextGap))
        Text(text, maxLines = 1, style = MetaStyle)
    }
}

/**
 * Half the intended chip height, which is subtracted from PhotoHeight to centre the chip row on
 * the photo's lower edge.
 */
private val BadgeHalf = 11.dp
/**
 * Used by the photo, ShopCover and the chip offset, so changing it keeps the chips aligned with
 * the photo edge.
 */
private val PhotoHeight = 118.dp
private val BadgeEdge = 8.dp
/**
 * Horizontal padding of the card body on both sides; it also bounds how wide names and tag rows
 * can grow.
 */
private val BodyHPad = 12.dp
private val BodyTop = 14.dp
private val BodyBottom = 12.dp
private val NameToMeta = 6.dp
private val MetaToTags = 10.dp
private val TagGap = 6.dp
/**
 * Space between the distance and ETA meta lines in the same row.
 */
private val MetaPairGap = 12.dp
private val MetaIconTextGap = 4.dp

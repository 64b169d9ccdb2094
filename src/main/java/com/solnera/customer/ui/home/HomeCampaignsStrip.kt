/*
 * Draws the home screen's campaigns section: a header row with a see-all link above a horizontally
 * scrolling row of image cards built from the fixed Campaigns list. HomeCampaignsStrip lays out
 * the header and the LazyRow, CampaignCard stacks an image, an optional gradient and a text column
 * for each item, and CampaignCta draws the pill button inside each card. Every size goes through
 * the HomeMockupScale from rememberHomeScale, which is passed down to each card and button. All
 * taps go to the single onOpen callback with a string: a fixed string for the header link, or the
 * tapped item's id.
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solnera.customer.R

/**
 * The list order is the card order in the row. Ids must be distinct because they serve as LazyRow
 * keys, and Compose rejects duplicate keys. A scrim whose colors are all fully transparent, as in
 * the first entry, makes CampaignCard skip the gradient layer.
 */
private val Campaigns = listOf(
    HomeCampaignItem(
        "tire",
        "Lastik değişiminde\nözel indirim!",
        "Hemen İncele",
        R.drawable.yf_campaign_tire,
        CampaignCtaStyle.Filled,
        scrim = listOf(Color.Transparent, Color.Transparent),
    ),
    HomeCampaignItem(
        "motor",
        "Motosiklet transferinde\ngüvenli taşıma",
        "Detaylar",
        R.drawable.yf_campaign_motor,
        CampaignCtaStyle.Outline,
        scrim = listOf(Color(0xCC0B1220), Color(0x660B1220), Color(0x000B1220)),
    ),
)

@Composable
fun HomeCampaignsStrip(onOpen: (String) -> Unit) {
    val m = rememberHomeScale()
    // Extra width that the row is allowed to spill past its parent's end edge; the same value is
    // the row's end content padding.
    val edgeBleed = 14.dp

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = "Kampanyalar",
                color = HomeBizTitleColor,
                fontSize = m.t(17f),
                fontWeight = FontWeight.SemiBold,
                lineHeight = m.t(21f),
            )
            // Clip comes before clickable so the press ripple is cut to the rounded corners. The
            // padding has no end part, so the arrow sits flush with the header's end.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { onOpen("Kampanyalar listesi") }
                    .padding(start = 8.dp, top = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = "Tümünü gör",
                    color = HomeBizOrange,
                    fontSize = m.t(12.5f),
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.width(m.d(4f)))
                Icon(
                    imageVector = NearbyBizIcons.arrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(m.i(14f)),
                    tint = HomeBizOrange,
                )
            }
        }
        Spacer(Modifier.height(m.d(12f)))
        // Measure the row wider by the bleed, but report only the parent's width.
        val rowModifier = Modifier
            .layout { measurable, constraints ->
                val bleedPx = edgeBleed.roundToPx()
                // Setting min and max to the same value makes the LazyRow exactly the parent width
                // plus the bleed. Example: maxWidth 360 px and a bleed of 28 px at density 2 gives
                // a 388 px row.
                val bleedWidthConstraints = constraints.copy(
                    minWidth = constraints.maxWidth + bleedPx,
                    maxWidth = constraints.maxWidth + bleedPx,
                )
                val placeable = measurable.measure(bleedWidthConstraints)
                // Reporting only maxWidth keeps the Column's width unchanged. Placing at 0,0 makes
                // the extra 28 px spill past the end side instead of being split across both
                // sides.
                layout(constraints.maxWidth, placeable.height) {
                    placeable.place(0, 0)
                }
            }

        LazyRow(
            modifier = rowModifier,
            contentPadding = PaddingValues(end = edgeBleed),
            horizontalArrangement = Arrangement.spacedBy(m.d(12f)),
        ) {
            // Each card passes its own id to onOpen.
            items(Campaigns, key = { it.id }) { item ->
                CampaignCard(item = item, m = m, onClick = { onOpen(item.id) })
            }
        }
    }
}

@Composable
private fun CampaignCard(
    item: HomeCampaignItem,
    m: HomeMockupScale,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(m.d(16f))
    // The card is a fixed-size box. Clipping before clickable keeps both the image and the ripple
    // inside the rounded shape.
    Box(
        modifier = Modifier
            .width(m.g(276f))
            .height(m.d(148f))
            .clip(shape)
            .clickable(onClick = onClick),
    ) {
        // Crop fills the whole card and trims whatever overflows. The title doubles as the image's
        // accessibility text.
        Image(
            painter = painterResource(item.imageRes),
            contentDescription = item.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // The gradient is drawn only when some color has alpha above zero. For the second entry it
        // fades from dark to clear across the left 72 percent, behind the text.
        if (item.scrim.any { it.alpha > 0f }) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(0.72f)
                    .background(Brush.horizontalGradient(item.scrim)),
            )
        }
        // The text column covers 68 percent of the width, inside the scrim area. SpaceBetween pins
        // the title to the top and the button to the bottom.
        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxHeight()
                .fillMaxWidth(0.68f)
                .padding(
                    start = m.d(16f),
                    top = m.d(18f),
                    end = m.d(8f),
                    bottom = m.d(16f),
                ),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.title,
                color = Color.White,
                fontSize = m.t(15f),
                fontWeight = FontWeight.Bold,
                lineHeight = m.t(20f),
                maxLines = 2,
                overflow = TextOverflow.Visible,
                softWrap = true,
            )
            CampaignCta(label = item.cta, style = item.ctaStyle, m = m)
        }
    }
}

@Composable
private fun CampaignCta(
    label: String,
    style: CampaignCtaStyle,
    m: HomeMockupScale,
) {
    // 50 is a percentage of the smaller side, so both ends are fully round.
    val pill = RoundedCornerShape(50)
    // This modifier is used only by the Outline branch below; Filled gets a white fill and no
    // border.
    val border = if (style == CampaignCtaStyle.Outline) {
        Modifier.border(1.25.dp, Color.White, pill)
    } else {
        Modifier
    }
    // Outline uses half a unit less vertical padding than Filled, 6.5 versus 7 before scaling.
    Row(
        modifier = Modifier
            .clip(pill)
            .then(
                when (style) {
                    CampaignCtaStyle.Filled -> Modifier.background(Color.White)
                    CampaignCtaStyle.Outline -> border
                },
            )
            .padding(
                horizontal = m.d(12f),
                vertical = m.d(if (style == CampaignCtaStyle.Filled) 7f else 6.5f),
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The text and the arrow share one color chosen to contrast with the background: orange on
        // white for Filled, and white over the image for Outline.
        val fg = when (style) {
            CampaignCtaStyle.Filled -> HomeBizOrange
            CampaignCtaStyle.Outline -> Color.White
        }
        Text(
            text = label,
            color = fg,
            fontSize = m.t(12f),
            fontWeight = FontWeight.SemiBold,
            lineHeight = m.t(14f),
            maxLines = 1,
        )
        Spacer(Modifier.width(m.d(4f)))
        Icon(
            imageVector = NearbyBizIcons.arrowRight,
            contentDescription = null,
            modifier = Modifier.size(m.i(13f)),
            tint = fg,
        )
    }
}

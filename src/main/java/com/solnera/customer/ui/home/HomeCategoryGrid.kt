/*
 * Shows a fixed two-row grid of home-screen service tiles and passes each tap to the caller as a
 * HomeCategoryAction. The tile table is built once. Assist tiles look up their service item by id
 * in AssistServices.homeGrid and fall back to a local item, while the motor and coming-soon tiles
 * carry their action directly. HomeCategoryGrid lays out the rows and hands each tile, with its
 * row's aspect ratio, to CategoryTileCard to draw.
 */
package com.solnera.customer.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnera.core.model.AssistServices
import com.solnera.core.model.HomeServiceItem
import com.solnera.core.model.MotorHomeAction
import com.solnera.customer.R

/**
 * Handles no taps itself: each tile's fixed action goes to onAction, so the caller decides what
 * Assist, Motor and Soon do.
 */
@Composable
internal fun HomeCategoryGrid(
    onAction: (HomeCategoryAction) -> Unit,
) {
    // remember has no keys, so the table and its lookup map are built on first composition and
    // reused on every recomposition until this leaves composition.
    val rows = remember {
        // associateBy keeps the last item for a repeated id, so a duplicate id in homeGrid
        // resolves to the later entry.
        val byId = AssistServices.homeGrid.associateBy { it.id }
        // Each pair holds a row's width-to-height ratio and its tiles. Tiles share the row width
        // equally, so the ratio sets their height. For a 360dp row, the first row gives (360 −
        // 3×8)/4 = 84dp wide and 84/0.92 ≈ 91dp tall, and the second gives (360 − 4×8)/5 ≈ 65.6dp
        // wide and ≈ 85dp tall.
        listOf(
            0.92f to listOf(
                HomeCategoryTile(
                    id = "tow",
                    label = "Çekici" + "\nYol Yardım",
                    imageRes = R.drawable.yf_svc_tow,
                    action = "tow".assistAction(byId, "Çekici"),
                ),
                HomeCategoryTile(
                    id = "motor_transfer",
                    label = "Motosiklet" + "\nTransferi",
                    imageRes = R.drawable.yf_svc_motor,
                    action = HomeCategoryAction.Motor(MotorHomeAction.Transfer),
                ),
                HomeCategoryTile(
                    id = "tire",
                    label = "Lastik" + "\nYardımı",
                    imageRes = R.drawable.yf_svc_tire,
                    action = "tire".assistAction(byId, "Lastikçi"),
                ),
                HomeCategoryTile(
                    id = "charge",
                    label = "Şarj Takviye" + "\n(Elektrikli Araçlar)",
                    imageRes = R.drawable.yf_svc_charge,
                    action = HomeCategoryAction.Assist(
                        HomeServiceItem(
                            id = "charge",
                            label = "Şarj Takviye",
                            hint = "Elektrikli araçlar",
                            assistType = 8,
                        ),
                    ),
                ),
            ),
            0.77f to listOf(
                HomeCategoryTile(
                    id = "electric",
                    label = "Oto" + "\nElektrik",
                    imageRes = R.drawable.yf_svc_electric,
                    action = "electric".assistAction(byId, "Oto elektrik"),
                ),
                HomeCategoryTile(
                    id = "mechanic",
                    label = "Oto" + "\nTamirci",
                    imageRes = R.drawable.yf_svc_mechanic,
                    action = "mechanic".assistAction(byId, "Oto tamirci"),
                ),
                HomeCategoryTile(
                    id = "insurance",
                    label = "Sigorta",
                    imageRes = R.drawable.yf_svc_insurance,
                    action = HomeCategoryAction.Soon("Sigorta — yakında"),
                ),
                HomeCategoryTile(
                    id = "rideshare",
                    label = "Yolculuk" + "\nPaylaşımı",
                    imageRes = R.drawable.yf_svc_rideshare,
                    action = HomeCategoryAction.Soon("Yol paylaşımı yakında"),
                ),
                HomeCategoryTile(
                    id = "gps",
                    label = "GPS" + "\nTakip",
                    imageRes = R.drawable.yf_svc_gps,
                    action = HomeCategoryAction.Motor(MotorHomeAction.Track),
                ),
            ),
        )
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        rows.forEach { (aspect, items) ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) splits the width left after the 8dp gaps equally, however many tiles
                // the row holds.
                items.forEach { tile ->
                    CategoryTileCard(
                        tile = tile,
                        aspect = aspect,
                        onClick = { onAction(tile.action) },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

// Uses the known service for this id, or a bare fallback item when none is registered.
private fun String.assistAction(
    byId: Map<String, HomeServiceItem>,
    fallbackTitle: String,
): HomeCategoryAction.Assist =
    HomeCategoryAction.Assist(
        byId[this] ?: HomeServiceItem(
            id = this,
            label = fallbackTitle,
            hint = "",
            assistType = null,
        ),
    )

/**
 * Draws one tile: a picture filling the card, with a label strip laid over its bottom edge.
 */
@Composable
private fun CategoryTileCard(
    tile: HomeCategoryTile,
    aspect: Float,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The incoming weight modifier comes first, so the width is fixed before aspectRatio derives
    // the height. clip precedes background and clickable, so the fill and the press indication
    // stay inside the rounded corners.
    Box(
        modifier = modifier
            .aspectRatio(aspect)
            .clip(CardShape)
            .background(CardBg)
            .border(1.dp, CardBorder, CardShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop with TopCenter fills the card and trims any excess from the bottom or evenly from
        // the sides, keeping the top of the picture visible above the strip. The label, line break
        // included, is also the accessibility description.
        Image(
            painter = painterResource(tile.imageRes),
            contentDescription = tile.label,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop,
        )
        // Placed after the Image, so it draws on top, and its opaque fill hides the picture behind
        // the text.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(CardBg)
                .padding(horizontal = 4.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Text that wraps past two lines ends in an ellipsis. With a 13sp line height, the
            // strip is about 26sp of text plus 12dp of padding.
            Text(
                text = tile.label,
                color = LabelColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Used for both the card fill and the label strip, so the strip matches the card.
 */
private val CardBg = Color.White
private val CardBorder = Color(0xFFE5E7EB)
private val LabelColor = Color(0xFF111827)
/**
 * Shared by clip and border, so the outline follows the clipped corners.
 */
private val CardShape = RoundedCornerShape(16.dp)

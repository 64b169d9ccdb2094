/*
 * Shows a swipeable carousel of promo blocks with page dots beneath it, and advances to the next
 * block on a timer. The pager state drives both the visible page and the dot highlight. A
 * restartable effect keyed on the settled page and the pause flag runs the timer. Tapping a block
 * hands the slide to the caller.
 */
package com.solnera.customer.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.solnera.core.ui.SolneraColors
import com.solnera.customer.R
import kotlinx.coroutines.delay

/**
 * Each slide's id must also be a key in PromoWords, because the caption lookup below throws for a
 * missing key.
 */
private val PromoSlides = listOf(
    HomePromoSlide("motor_transfer", R.drawable.yf_promo_motor_transfer, "motor_transfer"),
    HomePromoSlide("gps_track", R.drawable.yf_promo_gps, "gps_track"),
)

/** Blok görselleri yazısız yer tutucular; her bloğun adı üstüne yazılır. */
private val PromoWords = mapOf("motor_transfer" to "Motosiklet Transferi", "gps_track" to "GPS Takip")

/** Tanıtım blokları; kaydırma sürerken ([pauseAutoAdvance]) otomatik ilerleme durur. */
@Composable
fun HomePromoSlider(
    pauseAutoAdvance: Boolean,
    onBlockClick: (HomePromoSlide) -> Unit,
) {
    val m = rememberHeroScale()
    val pager = rememberPagerState(pageCount = { PromoSlides.size })
    // Keying on settledPage restarts the 6-second wait after every settle, so a manual swipe gives
    // the new page a full interval. Keying on pauseAutoAdvance restarts the loop when pausing
    // starts or ends.
    LaunchedEffect(pager.settledPage, pauseAutoAdvance) {
        while (true) {
            delay(6000)
            // While paused or mid-drag the loop keeps ticking but skips the move, so auto-advance
            // resumes on the next tick after the condition clears.
            if (!pauseAutoAdvance && !pager.isScrollInProgress) {
                // Wraps past the last slide. With two slides, page 1 goes to (1 + 1) % 2 = 0.
                pager.animateScrollToPage((pager.currentPage + 1) % PromoSlides.size)
            }
        }
    }
    Column(Modifier.fillMaxWidth()) {
        HorizontalPager(state = pager, pageSpacing = m.d(10f)) { page ->
            val slide = PromoSlides[page]
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(m.d(180f))
                    .clip(RoundedCornerShape(m.d(18f)))
                    .clickable { onBlockClick(slide) },
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(slide.imageRes),
                    contentDescription = slide.id,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop,
                )
                // getValue throws NoSuchElementException if the slide id has no caption entry.
                Text(PromoWords.getValue(slide.id), color = Color.White, fontSize = m.t(20f), fontWeight = FontWeight.Bold)
            }
        }
        Row(
            Modifier
                .fillMaxWidth()
                .padding(top = m.d(8f)),
            horizontalArrangement = Arrangement.spacedBy(m.d(5f), Alignment.CenterHorizontally),
        ) {
            // One dot per slide. The current page's dot is drawn 7 units and orange, the others 6
            // units and grey.
            PromoSlides.indices.forEach { i ->
                Box(
                    Modifier
                        .size(m.d(if (pager.currentPage == i) 7f else 6f))
                        .clip(CircleShape)
                        .background(if (pager.currentPage == i) SolneraColors.Orange else Color(0xFFD9DCE1)),
                )
            }
        }
    }
}

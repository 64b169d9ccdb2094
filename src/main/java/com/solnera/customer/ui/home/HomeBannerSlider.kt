/*
 * Renders the home-screen banner carousel: a fixed-height horizontal pager with rounded top
 * corners, dot indicators when there is more than one banner, and a timed auto-advance.
 * HomeBannerSlider owns the pager state and the timer effect. It hands each page's item to
 * BannerSlide, which stacks an image, a dark gradient, title lines, a bullet list and a
 * call-to-action button. CTA clicks go back out through onBannerAction with that page's banner. A
 * shared nested-scroll connection on the pager container splits fling velocity by direction, and
 * an empty banner list shows a grey loading placeholder instead of the pager.
 */
package com.solnera.customer.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnera.core.ui.SolneraColors
import com.solnera.core.ui.solneraFont
import kotlinx.coroutines.delay

/**
 * The placeholder and the pager container both use this height, so the layout keeps its size when
 * real banners replace the placeholder.
 */
private val BannerHeight = 208.dp
private val BannerShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
private val BrandOrange = SolneraColors.Orange

// Sur carousel: le geste vertical dominant est libéré vers le parent.
private val ReleaseVerticalToParent =
    object : NestedScrollConnection {
        // Returns zero, so this connection claims none of the scroll left over after the pager has
        // scrolled.
        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource,
        ) = Offset.Zero

        // Returns the velocity claimed here before the pager flings. For available (300, 900) the
        // vertical part dominates, so nothing is claimed. For (900, 300) it claims (0, 300),
        // leaving only the horizontal 900 for the pager.
        override suspend fun onPreFling(available: Velocity) =
            if (kotlin.math.abs(available.y) > kotlin.math.abs(available.x)) {
                Velocity.Zero
            } else {
                Velocity(0f, available.y)
            }

        // Claims none of the velocity that remains after the fling.
        override suspend fun onPostFling(
            consumed: Velocity,
            available: Velocity,
        ) = Velocity.Zero
    }

/** Ana sayfa banner kaydırıcısı; birden fazla banner varsa 5,5 saniyede bir otomatik ilerler. */
@Composable
fun HomeBannerSlider(
    /** CTA butonuna tıklanınca ilgili banner ile çağrılır. */
    onBannerAction: (HomeBannerItem) -> Unit,
    /** true iken otomatik ilerleme durur. */
    pauseAutoAdvance: Boolean = false,
    /** Gösterilecek bannerlar; varsayılan [HomeBannerDemoSource]. */
    banners: List<HomeBannerItem> = remember { HomeBannerDemoSource.activeBanners() },
) {
    // The early return below means the pager is never built with zero pages, and the placeholder
    // keeps the same size and clipping as the real carousel.
    if (banners.isEmpty()) {
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(BannerHeight)
                    .clip(BannerShape)
                    .background(Color(0xFFF0F1F3)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                "Banner yükleniyor…",
                color = Color(0xFF788191),
                fontSize = 13.sp,
            )
        }
        return
    }

    // pageCount is a lambda, so the pager reads the current banners.size on each recomposition
    // rather than the size at first composition.
    val pagerState = rememberPagerState(pageCount = { banners.size })
    val multi = banners.size > 1
    // Keying on settledPage restarts the countdown whenever a page settles, whether after a manual
    // swipe or after an automatic step. Keying on pauseAutoAdvance and the list size restarts it
    // when those change.
    LaunchedEffect(pagerState.settledPage, banners.size, pauseAutoAdvance) {
        // With a single banner there is nothing to advance to, so the effect ends at once.
        if (!multi) return@LaunchedEffect
        delay(5500)
        while (true) {
            // While paused or while a drag or scroll is running, this tick is skipped and the loop
            // waits another 5.5 seconds before checking again.
            if (!pauseAutoAdvance && !pagerState.isScrollInProgress) {
                // Wraps around at the end: with 3 banners and current page 2, (2 + 1) % 3 gives 0,
                // the first banner.
                val next = (pagerState.currentPage + 1) % banners.size
                // Jumps without animation. The resulting change of settledPage cancels this effect
                // and starts a fresh one with a new 5.5-second delay.
                pagerState.scrollToPage(next)
            }
            delay(5500)
        }
    }

    // The nested-scroll connection sits on the container around the pager, so flings leaving the
    // pager pass through it.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(BannerHeight)
                .clip(BannerShape)
                .nestedScroll(ReleaseVerticalToParent),
        contentAlignment = Alignment.TopStart,
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
        ) { page ->
            val item = banners[page]
            BannerSlide(
                item = item,
                onCta = { onBannerAction(banners[page]) },
            )
        }

        // Indicators are drawn only when there are at least two banners, the same condition that
        // enables auto-advance.
        if (multi) {
            Row(
                modifier =
                    Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                for (i in 0 until banners.size) {
                    // Follows currentPage, so the highlighted dot can change during a swipe before
                    // the page has settled.
                    val active = pagerState.currentPage == i
                    Box(
                        modifier =
                            Modifier
                                .padding(horizontal = 2.5.dp)
                                .size(if (active) 6.dp else 5.dp)
                                .clip(CircleShape)
                                .background(
                                    if (active) BrandOrange else Color.White.copy(alpha = 0.55f),
                                ),
                    )
                }
            }
        }
    }
}

@Composable
private fun BannerSlide(
    item: HomeBannerItem,
    onCta: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // With an image, it is cropped to fill the slide and anchored top-right, then shifted
        // horizontally by the item's offset in dp. Without an image, a flat grey box fills the
        // slide instead.
        item.imageRes?.let { resId ->
            Image(
                painter = painterResource(resId),
                contentDescription = item.id,
                modifier =
                    Modifier
                        .fillMaxSize()
                        .offset(x = item.imageOffsetXDp.dp),
                alignment = Alignment.TopEnd,
                contentScale = ContentScale.Crop,
            )
        } ?: Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(Color(0xFFE8EAED)),
        )

        // Left text readability: stronger dark overlay on left, fading right.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.horizontalGradient(
                            colorStops =
                                arrayOf(
                                    0.00f to Color.Black.copy(alpha = 0.60f),
                                    0.45f to Color.Black.copy(alpha = 0.28f),
                                    0.75f to Color.Transparent,
                                    1.00f to Color.Transparent,
                                ),
                        ),
                    ),
        )

        // The 60 dp bottom padding keeps the text clear of the CTA button, which reaches 52 dp up
        // from the bottom (16 dp margin plus 36 dp height).
        Column(
            modifier =
                Modifier
                    .align(Alignment.TopStart)
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 18.dp, end = 12.dp, bottom = 60.dp),
        ) {
            // Blank title lines are dropped. The first two kept lines are white and the third is
            // orange, so each colour stays tied to its line slot and not to its position in the
            // result.
            val titleParts =
                listOfNotNull(
                    item.titleLine1.takeIf { it.isNotBlank() }?.let { it to Color.White },
                    item.titleLine2.takeIf { it.isNotBlank() }?.let { it to Color.White },
                    item.titleLine3.takeIf { it.isNotBlank() }?.let { it to BrandOrange },
                )
            if (titleParts.isNotEmpty()) {
                val titleText =
                    buildAnnotatedString {
                        // A newline goes only between kept parts. If titleLine2 is blank, the text
                        // is line1, a newline, then line3 in orange.
                        titleParts.forEachIndexed { index, (text, color) ->
                            if (index > 0) append('\n')
                            withStyle(
                                SpanStyle(
                                    color = color,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.ExtraBold,
                                    fontStyle = FontStyle.Italic,
                                ),
                            ) {
                                append(text)
                            }
                        }
                    }
                // Limited to 48% of the column width so the title stays on the darker left side of
                // the gradient.
                Text(
                    text = titleText,
                    modifier = Modifier.fillMaxWidth(0.48f),
                    textAlign = TextAlign.Start,
                    lineHeight = 19.sp,
                    maxLines = 3,
                    style =
                        TextStyle(
                            fontFamily = solneraFont,
                            lineHeightStyle =
                                LineHeightStyle(
                                    alignment = LineHeightStyle.Alignment.Center,
                                    trim = LineHeightStyle.Trim.Both,
                                ),
                        ),
                )
            }

            // The 10 dp spacer is added only when there are bullets, so a title-only slide has no
            // trailing gap.
            if (item.bullets.isNotEmpty()) {
                Spacer(modifier = Modifier.height(10.dp))
                // Each row except the last gets 5 dp of bottom spacing. With 3 bullets, indices 0
                // and 1 get 5 dp and index 2, the lastIndex, gets none.
                item.bullets.forEachIndexed { index, line ->
                    Row(
                        modifier = Modifier.padding(bottom = if (index < item.bullets.lastIndex) 5.dp else 0.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier =
                                Modifier
                                    .size(16.dp)
                                    .clip(CircleShape)
                                    .background(BrandOrange),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = "✓",
                                color = Color.White,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 11.sp,
                            )
                        }
                        Spacer(modifier = Modifier.width(7.dp))
                        // Bullet text is cut to one line, so a long bullet does not wrap into the
                        // next row.
                        Text(
                            text = line,
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 16.sp,
                            maxLines = 1,
                        )
                    }
                }
            }
        }

        // The button is drawn only when it has non-blank text, so clearing buttonText removes the
        // click target entirely.
        if (item.buttonText.isNotBlank()) {
            // Modifier order matters here. The outer padding sits outside the clip, background and
            // click area, so the margin is not clickable. The clickable comes after the clip, so
            // its touch feedback stays inside the pill. The 18 dp corner radius is half of the 36
            // dp height, which gives fully round ends.
            Row(
                modifier =
                    Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 20.dp, bottom = 16.dp)
                        .height(36.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .background(BrandOrange)
                        .clickable(onClick = onCta)
                        .padding(horizontal = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = item.buttonText,
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Icon(
                    imageVector = NearbyBizIcons.arrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.White,
                )
            }
        }
    }
}

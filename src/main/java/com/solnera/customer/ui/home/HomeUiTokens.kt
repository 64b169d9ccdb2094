/*
 * Holds shared sizing and color values for the home UI. homeContentWidthDp caps the screen width
 * at 480dp. Both scale helpers divide that width by a mockup width and pass the ratio, a text
 * boost and the system font scale to HomeMockupScale, rebuilding it only when a remember key
 * changes.
 */
package com.solnera.customer.ui.home

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import kotlin.math.min

const val HomeMaxContentWidthDp: Int = 480

internal const val HomeMaxFontScale: Float = 1.15f

@Composable
fun homeContentWidthDp(): Int {
  val config: Configuration = LocalConfiguration.current
  // On a 412dp-wide screen this returns 412. On a 600dp screen it returns 480.
  return min(config.screenWidthDp, HomeMaxContentWidthDp)
}

/**
 * Layout scale from mockup pixels (laid out for [baseWidth]) to the current content width dp.
 */
@Composable
fun rememberHomeScale(baseWidth: Float = 576f, textBoost: Float = 1.15f): HomeMockupScale {
  val widthDp = homeContentWidthDp()
  val fontScale = LocalDensity.current.fontScale
  // With the defaults at full width, 480 / 576 gives a ratio of about 0.833. A rotation or
  // font-size change yields a new scale.
  return remember(widthDp, fontScale, baseWidth, textBoost) { HomeMockupScale(widthDp / baseWidth, textBoost, fontScale) }
}

/** Hero scale: content width less 28dp, against a 466-wide mockup, with a fixed text boost. */
@Composable
fun rememberHeroScale(): HomeMockupScale {
  val widthDp = homeContentWidthDp()
  val fontScale = LocalDensity.current.fontScale
  // At full width, (480 - 28) / 466 is about 0.97.
  return remember(widthDp, fontScale) { HomeMockupScale((widthDp - 28) / 466f, 1.12f, fontScale) }
}

val HomeBizTitleColor: Color = Color(0xFF1B2333)

val HomeBizTextDark: Color = Color(0xFF1E2028)

val HomeBizTextGray: Color = Color(0xFF8A8D96)

val HomeBizPinGray: Color = Color(0xFF454B57)

val HomeBizOrange: Color = Color(0xFFF26E0A)

val HomeMinTouch: Dp = 48.dp

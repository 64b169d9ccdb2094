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

public const val HomeMaxContentWidthDp: Int = 480

private const val HomeMaxFontScale: Float = 1.15f

@Composable
public fun homeContentWidthDp(): Int {
  val config: Configuration = LocalConfiguration.current
  return min(config.screenWidthDp, HomeMaxContentWidthDp)
}

/**
 * Layout scale from mockup pixels (laid out for [baseWidth]) to the current content width dp.
 */
@Composable
public fun rememberHomeScale(baseWidth: Float = 576f, textBoost: Float = 1.15f): HomeMockupScale {
  val widthDp = homeContentWidthDp()
  val fontScale = LocalDensity.current.fontScale
  return remember(widthDp, fontScale, baseWidth, textBoost) { HomeMockupScale(widthDp / baseWidth, textBoost, fontScale) }
}

/** Hero scale: content width less 28dp, against a 466-wide mockup, with a fixed text boost. */
@Composable
public fun rememberHeroScale(): HomeMockupScale {
  val widthDp = homeContentWidthDp()
  val fontScale = LocalDensity.current.fontScale
  return remember(widthDp, fontScale) { HomeMockupScale((widthDp - 28) / 466f, 1.12f, fontScale) }
}

public val HomeBizTitleColor: Color = Color(0xFF1B2333)

public val HomeBizTextDark: Color = Color(0xFF1E2028)

public val HomeBizTextGray: Color = Color(0xFF8A8D96)

public val HomeBizPinGray: Color = Color(0xFF454B57)

public val HomeBizOrange: Color = Color(0xFFF26E0A)

public val HomeMinTouch: Dp = 48.dp

/*
 * Builds the home screen's slide-in drawer: a full-screen dimming scrim with a left-anchored panel
 * on top of it. Two Animatables drive the panel's horizontal offset, its shadow and the scrim
 * alpha, and a LaunchedEffect runs them whenever `expanded` changes. The panel's profile card
 * comes from the raw display name via sideMenuProfile, which sends phone-like values through
 * formatTrMobileDisplay; below it is a scrolling list of SideMenuItem rows under
 * SideMenuSectionLabel headings. Scrim and close-button taps only call onDismissRequest. The panel
 * slides out when `expanded` becomes false, and onFullyClosed runs once that slide finishes.
 */
package com.solnera.customer.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.solnera.core.ui.SolneraColors
import com.solnera.customer.R
import kotlinx.coroutines.launch

/**
 * Maps the optional display name to a greeting, a subtitle and an avatar initial by one of three
 * paths. Blank input gets the generic greeting with no initial. Phone-like input shows the
 * formatted number as its subtitle. Anything else greets by its first word. Example: "123" has too
 * few digits to count as a phone, so the greeting ends in "123" and the initial is null because
 * there is no letter.
 */
private fun sideMenuProfile(raw: String?): SideMenuProfileUi {
    // Null and whitespace-only input both collapse to empty here, so they take the same default
    // branch.
    val norm = raw?.trim().orEmpty()
    if (norm.isEmpty()) {
        return SideMenuProfileUi(
            greeting = "Merhaba",
            subtitle = "Solnera üyesi",
            initial = null,
        )
    }

    val digits = norm.filter { it.isDigit() }
    // A value counts as a phone only if it has at least 10 digits and holds nothing but digits,
    // plus signs and spaces. "0555-000-1122" fails on the hyphens and is treated as a name.
    val looksPhone =
        digits.length >= 10 && norm.all { it.isDigit() || it == '+' || it == ' ' }

    if (looksPhone) {
        return SideMenuProfileUi(
            greeting = "Merhaba",
            subtitle = formatTrMobileDisplay(digits),
            initial = null,
        )
    }

    // Keeps the text up to the first space, so a multi-word name contributes only its first word
    // to the greeting.
    val firstName = norm.substringBefore(' ').trim().ifBlank { norm }
    // Picks the first letter anywhere in that word, skipping leading digits or symbols, and
    // uppercases it. With no letter, the initial is null and the avatar falls back to the profile
    // icon.
    val initial = firstName
        .firstOrNull { it.isLetter() }
        ?.uppercaseChar()
        ?.toString()

    return SideMenuProfileUi(
        greeting = "Merhaba, $firstName",
        subtitle = "Hesabını yönet",
        initial = initial,
    )
}

/**
 * Every branch with ten or more digits keeps only the last ten, which drops a leading country code
 * or trunk zero. Example: "+90 555 000 11 22" arrives as "905550001122"; the first branch keeps
 * "5550001122", and the result is "0555 000 11 22".
 */
private fun formatTrMobileDisplay(digits: String): String {
    val local = when {
        digits.length >= 12 && digits.startsWith("90") -> digits.takeLast(10)
        digits.length >= 11 && digits.startsWith("0") -> digits.takeLast(10)
        digits.length >= 10 -> digits.takeLast(10)
        else -> digits
    }
    // Input that does not yield exactly ten digits is not grouped; it is only prefixed with 0.
    if (local.length != 10) return "0$local"
    // Splits the ten digits into 3-3-2-2 groups behind a leading 0.
    val g1 = local.substring(0, 3)
    val g2 = local.substring(3, 6)
    val g3 = local.substring(6, 8)
    val g4 = local.substring(8, 10)
    return "0$g1 $g2 $g3 $g4"
}

@Composable
fun HomeSideMenu(
    expanded: Boolean,
    statusTop: Dp,
    navBottom: Dp,
    isLoggedIn: Boolean,
    userDisplayName: String?,
    onDismissRequest: () -> Unit,
    onFullyClosed: () -> Unit,
    onLogin: () -> Unit,
    onTrips: () -> Unit,
    onRequests: () -> Unit,
    onAccount: () -> Unit,
    onHasar: () -> Unit,
    onSigorta: () -> Unit,
    onNotifications: () -> Unit,
    onHelp: () -> Unit,
    onLogout: () -> Unit,
) {
    val config = LocalConfiguration.current
    // The panel is 80% of the screen width, capped at 300dp. A 360dp screen gives 288dp; a 411dp
    // screen gives 328.8, which is capped to 300dp.
    val drawerW = minOf(config.screenWidthDp * 0.8f, 300f).dp
    // slide: -1 = fully hidden off-screen, 0 = fully open
    val slide = remember { Animatable(-1f) }
    // Scrim alpha. It starts at 0 so the scrim is transparent before the first open.
    val dim = remember { Animatable(0f) }
    // Remembered so every animation reuses one spring. A damping ratio below 1 lets values
    // overshoot slightly before they settle.
    val springSpec = remember {
        spring<Float>(dampingRatio = 0.86f, stiffness = 380f)
    }
    // Restarts whenever `expanded` changes, and cancels any animation still running for the
    // previous value.
    LaunchedEffect(expanded) {
        if (expanded) {
            // Snapping first makes every open start from fully hidden and transparent, even when a
            // close was cut short midway.
            slide.snapTo(-1f)
            dim.snapTo(0f)
            // Dimming runs in a child coroutine, so it proceeds alongside the slide instead of
            // after it.
            launch(block = SideMenuDimIn(dim, springSpec))
            slide.animateTo(0f, springSpec)
        } else {
            launch(block = SideMenuDimOut(dim, springSpec))
            slide.animateTo(-1f, springSpec)
            // Reached only after the slide-out completes, without waiting for the dim coroutine.
            // If `expanded` turns true first, this coroutine is cancelled and onFullyClosed is not
            // called. It also runs on a first composition that starts collapsed, once the
            // already-hidden slide settles.
            onFullyClosed()
        }
    }

    // The scrim dismisses only while `expanded` is true and the panel is more than 15% of the way
    // in (slide above -0.85). Taps early in an opening and all taps during a close are ignored.
    val scrimInteractive = expanded && slide.value > -0.85f
    // Recomputed only when the display name changes.
    val profile = remember(userDisplayName) { sideMenuProfile(userDisplayName) }

    val line = Color(0xFFF0F1F3)
    val ink = Color(0xFF1A1D26)
    val mute = Color(0xFF8B909A)

    // zIndex 8 draws the whole menu above lower-z siblings in the parent layout.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(8f),
        contentAlignment = Alignment.TopStart,
    ) {
        // Full-screen scrim. It is drawn before the panel, so the panel covers it on the left.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = dim.value))
                .then(
                    if (scrimInteractive) {
                        Modifier.clickable(onClick = onDismissRequest)
                    } else {
                        Modifier
                    },
                ),
        )
        // graphicsLayer comes before shadow, clip and background, so all of them are drawn inside
        // the translated layer and move with the panel.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .width(drawerW)
                .align(Alignment.CenterStart)
                .graphicsLayer {
                    // Slide -1 shifts the panel left by its full width, off-screen, and 0 leaves
                    // it in place. A spring overshoot past 0 nudges it slightly right. Shadow
                    // elevation follows slide + 1 clamped to 0..1, so it is 0dp hidden and 10dp
                    // open, and never exceeds 10dp during overshoot.
                    translationX = slide.value * drawerW.toPx()
                }
                .shadow(
                    elevation = (10.dp * ((slide.value + 1f).coerceIn(0f, 1f))),
                    shape = RoundedCornerShape(topEnd = 18.dp, bottomEnd = 18.dp),
                    ambientColor = Color(0x18000000),
                    spotColor = Color(0x18000000),
                )
                .clip(RoundedCornerShape(topEnd = 18.dp, bottomEnd = 18.dp))
                .background(SolneraColors.White),
        ) {
            // Top padding adds the caller's statusTop inset to 10dp, so the header clears whatever
            // sits above it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 18.dp, top = statusTop + 10.dp, end = 12.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(R.drawable.yf_site_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.width(10.dp))
                Text(
                    text = "Solnera",
                    modifier = Modifier.weight(1f),
                    color = ink,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // 36dp circular close target. Like a scrim tap, it only requests dismissal and
                // does not animate anything itself.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .clickable(onClick = onDismissRequest),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = SideMenuIcons.close,
                        contentDescription = "Kapat",
                        modifier = Modifier.size(18.dp),
                        tint = mute,
                    )
                }
            }

            // Profile card with a rounded tinted background; the inner 16dp padding is applied
            // after the clip, so it sits inside the card.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 8.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(Color(0xFFF7F8FA))
                    .padding(16.dp),
            ) {
                // Branches on isLoggedIn, not on the name. A logged-in user with a null name still
                // gets the generic greeting and the profile icon.
                if (isLoggedIn) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .clickable(onClick = onAccount),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier = Modifier
                                .size(52.dp)
                                .clip(CircleShape)
                                .background(SolneraColors.Orange.copy(alpha = 0.12f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Shows the letter when sideMenuProfile found one; otherwise shows the
                            // profile icon in the same 52dp circle.
                            if (profile.initial != null) {
                                Text(
                                    text = profile.initial,
                                    color = SolneraColors.Orange,
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            } else {
                                Icon(
                                    imageVector = SideMenuIcons.profile,
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    tint = SolneraColors.Orange,
                                )
                            }
                        }
                        Spacer(Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = profile.greeting,
                                color = ink,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                            // sideMenuProfile sets a subtitle on every path, but the row still
                            // skips the line when it is null.
                            profile.subtitle?.let { sub ->
                                Text(
                                    text = sub,
                                    modifier = Modifier.padding(top = 3.dp),
                                    color = mute,
                                    fontSize = 12.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }
                        }
                        Icon(
                            imageVector = SideMenuIcons.chevron,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = Color(0xFFC5C8D0),
                        )
                    }
                } else {
                    // Logged-out users get a full-width login button, with HomeMinTouch as its
                    // minimum height.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = HomeMinTouch)
                            .clip(RoundedCornerShape(14.dp))
                            .background(SolneraColors.Orange)
                            .clickable(onClick = onLogin)
                            .padding(horizontal = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        Icon(
                            imageVector = SideMenuIcons.profile,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = SolneraColors.White,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = "Hesabına giriş yap",
                            color = SolneraColors.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }

            // weight(1f) gives this list the height left between the profile card and the footer.
            // The footer stays pinned at the bottom and only the list scrolls.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 8.dp, vertical = 8.dp),
            ) {
                SideMenuSectionLabel("Hesabım")
                SideMenuItem(SideMenuIcons.trips, "Yolculuklar", onTrips)
                SideMenuItem(SideMenuIcons.document, "Taleplerim", onRequests)
                SideMenuItem(SideMenuIcons.profile, "Hesabım", onAccount)
                SideMenuItem(SideMenuIcons.bell, "Bildirimler", onNotifications)

                Spacer(Modifier.height(4.dp))
                SideMenuSectionLabel("Destek")
                SideMenuItem(SideMenuIcons.document, "Hasar kaydı", onHasar)
                SideMenuItem(SideMenuIcons.shield, "Sigorta / belge", onSigorta)
                SideMenuItem(SideMenuIcons.help, "Yardım Çağır", onHelp)

                // The divider and the logout row appear only when logged in. The other items are
                // shown in both states and leave any gating to their callbacks.
                if (isLoggedIn) {
                    Spacer(Modifier.height(4.dp))
                    // 1dp divider inset 12dp from each side.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                            .height(1.dp)
                            .background(line),
                    )
                    SideMenuItem(
                        icon = SideMenuIcons.logout,
                        title = "Çıkış yap",
                        danger = true,
                        onClick = onLogout,
                    )
                }
            }

            // Footer label padded by navBottom plus 14dp, so it clears the bottom inset passed in
            // by the caller.
            Text(
                text = "Solnera",
                modifier = Modifier
                    .padding(bottom = navBottom + 14.dp)
                    .align(Alignment.CenterHorizontally),
                color = mute.copy(alpha = 0.7f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Section heading; Kotlin's String.uppercase is locale-invariant, so "Hesabım" becomes "HESABIM".
 */
@Composable
private fun SideMenuSectionLabel(text: String) {
    Text(
        text = text.uppercase(),
        modifier = Modifier.padding(start = 14.dp, top = 10.dp, bottom = 2.dp),
        color = Color(0xFFA0A4AD),
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.6.sp,
    )
}

/**
 * One menu row: icon, title and trailing chevron, with the whole rounded row clickable.
 */
@Composable
private fun SideMenuItem(
    icon: ImageVector,
    title: String,
    onClick: () -> Unit,
    danger: Boolean = false,
) {
    // `danger` switches the text and the icon to one shared color instead of two separate ones.
    val ink = if (danger) Color(0xFFB42318) else Color(0xFF1A1D26)
    val iconTint = if (danger) Color(0xFFB42318) else Color(0xFF5C6370)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = iconTint,
        )
        Spacer(Modifier.width(14.dp))
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = ink,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
        // Danger rows, such as logout, omit the trailing chevron.
        if (!danger) {
            Icon(
                imageVector = SideMenuIcons.chevron,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Color(0xFFC5C8D0),
            )
        }
    }
}

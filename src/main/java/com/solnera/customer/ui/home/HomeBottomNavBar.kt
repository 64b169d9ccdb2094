/*
 * Draws the home screen's bottom tab bar: a white row of six tabs with a raised round help button
 * set over a gap in the middle. The caller owns the selected tab and the unread count, and is told
 * about taps through onSelect and onCenter. Each tab builds its own icon, colour and optional
 * count badge from whether it matches selected. The bar holds no state of its own.
 */
package com.solnera.customer.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnera.core.ui.SolneraColors
import com.solnera.customer.R

/** Alt sekme çubuğu: üç sekme, ortada yükseltilmiş yardım düğmesi, üç sekme. */
@Composable
fun HomeBottomNavBar(
    selected: HomeTab,
    unreadMessages: Int,
    onSelect: (HomeTab) -> Unit,
    onCenter: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Height of the system navigation bar inset, added below the tabs so they sit above the
    // gesture or button area.
    val nav = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Aligning to TopCenter pins the 60dp help button to the top edge. The tab row starts 22dp
    // lower, so the button rises 22dp above the bar and overlaps it by 38dp.
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        // Order matters here: the background comes before the inset padding, so the white fill and
        // the shadow reach under the system bar. The height comes after it, so the total height is
        // 66dp plus the inset.
        Row(
            Modifier
                .padding(top = 22.dp)
                .fillMaxWidth()
                .shadow(10.dp, ambientColor = Color(0x22000000), spotColor = Color(0x22000000))
                .background(SolneraColors.White)
                .padding(bottom = nav)
                .height(66.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only the Messages tab is given a badge count; every other tab passes 0, which hides
            // the badge.
            NavTab(HomeTab.Home, "Ana Sayfa", selected, 0, onSelect)
            NavTab(HomeTab.Services, "Hizmetler", selected, 0, onSelect)
            NavTab(HomeTab.Market, "Market", selected, 0, onSelect)
            // This 64dp gap is slightly wider than the 60dp help button, so no tab lies under it.
            // The six weighted tabs split the remaining width equally.
            Spacer(Modifier.width(64.dp))
            NavTab(HomeTab.Messages, "Mesajlar", selected, unreadMessages, onSelect)
            NavTab(HomeTab.Trips, "Yolculuk", selected, 0, onSelect)
            NavTab(HomeTab.Profile, "Profil", selected, 0, onSelect)
        }
        // The shadow is drawn before the clip so it falls outside the circle, and the 3dp white
        // border separates the button from the bar behind it.
        Box(
            Modifier
                .size(60.dp)
                .shadow(8.dp, CircleShape)
                .clip(CircleShape)
                .background(SolneraColors.Orange)
                .border(3.dp, SolneraColors.White, CircleShape)
                .clickable(onClick = onCenter),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    painter = painterResource(R.drawable.ic_tow_truck_white),
                    contentDescription = "Yardım Çağır",
                    modifier = Modifier.size(28.dp),
                    tint = SolneraColors.White,
                )
                Text("Yardım", color = SolneraColors.White, fontSize = 9.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            }
        }
    }
}

/**
 * Picks the filled or outlined icon for a tab. The when is exhaustive over HomeTab, so adding a
 * tab breaks compilation until it gets an icon here.
 */
private fun tabIcon(tab: HomeTab, on: Boolean): ImageVector = when (tab) {
    HomeTab.Home -> SolneraTabIcons.home(on)
    HomeTab.Market -> if (on) Icons.Filled.ShoppingCart else Icons.Outlined.ShoppingCart
    HomeTab.Messages -> if (on) Icons.Filled.Email else Icons.Outlined.Email
    HomeTab.Trips -> SolneraTabIcons.trips(on)
    HomeTab.Services -> SolneraTabIcons.services(on)
    HomeTab.Profile -> SolneraTabIcons.profile(on)
}

@Composable
private fun RowScope.NavTab(
    tab: HomeTab,
    label: String,
    selected: HomeTab,
    badge: Int,
    onSelect: (HomeTab) -> Unit,
) {
    // A tab is highlighted only when it equals the caller's selected tab. Its icon, label and tint
    // all follow this one flag.
    val on = tab == selected
    val tint = if (on) SolneraColors.Orange else Color(0xFF8B909A)
    Column(
        Modifier
            .weight(1f)
            .fillMaxHeight()
            .clickable { onSelect(tab) },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Box {
            Icon(tabIcon(tab, on), contentDescription = null, modifier = Modifier.size(24.dp), tint = tint)
            // The badge appears only for positive counts, and anything above 99 is shown as "99+".
            // For example, 150 displays as "99+" and 0 shows nothing.
            if (badge > 0) {
                Text(
                    text = if (badge > 99) "99+" else badge.toString(),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 8.dp, y = (-4).dp)
                        .clip(CircleShape)
                        .background(SolneraColors.Orange)
                        .padding(horizontal = 5.dp),
                    color = SolneraColors.White,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Spacer(Modifier.height(3.dp))
        Text(label, color = tint, fontSize = 10.sp, fontWeight = FontWeight.Medium, maxLines = 1)
    }
}

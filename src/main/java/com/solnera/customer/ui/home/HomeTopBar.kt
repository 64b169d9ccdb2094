package com.solnera.customer.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnera.core.ui.SolneraColors
import com.solnera.customer.R

@Composable
fun HomeTopBar(
    onOpenMenu: () -> Unit,
    onOpenNotifOrLogin: () -> Unit,
    hasUnreadNotifications: Boolean = true,
) {
    val sideBtn = 40.dp          // size of side icon buttons (menu / bell)
    val sideR = RoundedCornerShape(11.dp) // corner radius of side buttons
    val sideBorder = Color(0xFFE8E8EC)    // side button border color
    val logoH = 30.dp            // logo height
    val logoAspect = 3.5289257f  // logo width:height aspect ratio

    Box(
        Modifier
            .fillMaxWidth()
            .height(68.dp)            // height of top bar
            .background(SolneraColors.White)
            .padding(horizontal = 16.dp), // horizontal margins of top bar
        contentAlignment = Alignment.TopStart
    ) {
        // logo group padding (anchored from center)
        Row(
            Modifier
                .align(Alignment.Center)
                .padding(horizontal = 46.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.yf_wordmark),
                contentDescription = "Solnera",
                modifier = Modifier
                    .height(logoH)
                    .aspectRatio(logoAspect),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.width(8.dp)) // spacing between logo and divider
            Box(
                Modifier
                    .width(1.dp)          // vertical divider thickness
                    .height(16.dp)        // vertical divider height
                    .background(Color(0xFFE2E4E9))
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "her zaman yanında",
                color = Color(0xFF6B7280), // tagline text color
                fontSize = 11.sp,           // tagline font size
                fontWeight = FontWeight.Medium,
                letterSpacing = 0.15.sp,    // letter spacing
                lineHeight = 13.sp,
                softWrap = false, maxLines = 1
            )
        }

        // Hamburger (left)
        Box(
            Modifier
                .align(Alignment.CenterStart)
                .size(sideBtn)
                .clip(sideR)
                .background(SolneraColors.White)
                .border(1.dp, sideBorder, sideR)
                .clickable(onClick = onOpenMenu),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = SolneraTabIcons.menu,
                contentDescription = "Menü",
                tint = Color(0xFF4B5563), // hamburger icon color
                modifier = Modifier.size(20.dp) // icon size
            )
        }

        // Bell (right) -> opens notifications or login
        Box(
            Modifier
                .align(Alignment.CenterEnd)
                .size(sideBtn)
                .clip(sideR)
                .background(SolneraColors.White)
                .border(1.dp, sideBorder, sideR)
                .clickable(onClick = onOpenNotifOrLogin),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = SolneraTabIcons.bell,
                contentDescription = "Bildirim",
                tint = Color(0xFF6B7280), // bell icon color
                modifier = Modifier.size(20.dp) // icon size
            )
            if (hasUnreadNotifications) {
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 8.dp, end = 8.dp) // distance of the unread dot from the top & right
                        .size(6.dp)          // unread dot size
                        .clip(CircleShape)
                        .background(SolneraColors.Orange) // unread dot color
                )
            }
        }
    }
}

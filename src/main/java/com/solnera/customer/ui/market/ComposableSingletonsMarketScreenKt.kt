package com.solnera.customer.ui.market

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$MarketScreenKt` {
    var lambda_1: @Composable LazyGridItemScope.() -> Unit =
        composableLambdaInstance(660107360, false, `ComposableSingletons$MarketScreenKt$1`.INSTANCE)
            as @Composable LazyGridItemScope.() -> Unit

    var lambda_2: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(-2071661232, false, `ComposableSingletons$MarketScreenKt$2`.INSTANCE)
            as @Composable LazyItemScope.() -> Unit

    var lambda_3: @Composable ColumnScope.() -> Unit =
        composableLambdaInstance(-2044124142, false, `ComposableSingletons$MarketScreenKt$3`.INSTANCE)
            as @Composable ColumnScope.() -> Unit

    // Centered notice that chats stay inside the app and the phone number is not shared.
    var lambda_4: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            Row(
                modifier = Modifier
                    .widthIn(max = 320.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFFFF7E6))
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Filled.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = Color(0xFFB45309)
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "Velora güvenli mesajlaşma: telefon numaran paylaşılmaz.",
                    color = Color(0xFF7C4A03),
                    fontSize = 12.sp
                )
            }
        }
    }
}

/*
 * Builds two home tab pages. One is a fixed two-column grid of assistance services. The other is a
 * list of the user's requests, loaded once from RequestsApi when the page first composes. Both
 * pages add the caller's innerTop and bottomPad to their own 14dp padding, so content can scroll
 * under overlaid top and bottom bars. The request list swaps between error, loading, empty and
 * filled states.
 */
package com.solnera.customer.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnera.core.model.AssistServices
import com.solnera.core.model.HomeServiceItem
import com.solnera.core.network.RequestsApi
import com.solnera.core.network.dto.RequestDto
import com.solnera.core.ui.YfText
import kotlinx.coroutines.CancellationException

private val PageShape = RoundedCornerShape(16.dp)
private val PageBorder = Color(0xFFE5E7EB)
private val PageMute = Color(0xFF8B909A)

/** Hizmetler sekmesi: [AssistServices.homeGrid] kutucukları. */
@Composable
internal fun HomeServicesPage(innerTop: Dp, bottomPad: Dp, onService: (HomeServiceItem) -> Unit, modifier: Modifier) {
    // Padding is added inside the scrollable area rather than around it, so items can scroll
    // behind the overlays while the first and last items still rest clear of them.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 14.dp, top = innerTop + 14.dp, end = 14.dp, bottom = bottomPad + 14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Lazy grid keys must be unique, so every homeGrid item needs a distinct id.
        items(AssistServices.homeGrid, key = { it.id }) { item ->
            Column(
                Modifier
                    .clip(PageShape)
                    .border(1.dp, PageBorder, PageShape)
                    .clickable { onService(item) }
                    .padding(10.dp),
            ) {
                // The illustration is looked up from the service id, not from the item itself.
                Image(
                    painter = painterResource(AssistServiceDrawables.forServiceId(item.id)),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(84.dp),
                    contentScale = ContentScale.Fit,
                )
                Text(item.label, style = YfText.cardTitle, maxLines = 1)
                Text(item.hint, style = YfText.caption, color = PageMute, maxLines = 1)
            }
        }
    }
}

/** Yolculuklar / Taleplerim: kullanıcının talepleri; satıra dokununca [onOpenRequest] (talep id). */
@Composable
internal fun HomeRequestsPage(
    innerTop: Dp,
    bottomPad: Dp,
    requestsApi: RequestsApi?,
    onOpenRequest: (String) -> Unit,
    modifier: Modifier,
) {
    // null means still loading; an empty list means loaded with no requests.
    var requests by remember { mutableStateOf<List<RequestDto>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // The Unit key runs the load once per time this page enters composition. Leaving and returning
    // to the tab loads it again.
    LaunchedEffect(Unit) {
        try {
            // With no API the list becomes empty, so the page shows the no-requests message
            // instead of loading forever.
            requests = requestsApi?.myRequests().orEmpty()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error = e.message ?: "Talepler yüklenemedi"
        }
    }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 14.dp, top = innerTop + 14.dp, end = 14.dp, bottom = bottomPad + 14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { Text("Taleplerim", style = YfText.pageTitle) }
        // Copied into a local val so the null and empty checks below can smart-cast. The delegated
        // error property cannot smart-cast, hence orEmpty on it.
        val list = requests
        // An error wins over any other state. A failed load keeps requests null, so without this
        // order it would show as loading forever.
        when {
            error != null -> item { Text(error.orEmpty(), style = YfText.body, color = Color(0xFFB42318)) }
            list == null -> item { Text("Yükleniyor…", style = YfText.body, color = PageMute) }
            list.isEmpty() -> item { Text("Henüz talebin yok", style = YfText.body, color = PageMute) }
            else -> items(list) { r ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(PageShape)
                        .border(1.dp, PageBorder, PageShape)
                        .clickable { r.id?.let(onOpenRequest) }
                        .padding(14.dp),
                ) {
                    // Falls back from the request number to the first 8 characters of the id, then
                    // to an empty string. An id of "abc123def456" shows as "Talep abc123de".
                    Text("Talep ${r.requestNumber ?: r.id?.take(8).orEmpty()}", style = YfText.cardTitle)
                    Text(AssistServices.labelOf(r.serviceType), style = YfText.bodyMedium)
                    Text("Durum kodu: ${r.status}", style = YfText.meta, color = PageMute)
                }
            }
        }
    }
}

/*
 * Shows one request's number, plate, pickup address and status, and fetches it again every three
 * seconds while the screen is in composition. A LaunchedEffect keyed on requestId loops without
 * end and writes either the fetched RequestDto or the failure message into two remembered state
 * holders. The Scaffold body reads those holders, so each write recomposes the text lines. The
 * top-bar icon and the bottom button both just call onBack.
 */
package com.solnera.customer.ui.tracking

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solnera.core.network.RequestsApi
import com.solnera.core.network.dto.RequestDto
import kotlinx.coroutines.delay

/**
 * Canlı takip ekranı: talebi periyodik yeniler; harita entegrasyonu sonraki adım (SignalR konum).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LiveTrackingScreen(
    requestId: String,
    requestsApi: RequestsApi,
    onBack: () -> Unit,
) {
    // Starts null, so the fields show placeholders until the first fetch succeeds; a later failed
    // fetch keeps the last fetched request on screen.
    var request by remember { mutableStateOf<RequestDto?>(null) }
    // Message of the latest failed fetch, cleared by the next successful one.
    var error by remember { mutableStateOf<String?>(null) }

    // A new requestId cancels this loop and starts a fresh one, and leaving composition cancels
    // it; that cancellation is the only way the while(true) loop ends.
    LaunchedEffect(requestId) {
        while (true) {
            try {
                request = requestsApi.getById(requestId)
                // Cleared only after a successful fetch, so an old error stays visible until a
                // fetch works.
                error = null
            } catch (e: Exception) {
                // A failure does not stop polling; if the exception has no message, error becomes
                // null and no error text is shown.
                error = e.message
            }
            // Waits after success or failure alike, so attempts start about 3 s plus the request
            // time apart.
            delay(3000)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Canlı takip") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Geri",
                        )
                    }
                },
            )
        },
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Harita + SignalR konum bir sonraki adımda bağlanacak. Şimdilik talep durumu canlı yenilenir.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
            )
            // An ellipsis appears until a request is loaded; the lines below show a dash when the
            // request or that field is null.
            Text(
                text = "No: ${request?.requestNumber ?: "…"}",
                style = MaterialTheme.typography.titleLarge,
            )
            Text("Plaka: ${request?.vehiclePlate ?: "—"}")
            Text("Adres: ${request?.pickupAddress ?: "—"}")
            Text("Durum: ${request?.status ?: "…"}")
            // Drawn only while the latest fetch has failed with a message.
            error?.let {
                Text(text = it, color = MaterialTheme.colorScheme.error)
            }
            OutlinedButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) {
                Text("Geri")
            }
        }
    }
}

/*
 * Shows a waiting screen for one request by fetching it from RequestsApi in an endless loop and
 * rendering its number, status code and any load error. The polling coroutine writes into two
 * Compose state holders, request and error. The Column reads those holders, so each fetch outcome
 * recomposes the body. Navigation is left to the caller through onBack and onOpenTracking, and the
 * screen never moves on by itself when the status changes.
 */
package com.solnera.customer.ui.waiting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WaitingOffersScreen(
    requestId: String,
    requestsApi: RequestsApi,
    onBack: () -> Unit,
    onOpenTracking: (String) -> Unit,
) {
    // Keeps the last successfully fetched request, and a later failed fetch does not reset it, so
    // earlier data stays on screen next to the error text.
    var request by remember { mutableStateOf<RequestDto?>(null) }
    var error by remember { mutableStateOf<String?>(null) }

    // Poll the request every 4 seconds while the screen is shown
    LaunchedEffect(requestId) {
        // The effect is keyed on requestId, so the loop restarts when the id changes and is
        // cancelled when the screen leaves composition.
        while (true) {
            try {
                request = requestsApi.getById(requestId)
                // Clearing the error after a success hides any earlier message.
                error = null
            } catch (e: Exception) {
                error = e.message
            }
            // The first fetch runs as soon as the effect starts, and the wait comes after each
            // attempt, whether it succeeded or failed.
            delay(4000)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Teklif bekleniyor") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Talebiniz çekicilere iletildi. Teklif gelince burada göreceksiniz.", style = MaterialTheme.typography.bodyLarge)
            // Until the first fetch succeeds, this shows the first 8 characters of the id, or the
            // whole id if it is shorter.
            val requestNumber = request?.requestNumber ?: requestId.take(8)
            Text("Talep: $requestNumber", style = MaterialTheme.typography.titleMedium)
            // An ellipsis stands in for the status until a request has loaded.
            Text(
                text = "Durum kodu: ${request?.status ?: "…"}",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
            )
            error?.let {
                Text(it, color = MaterialTheme.colorScheme.error)
            }
            // The spinner shows only before the first outcome; after a failure with nothing
            // loaded, only the error text remains.
            if (request == null && error == null) {
                CircularProgressIndicator()
            }
            Spacer(Modifier.height(16.dp))
            // This button is always available, whatever the status, and it passes the raw
            // requestId rather than the displayed number.
            Button(
                onClick = { onOpenTracking(requestId) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Araç durumunu izle")
            }
            // Calls the same onBack as the top bar arrow.
            OutlinedButton(
                onClick = onBack,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Ana menüye dön")
            }
        }
    }
}

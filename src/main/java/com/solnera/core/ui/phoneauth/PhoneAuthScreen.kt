/*
 * Draws the sign-in screen from PhoneAuthViewModel state and sends each user action back to the
 * view model, either through this package's small callback classes or through method references.
 * The channel tab chooses email or phone. Email shows address, password and a login button. Phone
 * has two steps chosen by state.step: number entry, then code entry with a once-per-second resend
 * countdown. When state.loggedIn turns true the screen calls onLoggedIn; system back and the arrow
 * both call onBack.
 */
package com.solnera.core.ui.phoneauth

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.solnera.core.brand.BrandColors
import com.solnera.core.ui.SolneraColors
import com.solnera.core.ui.YfText
import kotlinx.coroutines.delay

/** Telefon (SMS kodu) veya e-posta ile giriş; giriş olunca [onLoggedIn] uygulamaya döner. */
@Composable
fun PhoneAuthScreen(
    viewModel: PhoneAuthViewModel,
    onLoggedIn: () -> Unit,
    onBack: () -> Unit,
) {
    // Each new state value recomposes the screen.
    val state by viewModel.state.collectAsState()
    // Keyed on loggedIn, so onLoggedIn runs when the flag becomes true, including on first
    // composition if it already is, and not again while it stays true.
    LaunchedEffect(state.loggedIn) { if (state.loggedIn) onLoggedIn() }
    // Makes system back behave like the arrow button.
    BackHandler(onBack = onBack)

    Column(
        Modifier.fillMaxSize().background(SolneraColors.White).statusBarsPadding().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri") }
        // modeLogin only switches this title and the toggle text at the bottom; the email and
        // phone forms look the same in both modes.
        Text(if (state.modeLogin) "Giriş yap" else "Kayıt ol", style = YfText.pageTitle, color = SolneraColors.Black)
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(SolneraColors.Gray50),
        ) {
            // The highlight follows state.channel, so a tap shows as selected only after the view
            // model changes the channel.
            ChannelTab("Telefon", state.channel == AuthChannel.Phone) { viewModel.setChannel(AuthChannel.Phone) }
            ChannelTab("E-posta", state.channel == AuthChannel.Email) { viewModel.setChannel(AuthChannel.Email) }
        }

        // The email branch ignores state.step, so a pending code step stays hidden while this tab
        // is selected.
        if (state.channel == AuthChannel.Email) {
            // Built from the view model on each recomposition and passed as onValueChange.
            val onEmail = OnEmailChange(viewModel)
            val onPassword = OnPasswordChange(viewModel)
            OutlinedTextField(
                value = state.email, onValueChange = onEmail, label = { Text("E-posta") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email), modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = state.password, onValueChange = onPassword, label = { Text("Şifre") }, singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password), modifier = Modifier.fillMaxWidth(),
            )
            // Disabled and showing a spinner while state.loading is true, which blocks repeated
            // login taps.
            MainButton("Giriş yap", state.loading, OnEmailLogin(viewModel))
        } else if (state.step == PhoneAuthStep.Phone) {
            // The +90 prefix is only drawn. state.phone holds what is typed after it, and the code
            // step repeats it after the same prefix.
            OutlinedTextField(
                value = state.phone, onValueChange = OnPhoneChange(viewModel),
                label = { Text("Cep telefonu") }, prefix = { Text("+90 ") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), modifier = Modifier.fillMaxWidth(),
            )
            // Like the login button, blocked while a request is loading.
            MainButton("Kod gönder", state.loading, OnSendCode(viewModel))
        } else {
            // Any step other than Phone lands in this code-entry branch.
            Text("+90 ${state.phone} numarasına gelen 6 haneli kodu girin.", style = YfText.body, color = SolneraColors.Gray600)
            OutlinedTextField(
                value = state.code, onValueChange = viewModel::onCode, label = { Text("SMS kodu") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword), modifier = Modifier.fillMaxWidth(),
            )
            // Separate spinner because this step has no main button to show one.
            if (state.loading) CircularProgressIndicator(color = SolneraColors.Orange)
            // Ticking clock for the countdown. It restarts whenever resendAvailableAtMs changes,
            // updates now once a second for just enough ticks to pass the deadline, then stops.
            // Example: a deadline 30_500 ms away gives 30_500 / 1_000 + 1 = 31 ticks. A deadline
            // 5_000 ms past gives -4, coerced to 0, so no ticks.
            val now by produceState(System.currentTimeMillis(), state.resendAvailableAtMs) {
                repeat(((state.resendAvailableAtMs - value) / 1_000 + 1).coerceAtLeast(0).toInt()) {
                    delay(1_000)
                    value = System.currentTimeMillis()
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = viewModel::backToPhone) { Text("Numarayı değiştir", color = SolneraColors.Gray600) }
                Spacer(Modifier.weight(1f))
                // Ceiling of the remaining seconds: 30_500 ms left gives (30_500 + 999) / 1_000 =
                // 31, and 1 ms gives 1. Zero or negative gives 0, the only value that enables
                // resend.
                val wait = ((state.resendAvailableAtMs - now + 999) / 1_000).coerceAtLeast(0)
                // Resend reuses sendCode and also waits for any running request to finish.
                TextButton(onClick = viewModel::sendCode, enabled = wait == 0L && !state.loading) {
                    Text(if (wait == 0L) "Kodu tekrar gönder" else "Tekrar gönder (${wait} sn)", color = SolneraColors.OrangeDark)
                }
            }
        }

        // Error and success banner are independent; both show when both are set.
        state.error?.let { Text(it, style = YfText.meta, color = BrandColors.Danger) }
        state.successBanner?.let { Text(it, style = YfText.meta, color = SolneraColors.OrangeDark) }
        // Full-width switch between the login and register wording.
        TextButton(onClick = viewModel::toggleMode, modifier = Modifier.fillMaxWidth()) {
            Text(
                if (state.modeLogin) "Hesabın yok mu? Kayıt ol" else "Hesabın var mı? Giriş yap",
                style = YfText.meta, color = SolneraColors.Gray600, textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Takes RowScope so weight(1f) gives both tabs equal width; the selected one gets an orange fill
 * and white text.
 */
@Composable
private fun RowScope.ChannelTab(text: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text,
        style = YfText.button,
        color = if (selected) SolneraColors.White else SolneraColors.Gray600,
        textAlign = TextAlign.Center,
        modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp))
            .background(if (selected) SolneraColors.Orange else SolneraColors.Gray50)
            .clickable(onClick = onClick).padding(vertical = 10.dp),
    )
}

/**
 * Shared action button. While loading it is disabled and its label is swapped for a spinner, and
 * the fixed 50 dp height keeps the layout from jumping.
 */
@Composable
private fun MainButton(text: String, loading: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = !loading,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = SolneraColors.Orange),
        modifier = Modifier.fillMaxWidth().height(50.dp),
    ) {
        if (loading) CircularProgressIndicator(color = SolneraColors.White, modifier = Modifier.height(20.dp))
        else Text(text, style = YfText.button, color = SolneraColors.White)
    }
}

/*
 * Drives a sign-in screen that logs users in either with an SMS one-time code sent to a phone
 * number or with email and password, and exposes one immutable UI state through a StateFlow. Input
 * handlers clean text into that state. sendCode moves the step from Phone to Code once the server
 * accepts the number, and then verifyCode or loginWithEmail calls the API, saves tokens through
 * TokenStore and sets loggedIn. Switching mode or channel resets the step, code and resend time,
 * so an old code never carries over. Each network call runs in viewModelScope, sets loading and
 * turns failures into an error message.
 */
package com.solnera.core.ui.phoneauth

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnera.core.BuildConfig
import com.solnera.core.network.AuthApi
import com.solnera.core.network.dto.LoginRequestDto
import com.solnera.core.network.dto.OtpSendRequestDto
import com.solnera.core.network.dto.OtpVerifyRequestDto
import com.solnera.core.session.TokenStore
import com.solnera.core.session.saveFromAuthResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class PhoneAuthViewModel(
    private val authApi: AuthApi,
    private val tokenStore: TokenStore,
) : ViewModel() {

    /**
     * Every write goes through update, so changes from the UI thread and from coroutines are each
     * applied atomically to the latest copy.
     */
    private val _state = MutableStateFlow(PhoneAuthUiState())
    val state: StateFlow<PhoneAuthUiState> = _state.asStateFlow()

    fun toggleMode() {
        _state.update {
            it.copy(
                modeLogin = !it.modeLogin,
                channel = if (it.modeLogin) it.channel else AuthChannel.Phone,
                error = null,
                code = "",
                step = PhoneAuthStep.Phone,
                resendAvailableAtMs = 0L,
            )
        }
    }

    fun setChannel(channel: AuthChannel) {
        _state.update {
            it.copy(
                channel = channel,
                error = null,
                step = PhoneAuthStep.Phone,
                code = "",
                resendAvailableAtMs = 0L,
            )
        }
    }

    fun onPhone(value: String) {
        // Keeps only digits and cuts them to ten, so "0532 123 45 67" becomes "0532123456", which
        // then fails sendCode's leading-5 check.
        val digits = value.filter { it.isDigit() }.take(10)
        _state.update { it.copy(phone = digits, error = null) }
    }

    fun onEmail(value: String) {
        _state.update { it.copy(email = value.trimStart(), error = null) }
    }

    fun onPassword(value: String) {
        _state.update { it.copy(password = value, error = null) }
    }

    fun onCode(value: String) {
        val digits = value.filter { it.isDigit() }.take(6)
        _state.update { it.copy(code = digits, error = null) }
        // Submits automatically when the sixth digit arrives, and verifyCode's loading check stops
        // a second request while one is still running.
        if (digits.length == 6) verifyCode()
    }

    fun backToPhone() {
        _state.update {
            it.copy(
                step = PhoneAuthStep.Phone,
                code = "",
                error = null,
                resendAvailableAtMs = 0L,
            )
        }
    }

    // Prepends the country code expected by the API.
    private fun apiPhone(): String {
        val local = _state.value.phone.trim()
        // Reads the phone at call time, so "5321234567" is sent as "905321234567".
        return "90$local"
    }

    fun sendCode() {
        val phone = _state.value.phone.trim()
        // Accepts only exactly ten digits that begin with 5, which is the local form that apiPhone
        // prefixes.
        if (phone.length != 10 || !phone.startsWith("5")) {
            _state.update { it.copy(error = "5XX ile başlayan 10 haneli numara girin.") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            try {
                val result = authApi.sendOtp(OtpSendRequestDto(phoneNumber = apiPhone()))
                if (result.succeeded) {
                    if (BuildConfig.DEBUG) {
                        // Only debug builds log the code the server returns, and only when it is
                        // not blank after trimming.
                        result.code?.trim()?.takeIf { it.isNotEmpty() }?.let { otp ->
                            Log.i(LOG_TAG, "otp=$otp phone=${apiPhone()}")
                        }
                    }
                    // resendAvailableAtMs is set in epoch milliseconds to 30 seconds from now, and
                    // it is set only after a successful send.
                    _state.update {
                        it.copy(
                            loading = false,
                            step = PhoneAuthStep.Code,
                            code = "",
                            resendAvailableAtMs = System.currentTimeMillis() + RESEND_COOLDOWN_MS,
                        )
                    }
                } else {
                    _state.update {
                        it.copy(
                            loading = false,
                            error = result.errors.firstOrNull() ?: "Kod gönderilemedi.",
                        )
                    }
                }
            } catch (e: HttpException) {
                _state.update {
                    it.copy(loading = false, error = "Kod gönderilemedi (${e.code()}).")
                }
            } catch (e: Exception) {
                _state.update {
                    it.copy(loading = false, error = e.message ?: "Bağlantı hatası.")
                }
            }
        }
    }

    fun verifyCode() {
        // Takes a snapshot before launching, so the request sends this code even if the field
        // changes later.
        val state = _state.value
        if (state.code.length < 6) {
            _state.update { it.copy(error = "6 haneli SMS kodunu girin.") }
            return
        }
        // Runs after the length check, so a short code still shows its error even while a request
        // is running.
        if (state.loading) return

        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            try {
                val result = authApi.verifyOtp(
                    OtpVerifyRequestDto(phoneNumber = apiPhone(), code = state.code.trim()),
                )
                // Success needs both succeeded and a non-blank token. A success result with no
                // token takes the failure branch with its fallback message.
                if (result.succeeded && !result.token.isNullOrBlank()) {
                    // Tokens are saved under the international phone number before loggedIn is
                    // set, so anything that reacts to loggedIn runs after the save call has
                    // returned.
                    tokenStore.saveFromAuthResult(result, apiPhone())
                    _state.update {
                        it.copy(
                            loading = false,
                            loggedIn = true,
                            requiresProfileSetup = result.requiresProfileSetup,
                            successBanner = "Giriş başarılı",
                        )
                    }
                } else {
                    _state.update {
                        it.copy(
                            loading = false,
                            error = result.errors.firstOrNull() ?: "Kod doğrulanamadı.",
                        )
                    }
                }
            } catch (e: HttpException) {
                // Every HTTP error status maps to this one fixed message. sendCode, by contrast,
                // shows the status number.
                _state.update {
                    it.copy(loading = false, error = "Kod geçersiz veya süresi dolmuş.")
                }
            } catch (e: Exception) {
                _state.update {
                    it.copy(loading = false, error = e.message ?: "Bağlantı hatası.")
                }
            }
        }
    }

    fun loginWithEmail() {
        val state = _state.value
        val email = state.email.trim()
        // A minimal format check that only requires the trimmed email to be non-blank and to
        // contain '@'.
        if (email.isBlank() || !email.contains('@')) {
            _state.update { it.copy(error = "Geçerli bir e-posta girin.") }
            return
        }
        if (state.password.isBlank()) {
            _state.update { it.copy(error = "Şifrenizi girin.") }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            try {
                // The email is sent trimmed and the password exactly as typed, spaces included.
                val result = authApi.login(LoginRequestDto(userName = email, password = state.password))
                if (result.succeeded && !result.token.isNullOrBlank()) {
                    // The trimmed email is used as the stored account identifier, just as the
                    // phone number is in verifyCode.
                    tokenStore.saveFromAuthResult(result, email)
                    _state.update {
                        it.copy(
                            loading = false,
                            loggedIn = true,
                            requiresProfileSetup = result.requiresProfileSetup,
                            successBanner = "Giriş başarılı",
                        )
                    }
                } else {
                    _state.update {
                        it.copy(
                            loading = false,
                            error = result.errors.firstOrNull() ?: "Giriş başarısız.",
                        )
                    }
                }
            } catch (e: HttpException) {
                _state.update { it.copy(loading = false, error = "Giriş başarısız (${e.code()}).") }
            } catch (e: Exception) {
                _state.update { it.copy(loading = false, error = e.message ?: "Bağlantı hatası.") }
            }
        }
    }

    companion object {
        private const val LOG_TAG = "SolneraOtp"
        /**
         * A public constant for the 30-second wait that sendCode uses for resendAvailableAtMs.
         */
        const val RESEND_COOLDOWN_MS = 30_000L

        /**
         * Hands ViewModelProvider a factory that builds this view model with the given API and
         * token store.
         */
        fun factory(
            authApi: AuthApi,
            tokenStore: TokenStore,
        ): ViewModelProvider.Factory = PhoneAuthViewModelFactory(authApi, tokenStore)
    }
}

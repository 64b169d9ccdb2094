/*
 * Holds the whole auth screen state as one immutable value. A fresh instance is on the phone
 * channel at the Phone step, in login mode, not loading, with no error.
 */
package com.solnera.core.ui.phoneauth

/**
 * As a data class, copy can replace single fields while keeping the rest.
 */
data class PhoneAuthUiState(
    val channel: AuthChannel = AuthChannel.Phone,
    val phone: String = "",
    val email: String = "",
    val password: String = "",
    val code: String = "",
    val step: PhoneAuthStep = PhoneAuthStep.Phone,
    val modeLogin: Boolean = true,
    val loading: Boolean = false,
    val error: String? = null,
    // timestamp when the next resend is allowed
    val resendAvailableAtMs: Long = 0L,
    // success
    val loggedIn: Boolean = false,
    val requiresProfileSetup: Boolean = false,
    val successBanner: String? = null
)

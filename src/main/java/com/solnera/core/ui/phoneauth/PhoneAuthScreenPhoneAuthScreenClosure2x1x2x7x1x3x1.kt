package com.solnera.core.ui.phoneauth

internal class PhoneAuthScreenPhoneAuthScreenClosure2x1x2x7x1x3x1(private val viewModel: PhoneAuthViewModel) : () -> Unit {
    override fun invoke() { viewModel.loginWithEmail() }
}

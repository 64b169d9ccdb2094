package com.solnera.core.ui.phoneauth

internal class PhoneAuthScreenPhoneAuthScreenClosure2x1x2x7x2x2x1(private val viewModel: PhoneAuthViewModel) : () -> Unit {
    override fun invoke() { viewModel.sendCode() }
}

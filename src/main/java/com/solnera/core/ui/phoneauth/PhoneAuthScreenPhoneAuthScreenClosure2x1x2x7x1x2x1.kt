package com.solnera.core.ui.phoneauth

internal class PhoneAuthScreenPhoneAuthScreenClosure2x1x2x7x1x2x1(private val viewModel: PhoneAuthViewModel) : (String) -> Unit {
    override fun invoke(p0: String) { viewModel.onPassword(p0) }
}

/*
 * Wraps viewModel.sendCode as a no-argument click callback for buttons.
 */
package com.solnera.core.ui.phoneauth

internal class OnSendCode(private val viewModel: PhoneAuthViewModel) : () -> Unit {
    override fun invoke() { viewModel.sendCode() }
}

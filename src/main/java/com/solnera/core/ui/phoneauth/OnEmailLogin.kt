/*
 * Wraps viewModel.loginWithEmail as a no-argument click callback.
 */
package com.solnera.core.ui.phoneauth

internal class OnEmailLogin(private val viewModel: PhoneAuthViewModel) : () -> Unit {
    override fun invoke() { viewModel.loginWithEmail() }
}

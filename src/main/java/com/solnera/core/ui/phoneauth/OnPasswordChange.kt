/*
 * Wraps viewModel.onPassword as a (String) -> Unit text-change callback.
 */
package com.solnera.core.ui.phoneauth

internal class OnPasswordChange(private val viewModel: PhoneAuthViewModel) : (String) -> Unit {
    override fun invoke(password: String) { viewModel.onPassword(password) }
}

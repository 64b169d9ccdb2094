/*
 * Wraps viewModel.onEmail as a (String) -> Unit text-change callback.
 */
package com.solnera.core.ui.phoneauth

internal class OnEmailChange(private val viewModel: PhoneAuthViewModel) : (String) -> Unit {
    override fun invoke(email: String) { viewModel.onEmail(email) }
}

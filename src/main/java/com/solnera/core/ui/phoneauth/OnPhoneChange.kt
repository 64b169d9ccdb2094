/*
 * Wraps viewModel.onPhone as a (String) -> Unit text-change callback.
 */
package com.solnera.core.ui.phoneauth

internal class OnPhoneChange(private val viewModel: PhoneAuthViewModel) : (String) -> Unit {
    override fun invoke(phone: String) { viewModel.onPhone(phone) }
}

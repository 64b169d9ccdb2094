/*
 * Creates PhoneAuthViewModel with the AuthApi and TokenStore passed in, so a ViewModelProvider can
 * build it with those dependencies.
 */
package com.solnera.core.ui.phoneauth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solnera.core.network.AuthApi
import com.solnera.core.session.TokenStore

class PhoneAuthViewModelFactory internal constructor(
    private val authApi: AuthApi,
    private val tokenStore: TokenStore
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked, so every request returns a PhoneAuthViewModel.
        return PhoneAuthViewModel(authApi, tokenStore) as T
    }
}

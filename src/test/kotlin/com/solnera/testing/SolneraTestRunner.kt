package com.solnera.testing

import com.solnera.stubs.backend.BackendServer
import com.solnera.stubs.keystore.InMemoryAndroidKeyStore
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric runner of the project: installs the key-store stand-in and starts ONE backend
 * stand-in per JVM, pointing `solnera.apiBaseUrl` at it, before any Application is created.
 */
class SolneraTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        InMemoryAndroidKeyStore.install()
        backend
    }

    companion object {
        /** The backend stand-in shared by all tests of this JVM. */
        @JvmStatic
        val backend: BackendServer by lazy {
            BackendServer().apply {
                start(0)
                System.setProperty("solnera.apiBaseUrl", baseUrl)
            }
        }
    }
}

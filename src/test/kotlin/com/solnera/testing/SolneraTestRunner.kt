package com.solnera.testing

import com.solnera.stubs.backend.BackendServer
import com.solnera.stubs.keystore.InMemoryAndroidKeyStore
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric runner of the project: installs the key-store stand-in and starts ONE backend
 * stand-in per JVM, pointing `solnera.apiBaseUrl` at it, before any Application is created.
 */
class SolneraTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        InMemoryAndroidKeyStore.install()
        // Touching the lazy backend starts the server and sets solnera.apiBaseUrl before any
        // Application is created.
        backend
    }

    // Tests see the same runner/stand-in classes (one server, one key store) as this runner.
    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.solnera.testing.")
            .doNotAcquirePackage("com.solnera.stubs.")
            .build()

    companion object {
        /** The backend stand-in shared by all tests of this JVM. */
        @JvmStatic
        val backend: BackendServer by lazy {
            BackendServer().apply {
                // Port 0 lets the system pick a free port, and baseUrl reads it back.
                start(0)
                System.setProperty("solnera.apiBaseUrl", baseUrl)
            }
        }
    }
}

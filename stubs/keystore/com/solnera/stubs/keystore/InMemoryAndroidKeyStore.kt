// Stand-in for the device's Android key store (the "AndroidKeyStore" JCA provider of a real
// phone). Host side only (test runner, launcher): keys live in this JVM's memory, nothing is
// hardware-backed. Lets androidx.security-crypto's MasterKey + EncryptedSharedPreferences run
// on the JVM (Robolectric), where the platform provider does not exist.
package com.solnera.stubs.keystore

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object InMemoryAndroidKeyStore {
    const val NAME = "AndroidKeyStore"

    /** alias -> key; shared by every KeyStore instance of this JVM, like the device's store. */
    internal val keys = ConcurrentHashMap<String, Key>()

    @Synchronized
    fun install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(StubProvider())
    }

    private class StubProvider : Provider(NAME, "1.0", "In-memory stand-in for the Android key store") {
        init {
            putService(Service(this, "KeyStore", NAME, StoreSpi::class.java.name, null, null))
            putService(Service(this, "KeyGenerator", "AES", GenSpi.Aes::class.java.name, null, null))
            putService(Service(this, "KeyGenerator", "HmacSHA256", GenSpi.Hmac::class.java.name, null, null))
        }
    }

    class StoreSpi : KeyStoreSpi() {
        /**
         * Keys come back as SecretKeySpec, so getEncoded gives the raw key bytes, whereas the
         * Android key store never exposes secret key material. The password is ignored.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * Gives the time of this call rather than the time the key was stored, as the Android key
         * store would.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    /** Accepts android.security.keystore.KeyGenParameterSpec (read reflectively: it comes from the sandbox). */
    abstract class GenSpi(private val algorithm: String, private val defaultBits: Int) : KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = defaultBits
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) {
            if (random != null) this.random = random
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) {
            bits = keysize
            engineInit(random)
        }

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            requireNotNull(params) { "KeyGenParameterSpec required" }
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            // Only the alias and the key size are read from the spec. Purposes, block modes,
            // paddings and user-authentication rules are ignored, so nothing limits how the key is
            // used, unlike the Android key store, which enforces them.
            bits = (params.javaClass.getMethod("getKeySize").invoke(params) as Int).takeIf { it > 0 } ?: defaultBits
            engineInit(random)
        }

        override fun engineGenerateKey(): SecretKey {
            val key = SecretKeySpec(ByteArray(bits / 8).also(random::nextBytes), algorithm)
            alias?.let { keys[it] = key }
            return key
        }

        class Aes : GenSpi("AES", 256)
        class Hmac : GenSpi("HmacSHA256", 256)
    }
}

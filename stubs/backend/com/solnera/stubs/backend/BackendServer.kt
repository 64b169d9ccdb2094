// Stand-in for the road-service backend (BuildConfig.API_BASE_URL and the map listings host):
// a loopback HTTP server answering the endpoints the app calls (auth, requests, geo, map
// listings). Every reply is computed from the request and the data files under /backend/.
package com.solnera.stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.*
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

class BackendServer {
    /** Access-token life; a test shortens it to see a 401 and the refresh. */
    @Volatile var accessTokenLifetimeSeconds: Long = 900
    @Volatile var refreshTokenLifetimeSeconds: Long = 30L * 24 * 3600
    @Volatile var otpLifetimeSeconds: Long = 180

    private var server: HttpServer? = null
    val baseUrl: String
        get() = "http://127.0.0.1:${checkNotNull(server) { "not started" }.address.port}/"

    private class User(val email: String, val password: String, val name: String, val roles: List<String>)
    private class Otp(val code: String, val expiresAt: Long)
    private class Token(val user: String, val name: String, val roles: List<String>, val session: String, val expiresAt: Long)
    private class Stored(val owner: String, val dto: JsonObject)

    private val users = dataLines("users.txt").map { User(it[0], it[1], it[2], it[3].split(',')) }
    private val geo = Geo()
    private val random = SecureRandom()
    private val otps = HashMap<String, Otp>()
    private val accessTokens = HashMap<String, Token>()
    private val refreshTokens = HashMap<String, Token>()
    private val revokedSessions = HashSet<String>()
    private val requests = LinkedHashMap<String, Stored>()

    fun start(port: Int = 0): BackendServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val (code, body) = try {
            synchronized(this) { route(ex) }
        } catch (e: HttpError) {
            e.code to error(e.message)
        } catch (e: IllegalArgumentException) {
            400 to error(e.message ?: "Geçersiz istek.")
        } catch (e: Exception) {
            500 to error(e.toString())
        }
        if (code == 401) ex.responseHeaders.add("WWW-Authenticate", "Bearer")
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        val bytes = body?.toString()?.toByteArray() ?: ByteArray(0)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    private fun route(ex: HttpExchange): Pair<Int, JsonElement?> {
        val path = ex.requestURI.path.trim('/')
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { p -> p.split('=', limit = 2).let { dec(it[0]) to dec(it[1]) } }
        val post = ex.requestMethod == "POST"
        val body by lazy {
            val text = ex.requestBody.readBytes().decodeToString()
            runCatching { Json.parseToJsonElement(text).jsonObject }.getOrElse { throw HttpError(400, "Gövde JSON değil.") }
        }
        return when {
            post && path == "api/v1/auth/otp/send" -> 200 to sendOtp(body.str("phoneNumber"))
            post && path == "api/v1/auth/otp/verify" -> 200 to verifyOtp(body.str("phoneNumber"), body.str("code"))
            post && path == "api/v1/auth/login" -> 200 to login(body.str("userName"), body.str("password"))
            post && path == "api/v1/auth/refresh" -> refresh(body.str("refreshToken"))
            post && path == "api/v1/auth/logout" -> logout(body.str("refreshToken"))
            post && path == "api/v1/requests" -> 201 to createRequest(caller(ex), body)
            !post && path == "api/v1/requests/my" -> caller(ex).let { me ->
                200 to JsonArray(requests.values.filter { it.owner == me.user }.reversed().map { it.dto })
            }
            !post && path.startsWith("api/v1/requests/") -> caller(ex).let { me ->
                val r = requests[path.removePrefix("api/v1/requests/")]?.takeIf { it.owner == me.user }
                    ?: throw HttpError(404, "Talep bulunamadı.")
                200 to r.dto
            }
            !post && path.startsWith("api/v1/geo/") -> 200 to geo.answer(path.removePrefix("api/v1/geo/"), query)
            !post && path == "api/map/listings" -> 200 to geo.listings(query["bbox"])
            else -> throw HttpError(404, "Bilinmeyen uç: ${ex.requestMethod} /$path")
        }
    }

    private fun sendOtp(phone: String?): JsonObject {
        if (phone == null || !Regex("905\\d{9}").matches(phone)) {
            return buildJsonObject { put("succeeded", false); put("code", null as String?); errors("Geçersiz telefon numarası.") }
        }
        val code = "%06d".format(random.nextInt(1_000_000))
        otps[phone] = Otp(code, now() + otpLifetimeSeconds * 1000)
        return buildJsonObject { put("succeeded", true); put("code", code); errors() }
    }

    private fun verifyOtp(phone: String?, code: String?): JsonObject {
        val otp = otps[phone] ?: return authFailed("Önce doğrulama kodu isteyin.")
        if (otp.expiresAt < now()) {
            otps.remove(phone)
            return authFailed("Kodun süresi doldu, yeni kod isteyin.")
        }
        if (otp.code != code?.trim()) return authFailed("Kod hatalı.")
        otps.remove(phone)
        return session(phone!!, phone, listOf("Musteri"), UUID.randomUUID().toString())
    }

    private fun login(userName: String?, password: String?): JsonObject {
        val u = users.firstOrNull { it.email.equals(userName?.trim(), ignoreCase = true) }
        if (u == null || u.password != password) return authFailed("E-posta veya şifre hatalı.")
        return session(u.email, u.name, u.roles, UUID.randomUUID().toString())
    }

    private fun refresh(refreshToken: String?): Pair<Int, JsonObject> {
        val t = refreshTokens.remove(refreshToken ?: "")
        if (t == null || t.expiresAt < now() || t.session in revokedSessions) {
            return 401 to authFailed("Oturum yenilenemedi, yeniden giriş yapın.")
        }
        return 200 to session(t.user, t.name, t.roles, t.session)
    }

    private fun logout(refreshToken: String?): Pair<Int, JsonElement?> {
        refreshTokens.remove(refreshToken ?: "")?.let { revokedSessions += it.session }
        return 204 to null
    }

    /** Issues a new access + refresh token pair for the session. */
    private fun session(user: String, name: String, roles: List<String>, sessionId: String): JsonObject {
        val access = Token(user, name, roles, sessionId, now() + accessTokenLifetimeSeconds * 1000)
        val refresh = Token(user, name, roles, sessionId, now() + refreshTokenLifetimeSeconds * 1000)
        val accessToken = newToken().also { accessTokens[it] = access }
        val refreshToken = newToken().also { refreshTokens[it] = refresh }
        return buildJsonObject {
            put("succeeded", true)
            put("token", accessToken)
            put("expiresAtUtc", Instant.ofEpochMilli(access.expiresAt).toString())
            put("refreshToken", refreshToken)
            put("refreshExpiresAtUtc", Instant.ofEpochMilli(refresh.expiresAt).toString())
            put("userId", UUID.nameUUIDFromBytes(user.toByteArray()).toString())
            put("userName", name)
            put("roles", JsonArray(roles.map(::JsonPrimitive)))
            errors()
            put("requiresProfileSetup", false)
        }
    }

    private fun authFailed(message: String) =
        buildJsonObject { put("succeeded", false); put("roles", JsonArray(emptyList())); errors(message) }

    /** The Bearer token's owner; 401 when the token is missing, unknown, revoked or expired. */
    private fun caller(ex: HttpExchange): Token {
        val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            ?: throw HttpError(401, "Bearer belirteci yok.")
        val t = accessTokens[bearer] ?: throw HttpError(401, "Geçersiz belirteç.")
        if (t.session in revokedSessions) throw HttpError(401, "Oturum kapatıldı.")
        if (t.expiresAt < now()) throw HttpError(401, "Belirtecin süresi doldu.")
        return t
    }

    private fun createRequest(me: Token, b: JsonObject): JsonObject {
        val plate = b.str("vehiclePlate")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "Plaka gerekli.")
        val pickup = b.str("pickupAddress")?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "Alış adresi gerekli.")
        val id = UUID.randomUUID().toString()
        val number = "SLN-" + SimpleDateFormat("yyMMdd").format(Date()) + "-" + "%04d".format(requests.size + 1)
        val dto = buildJsonObject {
            put("id", id)
            put("requestNumber", number)
            put("serviceType", b.int("serviceType") ?: throw HttpError(400, "Hizmet türü gerekli."))
            put("vehicleType", b.int("vehicleType") ?: 1)
            put("vehiclePlate", plate)
            put("status", 0)
            put("pickupAddress", pickup)
            put("pickupLatitude", b.num("pickupLatitude") ?: throw HttpError(400, "Alış konumu gerekli."))
            put("pickupLongitude", b.num("pickupLongitude") ?: throw HttpError(400, "Alış konumu gerekli."))
            put("dropoffAddress", b.str("dropoffAddress"))
            put("notes", b.str("notes"))
        }
        requests[id] = Stored(me.user, dto)
        return dto
    }

    private fun newToken(): String = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
    private fun now() = System.currentTimeMillis()
    private fun error(message: String?) = buildJsonObject { put("succeeded", false); errors(message ?: "Hata.") }
    private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)
}

internal class HttpError(val code: Int, message: String) : Exception(message)

private fun kotlinx.serialization.json.JsonObjectBuilder.errors(vararg e: String) =
    put("errors", JsonArray(e.map(::JsonPrimitive)))

private fun JsonObject.str(k: String) = (this[k] as? JsonPrimitive)?.takeIf { it.isString }?.content
private fun JsonObject.num(k: String) = (this[k] as? JsonPrimitive)?.takeIf { !it.isString }?.doubleOrNull
private fun JsonObject.int(k: String) = (this[k] as? JsonPrimitive)?.takeIf { !it.isString }?.intOrNull

/** Lines of a data file in /backend/, split at '|'; blank and '#' lines are skipped. */
internal fun dataLines(name: String): List<List<String>> =
    checkNotNull(BackendServer::class.java.getResourceAsStream("/backend/$name")) { "missing /backend/$name" }
        .bufferedReader().readLines().map { it.trim() }
        .filter { it.isNotEmpty() && !it.startsWith("#") }
        .map { line -> line.split('|').map { it.trim() } }

/** Runs the stand-in alone: port from the first argument, or 8080. */
fun main(args: Array<String>) {
    val server = BackendServer().start(args.firstOrNull()?.toInt() ?: 8080)
    println("Road-service backend stand-in at ${server.baseUrl}")
    Thread.currentThread().join()
}

/*
 * Builds the shared API clients. create first sets up a TokenRefreshCoordinator backed by its own
 * plain Retrofit instance. It then builds one OkHttp client that attaches the stored bearer token
 * and hands 401s to AuthAuthenticator. Finally it creates the three Retrofit interfaces on that
 * client. The given SessionEvents is returned unchanged and also gets the coordinator's
 * refresh-failure callback.
 */
package com.solnera.core.network

import com.solnera.core.BuildConfig
import com.solnera.core.network.dto.RefreshRequestDto
import com.solnera.core.session.SessionEvents
import com.solnera.core.session.TokenRefreshCoordinator
import com.solnera.core.session.TokenStore
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** API istemcileri + session events. */
data class SolneraApiClients(
    val authApi: AuthApi,
    val requestsApi: RequestsApi,
    val assistGeoApi: AssistGeoApi,
    val sessionEvents: SessionEvents,
) {
    companion object {
        /** `solnera.apiBaseUrl` JVM ayarı verilmişse o, yoksa BuildConfig.API_BASE_URL. */
        fun baseUrl(): String = System.getProperty("solnera.apiBaseUrl") ?: BuildConfig.API_BASE_URL

        /** [baseUrl] üzerinde kotlinx JSON (bilinmeyen alanlar yok sayılır) ile Retrofit. */
        internal fun retrofit(client: OkHttpClient = OkHttpClient()): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(client)
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .build()

        /**
         * Tek OkHttp istemcisi: belirteç varsa `Authorization: Bearer` ekler, 401'de [AuthAuthenticator]
         * ile tazeler. Tazeleme çağrısı, authenticator'ı olmayan ayrı bir istemciden gider.
         */
        fun create(tokenStore: TokenStore, sessionEvents: SessionEvents = SessionEvents()): SolneraApiClients {
            // This instance uses a default OkHttpClient with no interceptor or authenticator. So
            // the refresh call carries no Authorization header, and a 401 on refresh cannot start
            // a nested refresh.
            val refreshApi = retrofit().create(AuthApi::class.java)
            // The refresh lambda wraps the suspend call in runBlocking because OkHttp calls
            // authenticate synchronously on the request thread.
            val coordinator = TokenRefreshCoordinator(
                tokenStore,
                refresh = { rt -> runBlocking { refreshApi.refresh(RefreshRequestDto(rt)) } },
                onRefreshFailed = sessionEvents::notifySessionInvalidated,
            )
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val token = tokenStore.currentToken()
                    val request = chain.request()
                    chain.proceed(
                        if (token.isNullOrBlank()) request
                        else request.newBuilder().header("Authorization", "Bearer $token").build()
                    )
                }
                .authenticator(AuthAuthenticator(tokenStore, coordinator))
                .build()

            // All three interfaces share this client, so each gets the same token header and 401
            // handling.
            val api = retrofit(client)
            return SolneraApiClients(
                authApi = api.create(AuthApi::class.java),
                requestsApi = api.create(RequestsApi::class.java),
                assistGeoApi = api.create(AssistGeoApi::class.java),
                sessionEvents = sessionEvents,
            )
        }
    }
}

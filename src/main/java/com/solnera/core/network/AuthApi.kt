/*
 * Retrofit endpoints for OTP send and verify, login, customer registration, token refresh and
 * logout. Every call except logout decodes a typed body.
 */
package com.solnera.core.network

import com.solnera.core.network.dto.AuthResultDto
import com.solnera.core.network.dto.LoginRequestDto
import com.solnera.core.network.dto.LogoutRequestDto
import com.solnera.core.network.dto.OtpSendRequestDto
import com.solnera.core.network.dto.OtpSendResultDto
import com.solnera.core.network.dto.OtpVerifyRequestDto
import com.solnera.core.network.dto.RefreshRequestDto
import com.solnera.core.network.dto.RegisterRequestDto

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {
    @POST("api/v1/auth/otp/send")
    suspend fun sendOtp(@Body body: OtpSendRequestDto): OtpSendResultDto

    @POST("api/v1/auth/otp/verify")
    suspend fun verifyOtp(@Body body: OtpVerifyRequestDto): AuthResultDto

    @POST("api/v1/auth/login")
    suspend fun login(@Body body: LoginRequestDto): AuthResultDto

    @POST("api/v1/auth/register/customer")
    suspend fun registerCustomer(@Body body: RegisterRequestDto): AuthResultDto

    /**
     * AuthAuthenticator never retries this path on 401. SolneraApiClients sends refresh through a
     * separate client with no authenticator.
     */
    @POST("api/v1/auth/refresh")
    suspend fun refresh(@Body body: RefreshRequestDto): AuthResultDto

    /**
     * Returning Response<Unit> means a non-2xx status does not throw. The caller has to check the
     * status itself.
     */
    @POST("api/v1/auth/logout")
    suspend fun logout(@Body body: LogoutRequestDto): Response<Unit>
}

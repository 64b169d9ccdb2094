/*
 * Retrofit endpoints for service requests. They create a request, list the caller's own, fetch one
 * by id, and accept an offer, which returns the updated request.
 */
package com.solnera.core.network

import com.solnera.core.network.dto.CreateRequestDto
import com.solnera.core.network.dto.RequestDto

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface RequestsApi {
    @POST("api/v1/requests")
    suspend fun create(@Body body: CreateRequestDto): RequestDto

    @GET("api/v1/requests/my")
    suspend fun myRequests(): List<RequestDto>

    @GET("api/v1/requests/{id}")
    suspend fun getById(@Path("id") id: String): RequestDto

    @POST("api/v1/requests/{id}/offers/{offerId}/accept")
    suspend fun acceptOffer(
        @Path("id") id: String,
        @Path("offerId") offerId: String,
    ): RequestDto
}

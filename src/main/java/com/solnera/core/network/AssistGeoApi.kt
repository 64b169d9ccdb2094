/*
 * Retrofit suspend endpoints for location data. They reverse geocode a coordinate, search places
 * in a city, resolve a city or district to a coordinate, list zones and popular points, and
 * preview a route between two coordinates.
 */
package com.solnera.core.network

import com.solnera.core.network.dto.PlaceLookupDto
import com.solnera.core.network.dto.PlaceSearchDto
import com.solnera.core.network.dto.PopularPointDto
import com.solnera.core.network.dto.TowCoordDto
import com.solnera.core.network.dto.TowRoutePreviewDto
import com.solnera.core.network.dto.TowZoneDto

import retrofit2.http.GET
import retrofit2.http.Query

interface AssistGeoApi {
    @GET("api/v1/geo/konum")
    suspend fun reversePlace(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
    ): PlaceLookupDto

    /**
     * Retrofit leaves null query values out of the URL, so the district is only sent when given.
     */
    @GET("api/v1/geo/ara")
    suspend fun searchPlaces(
        @Query("q") query: String,
        @Query("il") city: String,
        @Query("ilce") district: String? = null,
    ): List<PlaceSearchDto>

    /**
     * The city goes under the query key city here and in nearbyZones, but under il in searchPlaces
     * and popularPoints.
     */
    @GET("api/v1/geo/nereye-koordinat")
    suspend fun resolveDestination(
        @Query("city") city: String,
        @Query("district") district: String? = null,
    ): TowCoordDto

    /**
     * fromLat and fromLng are each optional and each omitted when null.
     */
    @GET("api/v1/geo/nereye-sanayiler")
    suspend fun nearbyZones(
        @Query("city") city: String,
        @Query("district") district: String? = null,
        @Query("fromLat") fromLat: Double? = null,
        @Query("fromLng") fromLng: Double? = null,
    ): List<TowZoneDto>

    @GET("api/v1/geo/populer")
    suspend fun popularPoints(
        @Query("il") city: String,
        @Query("ilce") district: String? = null,
    ): List<PopularPointDto>

    /**
     * All four coordinates are required, so the origin and destination must both be known before
     * calling.
     */
    @GET("api/v1/geo/nereye-rota")
    suspend fun routePreview(
        @Query("fromLat") fromLat: Double,
        @Query("fromLng") fromLng: Double,
        @Query("toLat") toLat: Double,
        @Query("toLng") toLng: Double,
    ): TowRoutePreviewDto
}

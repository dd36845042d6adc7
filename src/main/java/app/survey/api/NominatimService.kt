/*
 * Retrofit interface for reverse geocoding: latitude, longitude and language go as query strings
 * next to the fixed jsonv2 format.
 */
package app.survey.api

import com.talrora.app.network.results.NominatimGeocoderRequestResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface NominatimService {
    @GET("reverse?format=jsonv2")
    fun reverseGeocode(
        @Query("lat") latitude: String,
        @Query("lon") longitude: String,
        @Query("accept-language") resultLanguage: String
    ): Call<NominatimGeocoderRequestResult>
}

/*
 * Builds Retrofit clients for the geocoding and survey servers, and each call creates a fresh
 * OkHttpClient. Both clients share one logging interceptor that sends basic request and response
 * lines to Timber. Only the survey client adds a User-Agent header and one-minute connect, read
 * and write timeouts. The header value is computed once, lazily, from the http.agent property or,
 * when that is missing or not printable, from VM and device details, with an app suffix appended.
 */
package app.survey.api

import android.os.Build
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import timber.log.Timber

object ApiServiceFactory {
    /**
     * Uses Gson's default converter and OkHttp's default timeouts, with no User-Agent override.
     */
    fun createNominatimService(baseUrl: String): NominatimService {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(OkHttpClient.Builder().addInterceptor(loggingInterceptor).build())
                .build()
                .create(NominatimService::class.java)
    }

    /**
     * serverUrl must end in a slash, because Retrofit rejects other base paths, and the service's
     * relative paths such as user/login resolve against it.
     */
    fun createSurveyStudioService(serverUrl: String): SurveyStudioService {
        Timber.d("Requested instance of ISurveyStudioService for base url \"$serverUrl\"")
        return Retrofit.Builder()
                .baseUrl(serverUrl)
                .addConverterFactory(
                    GsonConverterFactory.create(GsonBuilder().create())
                )
                .client(
                        OkHttpClient.Builder()
                                .addInterceptor(userAgentInterceptor)
                                .addInterceptor(loggingInterceptor).connectTimeout(1, TimeUnit.MINUTES)
                                .readTimeout(1, TimeUnit.MINUTES)
                                .writeTimeout(1, TimeUnit.MINUTES)
                                .build()
                )
                .build()
                .create(SurveyStudioService::class.java)
    }

    private val loggingInterceptor: HttpLoggingInterceptor =
        HttpLoggingInterceptor { Timber.i(it) }.setLevel(HttpLoggingInterceptor.Level.BASIC)

    /**
     * Lazy, so userAgent is first computed when the first survey client is built; header()
     * replaces any User-Agent already set on the request.
     */
    private val userAgentInterceptor: Interceptor by lazy {
        Interceptor { chain: Interceptor.Chain ->
            chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
        }
    }

    val userAgent: String by lazy {
        // A missing or non-printable system value is rebuilt below, because OkHttp rejects header
        // values with characters outside tab and visible ASCII.
        var userAgent = System.getProperty("http.agent")
        if (!isPrintable(userAgent)) {
            val vm: String? = System.getProperty("java.vm.name")
            val version: String? = System.getProperty("java.vm.version")
            val release: String? = Build.VERSION.RELEASE
            val device: String? = Build.MODEL
            val id: String? = Build.ID
            // Example: vm Dalvik, version 2.1.0, release 13, model X1 and id ABC give Dalvik/2.1.0
            // (Linux; U; Android 13; X1 Build/ABC), and any part that fails the check becomes its
            // Unknown placeholder.
            userAgent = StringBuilder()
                .apply {
                    if (isPrintable(vm)) {
                        append(vm)
                        append("/")
                    } else {
                        append("UnknownVM/")
                    }
                    if (isPrintable(version)) {
                        append(version)
                    } else {
                        append("UnknownVMVersion")
                    }
                    append(" (Linux; U; Android ")
                    if (isPrintable(release)) {
                        append(release)
                        append("; ")
                    } else {
                        append("UnknownAndroidVersion; ")
                    }
                    if (isPrintable(device)) {
                        append(device)
                        append(" Build/")
                    } else {
                        append("UnknownDeviceModel Build/")
                    }
                    if (isPrintable(id)) {
                        append(id)
                    } else {
                        append("UnknownDeviceID")
                    }
                }
                .toString()
        }
        "$userAgent SurveyStudio/2022.12.20-00"
    }

    // True only for non-null text made of tabs and printable ASCII characters.
    private fun isPrintable(s: String?): Boolean {
        if (s == null) return false
        // An empty string passes, since the loop never runs.
        for (i in 0 until s.length) {
            val c: Char = s[i]
            if ((c == '\t') || (c in ' '..'~')) {
                continue
            }
            return false
        }
        return true
    }

}

/*
 * Retrofit interface for the survey server: login, logout and interview upload post JSON bodies,
 * while the project, counter and file-upload calls pass a sid query parameter. Most replies are
 * wrapped in RequestResult, so an HTTP success can still carry a server error code and message.
 */
package app.survey.api

import api.request.LoginRequestParameters
import api.request.LogoutRequest
import api.request.UploadInterviewRequestParameters
import com.talrora.app.network.results.CountersRequestResult
import com.talrora.app.network.results.LoginRequestResult
import com.talrora.app.network.results.ProjectDetailsRequestResult
import com.talrora.app.network.results.ProjectsRequestResult
import com.talrora.app.network.results.UploadInterviewRequestResult
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface SurveyStudioService {
    @POST(value = "user/logout")
    fun logout(@Body logoutParameters: LogoutRequest): Call<RequestResult<Boolean>>

    @GET(value = "project/available")
    fun getProjects(@Query("sid") sid: String): Call<RequestResult<ProjectsRequestResult>>

    @GET(value = "project/counters")
    fun getCounters(
        @Query("sid") sid: String,
        @Query("unique_key") projectKey: String
    ): Call<RequestResult<CountersRequestResult>>

    @GET(value = "project/details")
    fun getProjectDetails(
        @Query("sid") sid: String,
        @Query("unique_key") projectKey: String
    ): Call<RequestResult<ProjectDetailsRequestResult>>

    @POST(value = "user/login")
    fun login(@Body loginParameters: LoginRequestParameters): Call<RequestResult<LoginRequestResult>>

    /**
     * Sent as multipart form data with the file part, while sid, project key and file name travel
     * in the URL query; the Accept header asks for a JSON reply.
     */
    @Multipart
    @Headers("Accept: application/json")
    @POST(value = "file/upload")
    fun uploadFile(
        @Part file: MultipartBody.Part,
        @Query("sid") sid: String,
        @Query("uniqueKey") projectKey: String,
        @Query("fileName") fileName: String
    ): Call<RequestResult<Boolean>>

    /**
     * The full URL replaces the base URL, and streaming leaves the body unbuffered, so the caller
     * must read and close the ResponseBody.
     */
    @GET
    @Streaming
    fun downloadFile(@Url url: String): Call<ResponseBody>

    @POST(value = "interview/upload")
    fun uploadInterview(@Body interviewUploadParameters: UploadInterviewRequestParameters): Call<RequestResult<UploadInterviewRequestResult>>
}

package survey.table

import app.survey.api.RequestResult
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class ApiCallTest {
    /** A call that answers at once with [body], or fails when [fail] is set. */
    private class AnsweredCall<T>(private val body: T?, private val fail: Boolean = false) : Call<T> {
        override fun enqueue(callback: Callback<T>) =
            if (fail) callback.onFailure(this, IOException("offline")) else callback.onResponse(this, Response.success(body))
        override fun execute(): Response<T> = throw UnsupportedOperationException()
        override fun isExecuted() = true
        override fun cancel() {}
        override fun isCanceled() = false
        override fun clone(): Call<T> = this
        override fun request() = throw UnsupportedOperationException()
        override fun timeout() = throw UnsupportedOperationException()
    }

    private fun outcome(call: Call<RequestResult<String>>): List<String> {
        val events = ArrayList<String>()
        call.enqueueResult<String, RequestResult<String>>(
            onSuccess = { events.add("success $it") },
            onResult = { events.add("result ${it.errorCode}") },
            onFinished = { events.add("finished") })
        return events
    }

    @Test
    fun onlyCodeZeroWithResultSucceedsAndFinishedAlwaysComesLast() {
        assertEquals(listOf("success ok", "finished"), outcome(AnsweredCall(RequestResult("ok", 0, null))))
        assertEquals(listOf("result 3", "finished"), outcome(AnsweredCall(RequestResult("ok", 3, "denied"))))
        assertEquals(listOf("result 0", "finished"), outcome(AnsweredCall(RequestResult<String>(null, 0, null))))
        assertEquals(listOf("result -1", "finished"), outcome(AnsweredCall(null)))
        assertEquals(listOf("result -1", "finished"), outcome(AnsweredCall(null, fail = true)))
    }
}

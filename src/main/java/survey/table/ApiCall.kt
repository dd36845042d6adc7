/*
 * Wraps Retrofit asynchronous calls in two callback helpers. enqueueCallback passes a non-null
 * body to onResponse and routes a null body or a transport failure to onFailure. enqueueResult
 * unwraps a RequestResult and sends its payload to onSuccess; every other outcome goes to
 * onResult, followed by onFinished.
 */
package survey.table

import app.survey.api.RequestResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun <T> Call<T>.enqueueCallback(
    onResponse: ((T) -> Unit)? = null,
    onFailure: (() -> Unit)? = null
) {
    this.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (body != null) {
                onResponse?.invoke(body)
            } else {
                onFailure?.invoke()
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onFailure?.invoke()
        }
    })
}


fun <A, T : RequestResult<out A>> Call<T>.enqueueResult(
    onSuccess: ((A) -> Unit)? = null,
    onResult: ((T) -> Unit)? = null,
    onFinished: (() -> Unit)? = null
) {
    this.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val result = response.body()
            if (result != null) {
                // Success needs both errorCode == 0 and a non-null result. Anything else goes to onResult.
                if (result.errorCode == 0 && result.result != null) {
                    onSuccess?.invoke(result.result as A)
                } else {
                    onResult?.invoke(result)
                }
            } else {
                // A missing body is reported as a built RequestResult with errorCode -1 and null
                // fields, the same shape used for a network failure.
                onResult?.invoke(RequestResult<A>(null, -1, null) as T)
            }
            // onFinished runs after whichever branch fired, on success and on error alike.
            onFinished?.invoke()
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onResult?.invoke(RequestResult<A>(null, -1, null) as T)
            onFinished?.invoke()
        }
    })
}

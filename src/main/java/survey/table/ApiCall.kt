package survey.table

import app.survey.api.RequestResult
import nd.a_2
import nd.b_2
import retrofit2.n_2

fun <T> a_2<T>.enqueueCallback(
    onResponse: ((T) -> Unit)? = null,
    onFailure: (() -> Unit)? = null
) {
    this.x(object : b_2<T> {
        override fun b(call: a_2<T>, response: n_2<T>) {
            val body = response.a()
            // A null body goes to onFailure, the same as a failed call.
            if (body != null) {
                onResponse?.invoke(body)
            } else {
                onFailure?.invoke()
            }
        }

        override fun a(call: a_2<T>, t: Throwable) {
            onFailure?.invoke()
        }
    })
}


fun <A, T : RequestResult<out A>> a_2<T>.enqueueResult(
    onSuccess: ((A) -> Unit)? = null,
    onResult: ((T) -> Unit)? = null,
    onFinished: (() -> Unit)? = null
) {
    this.x(object : b_2<T> {
        override fun b(call: a_2<T>, response: n_2<T>) {
            val result = response.a()
            if (result != null) {
                // Success needs both a() == 0 and a non-null c(). Anything else goes to onResult.
                if (result.a() == 0 && result.c() != null) {
                    onSuccess?.invoke(result.c() as A)
                } else {
                    onResult?.invoke(result)
                }
            } else {
                // A null body and a failure both produce a synthetic RequestResult(null, -1,
                // null).
                onResult?.invoke(RequestResult<A>(null, -1, null) as T)
            }
            // onFinished always runs last, after either callback, on both paths.
            onFinished?.invoke()
        }

        override fun a(call: a_2<T>, t: Throwable) {
            onResult?.invoke(RequestResult<A>(null, -1, null) as T)
            onFinished?.invoke()
        }
    })
}

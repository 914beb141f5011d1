/*
 * Derives an okhttp MediaType from the wrapped response's Content-Type header when invoked.
 */
package app.http

import okhttp3.Headers
import okhttp3.Response as CachedResponse
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

class MediaTypeProvider(private val source: CachedResponse) : () -> MediaType? {
    override fun invoke(): MediaType? {
        val headers: Headers = source.headers
        val contentType: String? = headers["Content-Type"]
        // Missing or unparseable header values both yield null.
        return if (contentType == null) null else contentType.toMediaTypeOrNull()
    }
}

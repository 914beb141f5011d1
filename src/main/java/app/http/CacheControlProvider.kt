/*
 * Parses the wrapped response's headers into okhttp CacheControl directives on every invocation.
 */
package app.http

import okhttp3.CacheControl
import okhttp3.Response as CachedResponse

class CacheControlProvider(private val source: CachedResponse) : () -> CacheControl {
    override fun invoke(): CacheControl {
        return CacheControl.parse(source.headers)
    }
}

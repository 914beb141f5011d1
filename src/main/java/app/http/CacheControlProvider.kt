package app.http

import okhttp3.CacheControl

class CacheControlProvider(private val source: CachedResponse) : () -> CacheControl {
    override fun invoke(): CacheControl {
        return CacheControl.parse(source.headers)
    }
}

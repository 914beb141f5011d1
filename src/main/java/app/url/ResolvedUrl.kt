/*
 * Holds redirect and secure flags with the final URL; originalUrl isn't kept as a property.
 */
package app.url

class ResolvedUrl(
    val redirected: Boolean,
    val secure: Boolean,
    originalUrl: String?,
    val finalUrl: String
)

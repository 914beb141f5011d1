package app.url

/**
 * What kind of text UrlMatcher recognised: a web address or an e-mail address.
 */
enum class UrlKind {
    WEB,
    EMAIL
}

package sitelogin

/** Where the site manager keeps its sites, as the site-login sheet offers it. */
enum class SourceMode {
    REMOTE,
    LOCAL
}

package sitelogin

/**
 * A feature whose data source (local or remote) is chosen once and stored per feature. Callers
 * branch on the ordinal for the analytics names STORAGE_SM_, STORAGE_PP_, STORAGE_FAV_ and
 * STORAGE_SHRN_, so the order is fixed; PASSWORD_PROTECTION holds the "PP" place, and NONE, last,
 * logs nothing.
 */
enum class FeatureKey {
    SITE_MANAGER,
    PASSWORD_PROTECTION,
    FAVORITES,
    URL_SHORTENER,
    NONE
}

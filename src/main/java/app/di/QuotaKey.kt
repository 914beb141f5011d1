package app.di

/** A free-use quota; PrefsManager stores what is left under the constant's name. */
enum class QuotaKey {
    FAVORITE_QUOTA,
    SITE_MANAGER_QUOTA
}

package app.sitemanager.data

/** What a site-manager job posts, so SiteManagerViewModel.postResult picks the LiveData for it. */
enum class SiteOperation {
    STORE_SITE,
    UPDATE_SITE,
    DELETE_SITE,
    UTILIZATION,
    FETCH_ALL_SITES
}

package app.sitemanager.data

import app.data.tables.SiteManagerTable
import java.util.Locale

suspend fun SiteManagerViewModel.insertSiteIfAbsent(site: SiteManagerTable) {
    // Lowercasing first makes case variants count as the same link in the duplicate check.
    site.link = site.link.lowercase(Locale.ROOT)

    // Only store the link if no active row already holds it
    val rowCount = repository.baseRepository.rowCount(site.link)
    if (rowCount == 0) {
        repository.baseRepository.insertOneRowAndReturnId(site)
        postResult(site, SiteOperation.STORE_SITE)
    } else {
        // A null result tells observers nothing was stored.
        postResult(null, SiteOperation.STORE_SITE)
    }

}

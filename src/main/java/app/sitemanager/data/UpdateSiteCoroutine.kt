package app.sitemanager.data

import app.data.tables.SiteManagerTable
import app.url.UrlMatcher

suspend fun SiteManagerViewModel.updateSiteCoroutine(site: SiteManagerTable, blocked: Boolean) {
    // The domain filter follows the switch, as adding and deleting a site do.
    val result = UrlMatcher().match(site.link)
    if (result.valid) result.domain?.let { submitDomains(arrayListOf(it), blocked) }

    site.isBlocked = blocked
    site.isModified = true
    site.lastModified = System.currentTimeMillis()

    repository.baseRepository.update(site)

    // The full stored list is reloaded and posted, so observers redraw from stored state.
    val allSites: ArrayList<SiteManagerTable> = repository.baseRepository.getAll()
    postResult(allSites, SiteOperation.UPDATE_SITE)
}

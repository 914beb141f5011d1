package app.sitemanager.data

import app.data.tables.SiteManagerTable

suspend fun SiteManagerViewModel.updateSiteCoroutine(site: SiteManagerTable, blocked: Boolean) {
    site.isBlocked = blocked
    site.isModified = true
    site.lastModified = System.currentTimeMillis()

    repository.baseRepository.update(site)

    // The full stored list is reloaded and posted, so observers redraw from stored state.
    val allSites: ArrayList<SiteManagerTable> = repository.baseRepository.getAll()
    postResult(allSites, SiteOperation.UPDATE_SITE)
}

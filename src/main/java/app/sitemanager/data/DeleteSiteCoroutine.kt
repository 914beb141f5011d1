/*
 * Soft-deletes a site. If its link parses to a valid domain, that domain is submitted with unBlock
 * set to false. The row is then flagged as deleted, timestamped and updated, and the DELETE_SITE
 * result is posted.
 */
package app.sitemanager.data

import app.data.tables.SiteManagerTable
import app.url.UrlMatcher

suspend fun SiteManagerViewModel.deleteSiteCoroutine(site: SiteManagerTable) {
    val result = UrlMatcher().match(site.link)
    val domainString = if (result.valid)
        result.domain
    else
        null

    domainString?.let { domain ->
        val domains = arrayListOf(domain)
        val unBlock = false

        submitDomains(domains, unBlock)
    }

    site.isDeleted = true
    site.lastModified = System.currentTimeMillis()

    repository.baseRepository.update(site)
    postResult(site, SiteOperation.DELETE_SITE)
}

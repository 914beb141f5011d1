/*
 * Writes the domain list to the domain cache in one insertAll call.
 */
package app.remote

import app.data.tables.DomainCacheTable

fun saveDomainCache(viewModel: DashboardViewModel, list: ArrayList<DomainCacheTable>) {
    val repository = viewModel.repository
    repository.domainCache.insertAll(list)
}

package app.remote

import com.pelsanix.linkprotector.database.tables.ResultColorTable

/**
 * Writes straight to the colour cache DAO with no network call; the whole list goes in one
 * insertAll.
 */
fun saveResultColors(viewModel: DashboardViewModel, list: ArrayList<ResultColorTable>) {
    val repository = viewModel.repository
    repository.colorCache.insertAll(list)
}

package app.remote

/**
 * Writes straight to the colour cache DAO with no network call; the whole list goes in one
 * insertTagList.
 */
fun saveResultColors(viewModel: DashboardViewModel, list: ArrayList<ResultColorsTable>) {
    val repository = viewModel.repository
    repository.colorCache.insertTagList(list)
}

package app.sitemanager.data

/** Counts the sites not deleted and posts the number to countLiveData. */
suspend fun CountSitesCoroutine(viewModel: SiteManagerViewModel) {
    val count = viewModel.repository.baseRepository.storeUtilization()
    viewModel.postResult(count, SiteOperation.UTILIZATION)
}

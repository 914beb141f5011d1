package app.sync

suspend fun BaseViewModel.userProfileFetchJob() {
    // Runs the user profile request through the store's API client, reporting to this view model.
    siteStore?.apiClient?.execute(
        caller.fetchUserProfile(),
        "dashboard/getUserProfileByUid",
        viewModel = this
    )
}

package app.urlshortener.ui2

import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread body launched by LinkDetailsFragment.onViewCreated: binds the selected link.
 */
class LoadLinkDetails(private val fragment: LinkDetailsFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        fragment.updateViews()
    }
}

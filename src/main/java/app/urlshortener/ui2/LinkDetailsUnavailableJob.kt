package app.urlshortener.ui2

import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread body run when the active switch is flipped offline: no request was sent, so the
 * views are bound again from the unchanged link, which puts the switch back.
 */
class LinkDetailsUnavailableJob(private val fragment: LinkDetailsFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        fragment.updateViews()
    }
}

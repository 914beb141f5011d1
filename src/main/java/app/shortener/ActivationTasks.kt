package app.shortener

import app.urlshortener.ui2.LinkDetailsFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread bodies run by ActionCallback(7) when the activation answer arrives. The link was
 * already switched when the request went out: success keeps it, a refusal or an error switches
 * it back; either way the views are bound again (loader hidden, share icon and listener back).
 */
class ActivationSuccessTask(private val fragment: LinkDetailsFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        fragment.updateViews()
    }
}

class ActivationFailedTask(private val fragment: LinkDetailsFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        revertActivation(fragment)
    }
}

class ActivationErrorTask(private val fragment: LinkDetailsFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        revertActivation(fragment)
    }
}

private fun revertActivation(fragment: LinkDetailsFragment) {
    val link = fragment.getViewModel().shortenResult.value
    if (link != null) {
        link.active = !link.active
        fragment.getViewModel().shortenResult.value = link
    }
    fragment.updateViews()
}

package app.ui.screens

import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/** Turns the feature pager to the next page every few seconds, back to the first after the last, while the pager is shown. */
suspend fun featureLoop(viewPager: ViewPager2) {
    while (coroutineContext.isActive) {
        delay(3000L)
        val keepGoing = withContext(Dispatchers.Main) {
            if (!viewPager.isAttachedToWindow) return@withContext false
            val count = viewPager.adapter?.itemCount ?: 0
            if (count > 0) viewPager.currentItem = (viewPager.currentItem + 1) % count
            true
        }
        if (!keepGoing) break
    }
}

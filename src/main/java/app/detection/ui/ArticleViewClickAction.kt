/*
 * Runs one click handler of the article screen, chosen by the action code: 0 finishes the
 * activity, 1 passes the intent's URL extra to the browser resolver, and any other code starts or
 * stops text-to-speech according to the view model's isPaused flag.
 */
package app.detection.ui

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import solvitix.BrowserResolver
import com.pelsanix.linkprotector.core.detection.view.ArticleViewActivity

/**
 * Click action of the article screen: 0 closes it, 1 opens the article URL in a browser,
 * anything else starts or stops reading the article aloud.
 */
internal class ArticleViewClickAction(private val activity: ArticleViewActivity, private val action: Int) :
    () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> activity.finish()
            1 -> {
                val router = BrowserResolver(activity)
                val url: String? = activity.intent.getStringExtra("URL")
                if (url != null) router.openUrl(url, null)
            }
            else -> {
                val viewModel = activity.viewModel
                val isListening = viewModel.isPaused.value as Boolean
                if (isListening) {
                    val tts = activity.tts
                    // Queue mode 0 flushes anything already queued, so each start replaces
                    // playback rather than appending to it.
                    tts.speak(activity.articles.peek() as CharSequence?, 0, null, "ttsReader")
                    AnalyticsLogger.log(AnalyticsEvent.TTS_PLAY)
                } else {
                    val tts = activity.tts
                    tts.stop()
                }
                // The flag is flipped after starting or stopping, so the next click takes the
                // other branch.
                activity.viewModel.isPaused.value = !(activity.viewModel.isPaused.value as Boolean)
            }
        }
        Unit
    }
}

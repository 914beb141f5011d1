/*
 * Reads the activity's article texts one after another: each time an utterance finishes, the next
 * queued text is spoken. Once the queue is empty, the view model is told that reading has finished
 * and the queue is refilled.
 */
package app.detection.ui

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

import com.pelsanix.linkprotector.core.detection.view.ArticleViewActivity

class TtsProgressListener(private val activity: ArticleViewActivity) :

    UtteranceProgressListener() {

    override fun onStart(utteranceId: String?) {}

    override fun onDone(utteranceId: String?) {
        activity.run {
            // Drops the text that just finished, so peek then returns the next one, which is
            // spoken with QUEUE_FLUSH under the same utterance id.
            articles.poll()
            if (articles.isNotEmpty()) {
                tts.speak(
                    articles.peek(),
                    TextToSpeech.QUEUE_FLUSH,
                    null,
                    "ttsReader"
                )
            } else {
                viewModel.readingFinished.value = true
                // Refilled after the end is signalled, so the queue again holds every reader text.
                articles.addAll(viewModel.readerTexts)
            }
        }
    }

    override fun onError(utteranceId: String?) {}
}

/*
 * Finishes TextToSpeech setup. On status 0 it sets the locale from the language tag, and unless
 * data is missing or the language is unsupported, it attaches TtsProgressListener and sets
 * shortenResult to true; otherwise it does nothing.
 */
package app.detection.ui

import android.speech.tts.TextToSpeech
import com.pelsanix.linkprotector.core.detection.view.ArticleViewActivity
import java.util.Locale

class TtsInitListener(val activity: ArticleViewActivity, val languageCode: String) : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        if (status != 0) return
        val tts = activity.tts
        val result = tts.setLanguage(Locale.forLanguageTag(languageCode))
        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
            val progressListener = TtsProgressListener(activity)
            activity.tts.setOnUtteranceProgressListener(progressListener)
            activity.viewModel.shortenResult.value = true
        }
    }
}

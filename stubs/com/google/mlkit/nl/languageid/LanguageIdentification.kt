// Stand-in for ML Kit language identification (com.google.mlkit:language-id, not served here):
// it hands the text on to the optimaize language-detector and answers "und" where that finds no language.
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.optimaize.langdetect.LanguageDetectorBuilder
import com.optimaize.langdetect.ngram.NgramExtractors
import com.optimaize.langdetect.profiles.LanguageProfileReader
import com.optimaize.langdetect.text.CommonTextObjectFactories
import java.util.concurrent.Executors

object LanguageIdentification {
    @JvmStatic
    fun getClient(): LanguageIdentifier = LanguageIdentifier()
}

class LanguageIdentifier internal constructor() {
    fun identifyLanguage(text: String): Task<String> {
        val source = TaskCompletionSource<String>()
        worker.execute {
            try {
                val found = detector.detect(CommonTextObjectFactories.forDetectingOnLargeText().forText(text))
                source.setResult(if (found.isPresent) found.get().language else UNDETERMINED)
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    /** Nothing native is held here: the detector is shared. */
    fun close() {}

    private companion object {
        const val UNDETERMINED = "und"
        val worker = Executors.newSingleThreadExecutor()
        val detector by lazy {
            LanguageDetectorBuilder.create(NgramExtractors.standard())
                .withProfiles(LanguageProfileReader().readAllBuiltIn()).build()
        }
    }
}

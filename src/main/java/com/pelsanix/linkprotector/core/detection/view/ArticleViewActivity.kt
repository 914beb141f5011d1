/*
 * Shows the articles fetched for a scan id passed in the launching intent. It draws a loading
 * skeleton until the response arrives, a top bar with back and open-in-browser actions, and a
 * floating reader-mode button. onCreate builds the DetectionViewModel and asks it for the scan's
 * article response. ArticleView then collects the view model's flows, requests the article items
 * once a response is present, and, the first time items arrive, copies the loaded article strings
 * into `articles` and sets up text-to-speech in the language detected from the article text.
 * onDestroy releases the speech engine only if one was created.
 */
package com.pelsanix.linkprotector.core.detection.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.payload.articleviewer.Article
import com.pelsanix.linkprotector.core.detection.payload.articleviewer.ArticleByScanIdResponse
import components.SkeletonBlock
import app.detection.ui.ArticleViewClickAction
import app.detection.ui.TtsInitListener
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import app.di.PrefsManager
import theme.AppTheme
import theme.TopBarColor
import com.pelsanix.linkprotector.core.detection.viewmodel.DetectionViewModel
import com.pelsanix.linkprotector.core.detection.viewmodel.DetectionViewModelFactory
import java.util.LinkedList
import java.util.Locale

class ArticleViewActivity : ComponentActivity(), DIAware {
    /**
     * Factory and prefs below are resolved lazily from this nearest container on first access.
     */
    override val di by closestDI()

    private val factory: DetectionViewModelFactory by instance()
    private val prefs: PrefsManager by instance()
    /**
     * Assigned in onCreate before setContent, so the composables can read it, but any access
     * earlier would throw.
     */
    lateinit var viewModel: DetectionViewModel

    /**
     * Assigned only inside the language-identification callbacks, so it can still be unset when
     * the activity is destroyed.
     */
    lateinit var tts: TextToSpeech
    /**
     * Filled once from viewModel.loadedArticles and never cleared; inside ArticleView the local
     * `articles` state shadows this field, hence the explicit `this.articles` there.
     */
    val articles = LinkedList<String>()
    /**
     * A plain field rather than Compose state, so setting it causes no recomposition; it resets
     * with each new activity instance while the view model may keep its items.
     */
    private var articlesHandled = false

    override fun onDestroy() {
        // Stops speech and detaches the progress listener before shutdown, so no callbacks reach a
        // destroyed activity.
        if (::tts.isInitialized) {
            tts.stop()
            tts.setOnUtteranceProgressListener(null)
            tts.shutdown()
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider ties the view model to this activity, so its flows outlive configuration
        // changes.
        viewModel = ViewModelProvider(this, factory)[DetectionViewModel::class.java]
        val scanId = intent.getStringExtra("scanId")
        // Without a scanId nothing is requested, and the screen shows whatever articleResponse
        // already holds.
        if (scanId != null) {
            viewModel.getArticleByScanId(scanId)
        }
        setContent {
            ArticleView()
        }
    }

    @Composable
    fun ArticleView() {
        val articleResponse = viewModel.articleResponse.collectAsState()
        val articles by viewModel.articleItems.collectAsState()
        // Any value that is not an ArticleByScanIdResponse gives null, which keeps the skeleton on
        // screen.
        val result = articleResponse.value as? ArticleByScanIdResponse

        // This runs in the composition body, so it repeats on every recomposition while a response
        // is present and the item list is still empty.
        if (result != null && articles.isEmpty()) {
            val articleList = result.articleList
            viewModel.getArticles(articleList)
        }

        // Only the first non-empty emission copies articles and starts the speech setup.
        if (articles.isNotEmpty() && !articlesHandled) {
            articlesHandled = true
            this.articles.addAll(viewModel.loadedArticles)

            // Used as the language when identification fails.
            var speechLanguage = "EN"
            val textForSpeech = viewModel.articleText
            // Initialize Language Identification
            val languageIdentifier = LanguageIdentification.getClient()
            // Identify the language of the text so the narration uses it
            languageIdentifier.identifyLanguage(textForSpeech)
                .addOnSuccessListener { languageCode ->
                    speechLanguage = languageCode
                    // The detected code is passed through as-is, including ML Kit's "und" for
                    // undetermined text. The client is closed after either outcome.
                    tts = TextToSpeech(this, TtsInitListener(this, speechLanguage))
                }
                .addOnFailureListener {
                    // The failure path builds the engine with the "EN" default, so tts is assigned
                    // whichever way identification ends.
                    tts = TextToSpeech(this, TtsInitListener(this, speechLanguage))
                }
                .addOnCompleteListener { languageIdentifier.close() }
        }

        // The theme mode is read from prefs on every recomposition of this block.
        AppTheme(prefs.getThemeMode()) {
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    TopBar()
                    // The loading state depends only on the response, so a present response with
                    // no items yet shows an empty list rather than the skeleton.
                    if (result == null) {
                        LoadingSkeleton()
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            items(articles) { article ->
                                val articleListContent: String? = article.paragraph
                                // Items whose paragraph is null render nothing.
                                articleListContent?.let {
                                    Text(
                                        text = it,
                                        modifier = Modifier
                                            .padding(vertical = 20.dp, horizontal = 25.dp)
                                    )
                                }
                            }
                        }
                    }
                }
                // Declared after the Column inside the same Box, so the button is drawn over the
                // list at the bottom-end corner.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(16.dp)
                ) {
                    ReaderButton()
                }
            }
        }
    }

    @Composable
    fun TopBar() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(TopBarColor),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            // Clickable sits between the two paddings, so the touch area includes the inner 4dp
            // but not the outer 16dp.
            Image(
                painter = painterResource(R.drawable.ic_back_button),
                contentDescription = "back_button",
                modifier = Modifier
                    .padding(16.dp)
                    .clickable { finish() }
                    .padding(4.dp),
                colorFilter = ColorFilter.tint(Color.White)
            )
            // Falls back to the localized viewer title when the intent carries no TITLE extra.
            val title = intent.getStringExtra("TITLE") ?: stringResource(R.string.article_viewer)
            Text(
                text = title,
                modifier = Modifier
                    .padding(top = 16.dp, end = 16.dp, bottom = 16.dp)
                    .weight(1f),
                color = Color.White,
                fontFamily = FontFamily(Font(R.font.playfair)),
                maxLines = 2,
            )

            Image(
                painter = painterResource(R.drawable.ic_open_in_browser),
                contentDescription = "open_in_browser",
                modifier = Modifier
                    .padding(end = 16.dp)
                    .clickable {
                        // With no URL extra the tap does nothing; otherwise the URL is handed to
                        // whatever app handles ACTION_VIEW.
                        intent.getStringExtra("URL")?.let {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                        }
                    },
                colorFilter = ColorFilter.tint(Color.White)
            )

        }
    }

    @Composable
    fun ReaderButton() {
        val readerModeState by viewModel.readerMode.collectAsState()
        // The icons are mapped the opposite way to their names: an active reader mode shows
        // ic_reader, and an inactive one shows ic_reader_active.
        val isReaderModeActive = readerModeState
        var icon = R.drawable.ic_reader_active
        if (isReaderModeActive) {
            icon = R.drawable.ic_reader
        }
        // The 50dp circle is clipped and made clickable before the 10dp padding, so the whole
        // circle responds while the icon draws within the inner 30dp.
        Image(
            painter = painterResource(icon),
            contentDescription = "readerbutton",
            modifier = Modifier
                .size(50.dp)
                .clip(CircleShape)
                .background(Color.Transparent)
                .clickable(onClick = ArticleViewClickAction(this, 2))
                .padding(10.dp),
            colorFilter = ColorFilter.tint(Color.White)
        )
    }

    @Composable
    fun LoadingSkeleton() {
        // Builds two identical placeholder groups, each a 140dp block followed by three 14dp
        // lines. The 50dp outer padding insets all of them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(50.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            SkeletonBlock(
                width = 0.dp,
                height = 140.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 100.dp, bottom = 8.dp),
                shape = null
            )
            SkeletonBlock(
                width = 0.dp,
                height = 14.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 14.dp),
                shape = null
            )

            // The end padding shortens this line by 104dp, so the lines taper like ragged text.
            SkeletonBlock(
                width = 0.dp,
                height = 14.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 104.dp, top = 8.dp),
                shape = null
            )
            // The 190dp end padding makes this the shortest line in the group.
            SkeletonBlock(
                width = 0.dp,
                height = 14.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 190.dp, top = 8.dp),
                shape = null
            )
            // The second group starts 50dp below the first, compared with 100dp above the first
            // block.
            SkeletonBlock(
                width = 0.dp,
                height = 140.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 50.dp, bottom = 8.dp),
                shape = null
            )
            SkeletonBlock(
                width = 0.dp,
                height = 14.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 14.dp),
                shape = null
            )
            SkeletonBlock(
                width = 0.dp,
                height = 14.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 104.dp, top = 8.dp),
                shape = null
            )
            SkeletonBlock(
                width = 0.dp,
                height = 14.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 190.dp, top = 8.dp),
                shape = null
            )

        }
    }
}

package com.pelsanix.linkprotector.core.detection.viewmodel

import android.graphics.drawable.Drawable
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.article.ArticleType
import app.network.ApiClient
import app.sync.BaseViewModel
import com.pelsanix.linkprotector.base.data.ApiFailed
import com.pelsanix.linkprotector.core.detection.model.ArticleMapper
import com.pelsanix.linkprotector.core.detection.payload.articleviewer.Article
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.ScanUrlRequest
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The detailed scan of one URL (detection/scanUrl) and the reader view of its article
 * (detection/getArticleByScanId). uiState and failure are the base dataFlow and failureFlow.
 */
class DetectionViewModel(private val apiClient: ApiClient) : BaseViewModel(apiClient.api) {

    /** The icon of the browser the "open" action uses. */
    val iconState = MutableStateFlow<Drawable?>(null)

    /** The bottom sheet to show; null while none is open. */
    val mode = MutableStateFlow<SourceMode?>(null)

    /** Play in-app update (UpdateHelperCallbacks 0): whether one is ready, and its status line. */
    val updateReady = MutableStateFlow(false)
    val updateStatus = MutableStateFlow("")

    /** The redirect picked in the detailed scan's redirect chain; -1 while none (the last one shows). */
    val selectedRedirectIndex = MutableStateFlow(-1)

    /** The same sheet state under the name the realtime screen's sheets read. */
    val sheetType get() = mode

    val uiState get() = dataFlow
    val failure get() = failureFlow

    val articleResponse = MutableStateFlow<Any?>(null)
    val articleItems = MutableStateFlow<List<ArticleMapper>>(emptyList())
    /** The texts of the article, in reading order (images left out). */
    var loadedArticles: Collection<String> = emptyList()
    var articleText: String = ""
    val readerMode = MutableStateFlow(false)

    // Reading aloud: paused until the reader button is tapped; readingFinished once the last text
    // is done, readerTexts to start over; shortenResult is set once the speech engine is ready.
    val isPaused = MutableStateFlow(true)
    val readingFinished = MutableStateFlow(false)
    val readerTexts: Collection<String> get() = loadedArticles
    val shortenResult = MutableStateFlow(false)

    /**
     * Scans the URLs of [request]. The screen shimmers again until the new result or failure
     * arrives.
     */
    fun scan(request: ScanUrlRequest, isPremium: Boolean, source: Any?) {
        dataFlow.value = Any()
        failureFlow.value = ApiFailed()
        ApiClient.execute(apiClient, caller.scanUrl(request), "detection/scanUrl", this)
    }

    /** Shows a scan result that was already fetched (passed in by the screen that scanned). */
    fun scanUrl(response: BaseResponse<ScanUrlResponse>, endpoint: String, code: Int) {
        onResponse(response, endpoint, code)
    }

    fun getArticleByScanId(scanId: String) {
        ApiClient.execute(apiClient, caller.getArticleByScanId(scanId), "detection/getArticleByScanId", this)
    }

    override fun onResponse(response: Any?, endpoint: String, code: Int) {
        if (endpoint == "detection/getArticleByScanId") {
            val body = response as? BaseResponse<*>
            if (body != null && body.status && body.data != null) {
                articleResponse.value = body.data
            }
            return
        }
        super.onResponse(response, endpoint, code)
    }

    /** Turns the article elements into the items the reader lists, and keeps their text to read aloud. */
    fun getArticles(articles: List<Article>) {
        loadedArticles = articles.filter { !it.type.equals(ArticleType.IMAGE.name, true) }.map { it.text }
        articleText = loadedArticles.joinToString("\n")
        articleItems.value = articles.map { article ->
            val type = ArticleType.entries.firstOrNull { it.name.equals(article.type, true) } ?: ArticleType.PARAGRAPH
            ArticleMapper(
                type,
                Modifier.padding(horizontal = 25.dp, vertical = 10.dp),
                type == ArticleType.IMAGE,
                if (type == ArticleType.HEADING) FontFamily.Serif else FontFamily.Default,
                if (type == ArticleType.HEADING) 22.sp else 16.sp,
                article.text
            )
        }
    }
}

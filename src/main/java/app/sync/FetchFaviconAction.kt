package app.sync

import app.shortener.viewmodel.ShortenerViewModel
import kotlinx.coroutines.CoroutineScope
import java.net.HttpURLConnection
import java.net.URL

/**
 * IO body launched by the shortener dialog for the URL it shows: reads the page and posts its
 * title as the dialog's message; an unreadable page posts an empty message.
 */
class FetchFaviconAction(
    private val viewModel: ShortenerViewModel,
    private val url: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val title = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            try {
                val page = connection.inputStream.bufferedReader().use { it.readText() }
                Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
                    .find(page)?.groupValues?.get(1)?.trim() ?: ""
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            ""
        }
        viewModel.message.postValue(title)
    }
}

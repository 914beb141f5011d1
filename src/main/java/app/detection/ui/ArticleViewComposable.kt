package app.detection.ui

import androidx.compose.runtime.Composable

import com.pelsanix.linkprotector.core.detection.view.ArticleViewActivity

/**
 * Re-invokes one of the composable sections of [ArticleViewActivity], selected by [actionId].
 */
internal class ArticleViewComposable(
    private val activity: ArticleViewActivity,
    // change flags of the calling scope
    private val changed: Int,
    private val actionId: Int,
) {

    @Composable
    operator fun invoke() {
        // Ids 0 to 2 pick a named section of the activity. Any other id renders the loading
        // skeleton.
        when (actionId) {
            0 -> activity.renderContent()
            1 -> activity.renderTopBar()
            2 -> activity.drawReaderButton()
            else -> activity.renderLoadingSkeleton()
        }
    }
}
